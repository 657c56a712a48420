/*
 * Tests the account screens for a signed-in car owner: addresses, which can be listed, set as
 * default, edited, deleted and added; the step-by-step region picker; top-up; score details; the
 * profile with avatar pick and crop; password change; and the help and parking-subsidy pages.
 * Child screens are not run for real. Their launch intents are taken with next and answered with
 * shadowOf(a).receiveResult, which lets a test choose the result it hands back. The small static
 * helpers here read text and wait for lists to load.
 */
package cn.velnorex.mobile.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAddAddress;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityAddressSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarStopSubsidy;
import cn.velnorex.mobile.owner.activity.ActivityCropImage;
import cn.velnorex.mobile.owner.activity.ActivityDialog;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivityRecharge;
import cn.velnorex.mobile.owner.activity.ActivityScoreDetails;
import cn.velnorex.mobile.owner.activity.ActivityScoreRules;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, regions, top-up, score details, profile and password. */
public class AccountTest extends AppTest {

	/**
	 * Every test starts signed in as an owner, with user, member and car ids stored.
	 */
	@Before
	public void signedIn() {
		pref("userId", "1001");
		pref("memberId", "501");
		pref("carId", "1561");
		UtilPreference.saveBoolean(app(), "isCarUser", true);
	}

	static String text(Activity a, int id) {
		return a.<TextView>findViewById(id).getText().toString();
	}

	static String text(android.view.View v, int id) {
		return v.<TextView>findViewById(id).getText().toString();
	}

