/*
 * Tests the network phone. Before each test, user and channel ids are stored as a signed-in user.
 * The home screen is expected to start ConnectService and fill Config's static client account
 * fields from the server. The call helper sets those fields itself, creates the service, opens the
 * PhonePopUtils popup over a bare activity and picks a dial mode from the dialog that follows;
 * tests then watch the popup's remind text. Both the popup, held in the static PhonePopUtils.pop,
 * and the service outlive a single test method, so teardown closes the one and destroys the other.
 */
package cn.velnorex.mobile.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.sdk.config.Config;
import com.dalritra.sdk.service.ConnectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityStoreDetails;
import cn.velnorex.mobile.owner.util.PhonePopUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The network phone: its account connected after sign-in, and a call placed from a contact (the stores' "free call"). */
public class NetCallTest extends AppTest {

	/**
	 * Set only by call(); it stays null in tests that never build the service, which is why
	 * teardown checks it.
	 */
	private ServiceController<ConnectService> service;

	@Before
	public void signIn() {
		pref("userId", "1001");
		pref("channelId", "u1001");
	}

	@After
	public void stopService() {
		// pop is static, so closing it here stops a popup left by one test from being found by the
		// next.
		PhonePopUtils.closePopWindow();
		if (service != null) service.destroy();
	}

	@Test
	public void homeStartsVoipWithServerAccount() throws Exception {
		start(ActivityHome.class);
		Intent[] started = new Intent[1];
		// A lambda cannot assign a local variable, so a one-element array carries the
		// started-service intent out of the polling condition.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		assertEquals(ConnectService.class.getName(), started[0].getComponent().getClassName());
		// Config's static fields must now hold the client account and password returned by the
		// server for user 1001.
		assertEquals("60000000000001", Config.ACCOUNT_CLIENT);
		assertEquals("c1pwd", Config.ACCOUNT_CLIENT_PASS);
	}

	@Test
	public void directCallRingsAndHangsUp() throws Exception {
		TextView remind = call(0);
		waitFor(() -> remind.getText().toString().equals(app().getString(R.string.remind_phone_calling)));
		click(PhonePopUtils.pop.getContentView().findViewById(R.id.ib_hangup));
		assertEquals(app().getString(R.string.remind_phone_endcall), remind.getText().toString());
		// Advancing the main looper by two seconds runs anything the popup schedules after
		// hang-up; after that it must no longer be showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(PhonePopUtils.pop.isShowing());
	}

	@Test
	public void keypadDigitIsDeletedDuringACall() throws Exception {
		call(0);
		EditText keys = (EditText) PhonePopUtils.pop.getContentView().findViewById(R.id.et_kb);
		keys.append("5");
		// Deleting the one typed digit must leave the keypad field empty, without an error from
		// the popup's text handling.
		keys.getText().delete(0, 1);
		assertEquals("", keys.getText().toString());
	}

	@Test
	public void callBackWaitsForServerCall() throws Exception {
		TextView remind = call(1);
		waitFor(() -> remind.getText().toString().equals(app().getString(R.string.remind_phone_callback)));
	}

	@Test
	public void shopPageFreeCallOpensTheNetworkPhone() throws Exception {
		ActivityStoreDetails a = start(ActivityStoreDetails.class, new Intent(app(), ActivityStoreDetails.class).putExtra("storeId", "s1"));
		waitFor(() -> "安行汽车服务店".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
		click(a, R.id.ib_call);
		// Item 0 of the store page's call dialog is the free network call, which opens the popup
		// with the store's name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TextView name = (TextView) PhonePopUtils.pop.getContentView().findViewById(R.id.name);
		assertEquals("安行汽车服务店", name.getText().toString());
		// After the popup opens, the dial-mode dialog appears; it is the same choice that call()
		// answers by index.
		waitFor(() -> "拨打方式".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
	}

	/** Connects the account as the home screen would, opens the call screen and picks 直拨 (0) or 回拨 (1). */
	private TextView call(int way) throws Exception {
		// These static fields are shared by the whole process. They are set here to the values the
		// home screen would fetch, so that the service created next has an account to connect.
		Config.ACCOUNT_CLIENT = "60000000000001";
		Config.ACCOUNT_CLIENT_PASS = "c1pwd";
		service = Robolectric.buildService(ConnectService.class).create();
		// Any set-up activity with a content view works as the popup's parent; the empty
		// LinearLayout is its anchor view.
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout ll = new LinearLayout(store);
		store.setContentView(ll);
		new PhonePopUtils().showPopWindow(store, ll, "张三", "13800000002", "");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// way is used directly as the dialog item index: 0 for direct dial, 1 for call-back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		return (TextView) PhonePopUtils.pop.getContentView().findViewById(R.id.remind_phone);
	}
}
