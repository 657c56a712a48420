/*
 * Covers the app's entry jobs. ActivityWelcome routes by stored state: to login when nothing is
 * stored, and to the owner or agent home after signing in again with the stored name and password.
 * When there is no active network, it offers network settings instead. ActivityLogin tests check
 * owner and agent sign-in, the login_history and password prefs it keeps or leaves alone, and the
 * refusal of empty fields. Two tests start a second server with refusal responses and point
 * ecar.server at it. Registration, password reset and car binding are each followed from form
 * entry to the stored prefs and the next screen.
 */
package cn.velnorex.mobile.owner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAgreement;
import cn.velnorex.mobile.owner.activity.ActivityBindCar;
import cn.velnorex.mobile.owner.activity.ActivityForgotPwd;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityHomeAgent;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityRegister2;
import cn.velnorex.mobile.owner.activity.ActivityWelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, sign-in, register, forgot password and bind car jobs. */
public class SignInTest extends AppTest {

	@Test
	public void startWithoutSignInOpensLogin() throws Exception {
		ActivityWelcome welcome = start(ActivityWelcome.class);
		assertEquals(ActivityLogin.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void startWithStoredOwnerSignsInAgain() throws Exception {
		// An owner flag of true leads the welcome screen to the owner home; the car id returned by
		// the repeated sign-in must then be stored.
		storedSignIn(true);
		ActivityWelcome welcome = start(ActivityWelcome.class);
		assertEquals(ActivityHome.class.getName(), next(welcome).getComponent().getClassName());
		assertEquals("1561", pref("carId"));
	}

	@Test
	public void startWithStoredAgentSignsInAgain() throws Exception {
		storedSignIn(false);
		// With the flag false, the stored account signs in again as an agent, and the agent's
		// organisation id is stored.
		ActivityWelcome welcome = start(ActivityWelcome.class);
		assertEquals(ActivityHomeAgent.class.getName(), next(welcome).getComponent().getClassName());
		assertEquals("301", pref("ORG_ID"));
	}

	@Test
	public void startWithoutNetworkOffersSettings() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the welcome screen treat the device as offline, so it shows
		// the settings dialog instead of starting anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(ActivityWelcome.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置网络", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void ownerSignInOpensHomeAndRemembers() throws Exception {
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.atv_userName, "13800000001");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		assertEquals(ActivityHome.class.getName(), next(login).getComponent().getClassName());
		assertEquals("1001", pref("userId"));
		assertEquals("secret1", pref("password"));
		assertTrue(pref("login_history").contains("13800000001"));
		// the next sign-in form is filled from what was remembered
		ActivityLogin again = start(ActivityLogin.class);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.atv_userName)).getText().toString());
	}

	@Test
	public void ownerSignInWithoutRememberKeepsNothing() throws Exception {
		pref("userName", "old");
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.atv_userName, "13800000001");
		type(login, R.id.et_password, "secret1");
		// Clicking the remember checkbox unchecks it, so after signing in even the earlier stored
		// name "old" must be cleared to an empty value.
		click(login, R.id.cb_remenber_pwd);
		click(login, R.id.btn_login);
		next(login);
		assertEquals("", pref("userName"));
	}

	@Test
	public void ownerSignInWithNewPasswordUpdatesHistory() throws Exception {
		// The history already holds this user with an older password; a successful sign-in must
		// replace that entry's password rather than keep it.
		pref("login_history", "{\"elements\":[{\"username\":\"13800000001\",\"password\":\"oldpass\",\"avatar\":\"\"}]}");
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.atv_userName, "13800000001");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		next(login);
		assertTrue(pref("login_history").contains("secret1"));
		assertFalse(pref("login_history").contains("oldpass"));
	}

	@Test
	public void wrongPasswordKeepsTheRememberedOne() throws Exception {
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("refusing");
		// Both sign-in paths are refused: the owner login answers with a result message, and the
		// agent login, under insureapp/usr, answers with a fail status.
		java.nio.file.Files.write(data.resolve("appLogin.do"), "{\"body\":{\"result\":\"密码错误\"}}".getBytes("UTF-8"));
		java.nio.file.Files.createDirectories(data.resolve("insureapp/usr"));
		java.nio.file.Files.write(data.resolve("insureapp/usr/appLogin.json"), "{\"status\":\"fail\"}".getBytes("UTF-8"));
		ecar.stub.StubServer refusing = new ecar.stub.StubServer(data.toFile(), 0);
		// Sign-in requests now go to the refusing server; finally points ecar.server back at the
		// shared server and stops this one, even when an assertion fails.
		System.setProperty("ecar.server", refusing.url());
		try {
			pref("userName", "13800000001");
			pref("password", "secret1");
			ActivityLogin login = start(ActivityLogin.class);
			// car_user selects owner sign-in first; the agent button is clicked further down to
			// test the other path with the same wrong password.
			click(login, R.id.car_user);
			type(login, R.id.et_password, "wrong");
			click(login, R.id.btn_login);
			waitToast("密码错误");
			// A failed sign-in must not overwrite the remembered password.
			assertEquals("secret1", pref("password"));
			click(login, R.id.agent);
			click(login, R.id.btn_login);
			waitToast("用户名或密码错误！");
			assertEquals("secret1", pref("password"));
		} finally {
			System.setProperty("ecar.server", server.url());
			refusing.stop();
		}
	}

	@Test
	public void emptyFieldsAreRefused() {
		ActivityLogin login = start(ActivityLogin.class);
		// The empty name is checked first; the password error is only reached once a name is
		// present.
		type(login, R.id.atv_userName, "");
		click(login, R.id.btn_login);
		assertEquals("用户名不能为空", ((EditText) login.findViewById(R.id.atv_userName)).getError().toString());
		type(login, R.id.atv_userName, "a");
		type(login, R.id.et_password, "");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
	}

	@Test
	public void agentSignInOpensAgentHome() throws Exception {
		ActivityLogin login = start(ActivityLogin.class);
		click(login, R.id.agent);
		type(login, R.id.atv_userName, "agent");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		assertEquals(ActivityHomeAgent.class.getName(), next(login).getComponent().getClassName());
		assertEquals("门店管理", pref("ROLE_NAME"));
		// Agent sign-in must store isCarUser as false, which the welcome screen later uses to
		// choose the agent home.
		assertFalse(cn.velnorex.mobile.owner.util.UtilPreference.getBooleanValue(app(), "isCarUser"));
	}

	@Test
	public void registerChecksSendsCodeAndRegisters() throws Exception {
		final ActivityRegister2 reg = start(ActivityRegister2.class);
		type(reg, R.id.et_telephone, "13800000001");
		// The register button only becomes enabled after the phone number is checked, so the test
		// waits instead of clicking at once.
		waitFor(() -> reg.findViewById(R.id.btn_register).isEnabled());
		click(reg, R.id.tv_validcode);
		final EditText code = (EditText) reg.findViewById(R.id.et_valid_code);
		// The code field is enabled once a code has been sent, so typing into it before then would
		// not test the real flow.
		waitFor(code::isEnabled);
		type(reg, R.id.et_valid_code, "123456");
		type(reg, R.id.et_password, "secret1");
		type(reg, R.id.et_config_pwd, "secret1");
		// The request log is captured before the click and read afterwards, so it contains the
		// register call.
		StringBuffer log = requests();
		click(reg, R.id.btn_register);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// the password goes in the body, not in the address
		assertTrue(log.toString(), log.toString().contains("POST /registerUser.do  "));
		// Confirming the success dialog stores the registered phone number as the user name.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("13800000001", pref("userName"));
		click(reg, R.id.tv_read_agreement);
		assertEquals(ActivityAgreement.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void registerRefusesWrongCode() throws Exception {
		ActivityRegister2 reg = start(ActivityRegister2.class);
		type(reg, R.id.et_telephone, "13800000001");
		// Any code other than the one that was sent is refused with a field error, before any
		// register request is made.
		type(reg, R.id.et_valid_code, "000000");
		click(reg, R.id.btn_register);
		assertEquals("输入验证码错误！", ((EditText) reg.findViewById(R.id.et_valid_code)).getError().toString());
	}

	@Test
	public void forgotPasswordResets() throws Exception {
		ActivityForgotPwd forgot = start(ActivityForgotPwd.class);
		type(forgot, R.id.et_telephone, "13800000001");
		click(forgot, R.id.tv_validcode);
		type(forgot, R.id.et_valid_code, "654321");
		type(forgot, R.id.et_password, "newpass");
		type(forgot, R.id.et_config_pwd, "newpass");
		// Submit is clicked again on each poll until the activity finishes, so the test does not
		// depend on when the code request completes.
		waitFor(() -> {
			click(forgot, R.id.btn_submit);
			return forgot.isFinishing();
		});
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass", pref("password"));
	}

	@Test
	public void bindCarBindsDeviceAndOpensHome() throws Exception {
		pref("userId", "1001");
		ActivityBindCar bind = start(ActivityBindCar.class);
		// The car-type spinner is filled from the server with two entries; binding before that
		// would have no type to send.
		waitFor(() -> ((Spinner) bind.findViewById(R.id.sp_car_type)).getCount() == 2);
		type(bind, R.id.et_chepai, "京A12345");
		type(bind, R.id.et_device_no, "860001");
		click(bind, R.id.btn_bind);
		assertEquals(ActivityHome.class.getName(), next(bind).getComponent().getClassName());
		// The new car id from the bind response and the OBD-bound flag "1" are stored for the home
		// screen.
		assertEquals("1562", pref("carId"));
		assertEquals("1", pref("isBandObd"));
	}

	/**
	 * owner true stores a car-owner account and false an agent account; both use the same stored
	 * name and password.
	 */
	private static void storedSignIn(boolean owner) {
		pref("userId", "1");
		pref("channelId", "c1");
		pref("userName", "13800000001");
		pref("password", "secret1");
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", owner);
	}
}