	static ListView loadedList(Activity a, int id, int count) throws Exception {
		ListView lv = a.findViewById(id);
		// The list must already have an adapter; the wait only ends when it holds exactly count
		// rows.
		waitFor(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	static void clickRow(ListView lv, int pos) {
		// The click passes a freshly built row view, and pos serves as both position and id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	@Test
	public void setDefaultAddressClosesThePicker() throws Exception {
		// With clickClose set, picking an address also closes the list.
		ActivityAddress a = start(ActivityAddress.class, new Intent(app(), ActivityAddress.class).putExtra("clickClose", true));
		ListView lv = loadedList(a, R.id.lv_address, 2);
		clickRow(lv, 1);
		assertEquals(1, ((AddressVO) lv.getAdapter().getItem(1)).getIsDef());
		// Making row 1 the default must clear the flag on row 0, so only one address stays
		// default.
		assertEquals(0, ((AddressVO) lv.getAdapter().getItem(0)).getIsDef());
		waitFor(a::isFinishing);
	}

	@Test
	public void editOrDeleteAddressFromTheMenu() throws Exception {
		ActivityAddress a = start(ActivityAddress.class);
		ListView lv = loadedList(a, R.id.lv_address, 2);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		Intent menu = next(a);
		assertEquals(ActivityDialog.class.getName(), menu.getComponent().getClassName());
		// Index 0 from the menu means edit, which opens the address form with the long-clicked
		// address; the same menu intent is answered again with index 1 to delete it.
		shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("index", 0));
		assertEquals("李四", ((AddressVO) next(a).getSerializableExtra("AddressVo")).getName());
		shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("index", 1));
		waitFor(() -> lv.getAdapter().getCount() == 1);
		click(a, R.id.rl_address_add);
		assertEquals(ActivityAddAddress.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void menuReturnsTheChosenIndex() {
		ActivityDialog d = start(ActivityDialog.class, new Intent(app(), ActivityDialog.class).putExtra("data", new String[] { "修改地址", "删除地址", "取消" }));
		ListView lv = d.findViewById(R.id.lv_dialog);
		// Clicking the button in row 1 returns that row's position, 1, as the index extra.
		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_item_dialog));
		assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void addAddressChecksAndSaves() throws Exception {
		ActivityAddAddress a = start(ActivityAddAddress.class);
		type(a, R.id.et_address_name, "王五");
		// "12345" fails the phone format check before the region is checked.
		type(a, R.id.et_address_phone, "12345");
		click(a, R.id.btn_address_save);
		assertEquals("手机号码格式不对", a.<EditText>findViewById(R.id.et_address_phone).getError().toString());
		type(a, R.id.et_address_phone, "13700000003");
		click(a, R.id.btn_address_save);
		waitToast("请选择省市区");
		click(a, R.id.tv_address_ssq);
		Intent pick = next(a);
		assertEquals(ActivityAddressSelect.class.getName(), pick.getComponent().getClassName());
		// The picker returns province, city and district separately; the form joins them with
		// single spaces.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PAddress", "北京").putExtra("SAddress", "北京市").putExtra("XAddress", "东城区"));
		assertEquals("北京 北京市 东城区", text(a, R.id.tv_address_ssq));
		type(a, R.id.et_address_detail, "长安街1号");
		click(a, R.id.btn_address_save);
		waitToast("保存成功！");
		assertTrue(a.isFinishing());
	}

	@Test
	public void editAddress() throws Exception {
		AddressVO vo = new Gson().fromJson("{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000001\",\"province\":\"北京\",\"city\":\"北京市\",\"region\":\"朝阳区\",\"address\":\"建国路1号\"}", AddressVO.class);
		ActivityAddAddress a = start(ActivityAddAddress.class, new Intent(app(), ActivityAddAddress.class).putExtra("AddressVo", vo));
		assertEquals("修改收件地址", text(a, R.id.tv_header));
		assertEquals("北京 北京市 朝阳区", text(a, R.id.tv_address_ssq));
		type(a, R.id.et_address_detail, "建国路2号");
		// The log is captured just before save, so only the update request is checked.
		StringBuffer log = requests();
		click(a, R.id.btn_address_save);
		waitToast("保存成功！");
		assertTrue(log.toString().contains("POST /shopapp/address/update.json"));
	}

	@Test
	public void pickRegionStepByStep() throws Exception {
		ActivityAddressSelect a = start(ActivityAddressSelect.class);
		// The province list starts with three entries, and the second is 广东.
		ListView lv = loadedList(a, R.id.lv_list, 3);
		assertEquals("广东", ((cn.velnorex.mobile.owner.model.AddressInfo) lv.getAdapter().getItem(1)).getName());
		clickRow(lv, 0);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("选择城市", text(a, R.id.tv_header));
		// Going back from the cities returns to the three provinces; the test then goes down again
		// through cities and districts.
		click(a, R.id.backBtn);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		clickRow(lv, 0);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		clickRow(lv, 1);
		assertEquals("选择县区", text(a, R.id.tv_header));
		waitFor(() -> lv.getAdapter().getCount() == 2);
		clickRow(lv, 0);
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("北京", r.getStringExtra("PAddress"));
		assertEquals("东城区", r.getStringExtra("SAddress"));
		// The result extras hold the names asserted here, one for each of the three picker levels.
		assertEquals("朝阳区", r.getStringExtra("XAddress"));
	}

	@Test
	public void backBeforeTheCitiesArriveKeepsTheProvinces() throws Exception {
		ActivityAddressSelect a = start(ActivityAddressSelect.class);
		ListView lv = loadedList(a, R.id.lv_list, 3);
		StringBuffer log = requests();
		clickRow(lv, 0);
		// Back is pressed before the city request has returned, so a late city reply must not
		// replace the provinces now shown.
		click(a, R.id.backBtn);
		waitFor(() -> log.toString().contains("cityList"));
		long end = System.currentTimeMillis() + 1000;
		// waitFor is used as a one-second pause after the city request, giving any late reply time
		// to arrive.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("广东", ((cn.velnorex.mobile.owner.model.AddressInfo) lv.getAdapter().getItem(1)).getName());
	}

	@Test
	public void topUpIsNotPaid() throws Exception {
		ActivityRecharge a = start(ActivityRecharge.class);
		click(a, R.id.btn_save);
		waitToast("请填写充值金额");
		type(a, R.id.et_money, "0");
		click(a, R.id.btn_save);
		// A zero amount is refused with a minimum-amount toast; 10 passes the checks, and after
		// the confirmation dialog the payment is reported as failed.
		waitToast("充值金额不得少于1分钱哦");
		type(a, R.id.et_money, "10");
		click(a, R.id.btn_save);
		ShopTest.clickDialogOk();
		waitToast("支付失败");
	}

	@Test
	public void scoreDetailsSplitEarnedAndSpent() throws Exception {
		ActivityScoreDetails a = start(ActivityScoreDetails.class, new Intent(app(), ActivityScoreDetails.class).putExtra("driveScore", 8550f));
		// driveScore is shown divided by 100: 8550 becomes 85.5.
		assertEquals("85.5", text(a, R.id.score));
		loadedList(a, R.id.listview, 2);
		click(a, R.id.out);
		// The earned tab shows two records and the out tab shows one spent record.
		loadedList(a, R.id.listview, 1);
		click(a, R.id.score_rules);
		assertEquals(ActivityScoreRules.class.getName(), next(a).getComponent().getClassName());
		assertEquals("积分规则", text(start(ActivityScoreRules.class), R.id.tv_header));
	}

	@Test
	public void profileNeedsAnAvatarThenSaves() throws Exception {
		ActivityUserInfo a = start(ActivityUserInfo.class, new Intent(app(), ActivityUserInfo.class).putExtra("title", "我的详情"));
		waitFor(() -> "张三".equals(text(a, R.id.et_user_name)));
		type(a, R.id.et_user_tel, "123");
		click(a, R.id.btn_user_info);
		assertEquals("电话号码格式不对", a.<EditText>findViewById(R.id.et_user_tel).getError().toString());
		type(a, R.id.et_user_tel, "13800000001");
		click(a, R.id.btn_user_info);
		waitToast("请上传头像");
		// the gallery hands back a picture, which goes to the crop screen
		File pic = new File(System.getProperty("java.io.tmpdir"), "pick.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A real 40×20 PNG is written so the picked URI points at a file the crop screen can
			// read.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(a, R.id.rl_avatar);
		// Item 1 of the avatar dialog is the gallery pick, whose intent is answered below with the
		// file's URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = next(a);
		// A file URI is turned into its plain path before it is passed to the crop screen.
		assertEquals(pic.getPath(), crop.getStringExtra("path"));
		ActivityCropImage c = start(ActivityCropImage.class, crop);
		click(c, R.id.tv_right);
		Intent cropped = shadowOf(c).getResultIntent();
		// The crop screen must write the cropped image to a file and return its path.
		assertTrue(new File(cropped.getStringExtra("path")).isFile());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
		click(a, R.id.btn_user_info);
		waitFor(() -> ShadowToast.showedToast("保存成功!"));
		click(a, R.id.ll_setting_pwd);
		assertEquals("密码修改", next(a).getStringExtra("title"));
	}

	@Test
	public void avatarPickedThatTheGalleryNoLongerHas() throws Exception {
		ActivityUserInfo a = start(ActivityUserInfo.class, new Intent(app(), ActivityUserInfo.class).putExtra("title", "我的详情"));
		Uri gone = Uri.parse("content://media/external/images/media/9");
		RoboCursor noRow = new RoboCursor();
		noRow.setColumnNames(Arrays.asList("_data"));
		noRow.setResults(new Object[0][]);
		// The resolver returns a cursor that has the _data column but no row, so the picked image
		// cannot be found.
		shadowOf(app().getContentResolver()).setCursor(gone, noRow);
		click(a, R.id.rl_avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(gone));
		waitToast("图片没找到");
	}

	@Test
	public void avatarPickedFromAGalleryWithoutAFilePath() throws Exception {
		ActivityUserInfo a = start(ActivityUserInfo.class, new Intent(app(), ActivityUserInfo.class).putExtra("title", "我的详情"));
		Uri cloud = Uri.parse("content://com.example.photos/picture/9");
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList("_display_name"));
		// The row has only a display name and no _data column, which must also end in the
		// not-found toast rather than a crash.
		noPath.setResults(new Object[][] { { "9.png" } });
		shadowOf(app().getContentResolver()).setCursor(cloud, noPath);
		click(a, R.id.rl_avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(cloud));
		waitToast("图片没找到");
	}

	@Test
	public void changePasswordSignsOut() throws Exception {
		ActivityPassword a = start(ActivityPassword.class, new Intent(app(), ActivityPassword.class).putExtra("title", "密码修改"));
		type(a, R.id.et_user_current_pwd, "secret1");
		type(a, R.id.et_user_new_pwd, "abc");
		click(a, R.id.btn_user_pwd);
		// A new password shorter than 6 characters gets a field error before the confirmation is
		// compared.
		assertEquals("密码位数不能少于6位", a.<EditText>findViewById(R.id.et_user_new_pwd).getError().toString());
		type(a, R.id.et_user_new_pwd, "secret2");
		type(a, R.id.et_user_cfg_pwd, "secret3");
		click(a, R.id.btn_user_pwd);
		waitToast("两次输入的密码不一致");
		type(a, R.id.et_user_cfg_pwd, "secret2");
		click(a, R.id.btn_user_pwd);
		assertEquals(ActivityLogin.class.getName(), next(a).getComponent().getClassName());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// A successful change signs the user out: the login screen is opened and userId is
		// cleared.
		assertEquals("", pref("userId"));
	}

	@Test
	public void aboutHelpAndParkingSubsidyPages() {
		// With no title extra, the header is the about page's; given a title, the page shows that
		// title and the help text.
		assertEquals("关于我们", text(start(ActivitySettingHelp.class), R.id.tv_header));
		ActivitySettingHelp help = start(ActivitySettingHelp.class, new Intent(app(), ActivitySettingHelp.class).putExtra("title", "帮助"));
		assertEquals("帮助", text(help, R.id.tv_header));
		assertTrue(text(help, R.id.tv_content).startsWith("ECar 1.0"));
		pref("chePai", "京A12345");
		ActivityCarStopSubsidy stop = start(ActivityCarStopSubsidy.class);
		assertEquals("停车补贴", text(stop, R.id.tv_header));
		// The parking-subsidy text must include the plate stored under chePai.
		assertTrue(text(stop, R.id.tv_content).contains("京A12345"));
	}
}
