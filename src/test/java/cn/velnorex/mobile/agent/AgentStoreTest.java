/*
 * Drives the store list, the add and edit store screen and the store account screens against the
 * StubServer's shared data. The helpers are reused by other tests: store builds a DoorVO from
 * JSON, pick and ok answer the latest AlertDialog, picture writes a small PNG the way the image
 * picker hands back a path, and answer waits for a started activity, checks its class and feeds
 * RESULT_OK back. Forms are checked by saving with one gap at a time and reading the error or
 * toast each save gives. Where only the sent parameters show the outcome, requests captures what
 * saving sends.
 */
package cn.velnorex.mobile.agent;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAccountManager;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateStore;
import cn.velnorex.mobile.owner.activity.ActivityAddressSelect;
import cn.velnorex.mobile.owner.activity.ActivitySelectAddress;
import cn.velnorex.mobile.owner.activity.ActivityStoreManager;
import cn.velnorex.mobile.owner.model.Photo;
import com.example.imagepicker.activity.PhotoWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateAccount;
import cn.velnorex.mobile.owner.model.DoorVO;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stores and their accounts. */
public class AgentStoreTest extends AppTest {

	/**
	 * Both account tests pass this as the store the accounts belong to, and the account list shows
	 * its name as the header.
	 */
	static DoorVO store() {
		return new Gson().fromJson("{\"id\":\"302\",\"pId\":\"301\",\"name\":\"示例分店\"}", DoorVO.class);
	}

	/**
	 * The index counts from 0 within the item list of the dialog opened last, so the click that
	 * opens the dialog must come first.
	 */
	static void pick(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
	}

	/**
	 * Goes through click, so the main looper runs the button's handler before this returns.
	 */
	static void ok() {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** A picture file on the device, as the image picker returns it. */
	static String picture() throws Exception {
		// An 8×8 image is enough for a real, decodable file; each call makes a new temp file.
		java.io.File f = java.io.File.createTempFile("pic", ".png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** Answers the activity's last startActivityForResult with RESULT_OK and the given extras. */
	static Intent answer(android.app.Activity a, Class<?> expected, Intent data) throws Exception {
		// next polls up to the 15-second limit of waitFor, so callers click first and answer
		// afterwards.
		Intent i = next(a);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		// receiveResult matches the intent to its request and calls onActivityResult with
		// RESULT_OK and the given data.
		shadowOf(a).receiveResult(i, android.app.Activity.RESULT_OK, data);
		return i;
	}

	@Test
	public void storeListSearchesAndOpensStoreAndAccounts() throws Exception {
		// ORG_ID is written before start because setup already triggers the first load, which the
		// poll below waits for.
		pref("ORG_ID", "301");
		ActivityStoreManager a = start(ActivityStoreManager.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_store)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// getView builds a detached row with its listeners, so clicking a child runs the same
		// handler as a tap in the list.
		View row = lv.getAdapter().getView(1, null, lv);
		click(row.findViewById(R.id.tv_store_name));
		// Tapping the store name opens its details with the row's DoorVO under data.
		assertEquals("示例分店", ((DoorVO) next(a).getSerializableExtra("data")).getName());
		click(row.findViewById(R.id.ll_store_zhanghao));
		assertEquals(ActivityAccountManager.class.getName(), next(a).getComponent().getClassName());
		// Typing filters the loaded rows locally, so the count drops to 1 without a poll, while
		// the search button sends a new request and needs one.
		type(a, R.id.query, "示例");
		assertEquals(1, lv.getAdapter().getCount());
		click(a, R.id.btn_search);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(a, R.id.tv_right);
		assertEquals(ActivityAddOrUpdateStore.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * Uses its own StubServer, so it can control which requests succeed without touching the
	 * shared server's data.
	 */
	@Test
	public void storeListAsksAgainForThePageThatFailed() throws Exception {
		// The temp data serves one store with total 2, so a second page exists.
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("stores");
		java.nio.file.Files.createDirectories(data.resolve("insureapp/org"));
		java.nio.file.Files.write(data.resolve("insureapp/org/appGetOrgList.json"),
				"{\"status\":\"success\",\"obj\":{\"page\":1,\"total\":2,\"rows\":[{\"id\":\"302\",\"name\":\"示例分店\"}]}}".getBytes("UTF-8"));
		ecar.stub.StubServer other = new ecar.stub.StubServer(data.toFile(), 0);
		// The app reads ecar.server when it sends, so changing the property redirects later
		// requests within the same test.
		System.setProperty("ecar.server", other.url());
		try {
			pref("ORG_ID", "301");
			ActivityStoreManager a = start(ActivityStoreManager.class);
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_store);
			waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 2);
			// A base path with no data under it makes the next refresh fail and show the network
			// failure toast.
			System.setProperty("ecar.server", other.url() + "/down");
			pull.setRefreshing();
			waitToast("网络连接失败。");
			System.setProperty("ecar.server", other.url());
			// Capturing starts only now, so the page check sees the retry and not the first load.
			StringBuffer log = requests();
			pull.setRefreshing();
			waitFor(() -> log.toString().contains("appGetOrgList.json"));
			// The retry asks again for page 2, the page that failed, not a later one.
			assertTrue(log.toString(), log.toString().contains("page=2"));
		} finally {
			System.setProperty("ecar.server", server.url());
			other.stop();
		}
	}

	@Test
	public void addStoreChecksFieldsUploadsPhotoAndSaves() throws Exception {
		pref("userId", "501");
		ActivityAddOrUpdateStore a = start(ActivityAddOrUpdateStore.class);
		assertEquals("添加门店信息", text(a, R.id.tv_header));
		// Each save reports only the first gap, in this order: the name error, then the region,
		// then the detailed address, then the status, so fields are filled in that order between
		// saves.
		click(a, R.id.btn_save);
		assertEquals("必填项", ((EditText) a.findViewById(R.id.et_address_name)).getError().toString());
		type(a, R.id.et_address_name, "新门店");
		type(a, R.id.et_door_man, "赵六");
		type(a, R.id.et_door_phone, "13800000003");
		click(a, R.id.btn_save);
		assertEquals("请选择省/市/区", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_address_ssq);
		// The three parts returned by the region screen are shown joined with spaces.
		answer(a, ActivityAddressSelect.class, new Intent().putExtra("PAddress", "北京").putExtra("SAddress", "北京")
				.putExtra("XAddress", "东城区"));
		assertEquals("北京 北京 东城区", text(a, R.id.tv_address_ssq));
		click(a, R.id.btn_save);
		assertEquals("请选择详细地址", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_address_detail);
		answer(a, ActivitySelectAddress.class, new Intent().putExtra("lat", "39.91").putExtra("lon", "116.41")
				.putExtra("address", "东长安街1号"));
		click(a, R.id.btn_save);
		assertEquals("请选择门店状态", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ll_door_status);
		pick(0);
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.main_gridView);
		// Item 0 of the grid is the add tile while there is no photo; item 1 of the dialog it
		// opens leads to PhotoWallActivity.
		shadowOf(grid).performItemClick(0);
		pick(1);
		answer(a, PhotoWallActivity.class, new Intent().putStringArrayListExtra("paths",
				new java.util.ArrayList<>(java.util.Arrays.asList(picture()))));
		// One picked photo plus the add tile makes 2; the edit test shows 2 for one server photo
		// and 1 after deleting it.
		assertEquals(2, grid.getAdapter().getCount());
		// Waits for the upload answer to set the photo's status to 2 before saving.
		waitFor(() -> ((Photo) grid.getAdapter().getItem(0)).getStatus() == 2);
		click(a, R.id.btn_save);
		// The screen finishes only after a successful save, so finishing is the cue to read the
		// toast.
		waitFor(a::isFinishing);
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
	}

	/** The listed store with one server photo, opened for editing. */
	static ActivityAddOrUpdateStore editStore() throws Exception {
		// Reads the same file the StubServer serves, so the store's fields and its photo match
		// what the app receives.
		org.json.JSONObject json = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/data/insureapp/org/appGetOrgList.json")), "UTF-8"));
		DoorVO vo = new Gson().fromJson(json.getJSONObject("obj").getJSONArray("rows").getString(0), DoorVO.class);
		return start(ActivityAddOrUpdateStore.class,
				new Intent(app(), ActivityAddOrUpdateStore.class).putExtra("data", vo));
	}

	@Test
	public void editStoreShowsItAndDeletesServerPhoto() throws Exception {
		ActivityAddOrUpdateStore a = editStore();
		assertEquals("修改门店信息", text(a, R.id.tv_header));
		assertEquals("示例分店", text(a, R.id.et_address_name));
		assertEquals("在线", text(a, R.id.tv_door_status));
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.main_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The listener is called directly with a null view; position 0 is the server photo.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("删除该图片？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming removes the photo through the server, so the grid shrinks only after the
		// answer arrives.
		ok();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removedUploadIsNotLinkedOnSave() throws Exception {
		ActivityAddOrUpdateStore a = editStore();
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.main_gridView);
		// Item 1 is the add tile, placed after the one server photo.
		shadowOf(grid).performItemClick(1);
		pick(1);
		answer(a, PhotoWallActivity.class, new Intent().putStringArrayListExtra("paths",
				new java.util.ArrayList<>(java.util.Arrays.asList(picture()))));
		waitFor(() -> ((Photo) grid.getAdapter().getItem(1)).getStatus() == 2);
		// For a fresh upload the long press offers to leave it out; confirming takes it off the
		// grid, back to 2.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
		assertEquals("该图片暂不上传？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
		assertEquals(2, grid.getAdapter().getCount());
		// Capturing starts just before the save, so the log holds only what saving sends; with the
		// upload left out, no imageIds parameter is sent at all.
		StringBuffer log = requests();
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		assertTrue(log.toString().contains("/appSetOrg.json"));
		assertFalse(log.toString().contains("imageIds"));
	}

	@Test
	public void accountListOpensAddAndEdit() throws Exception {
		ActivityAccountManager a = start(ActivityAccountManager.class,
				new Intent(app(), ActivityAccountManager.class).putExtra("data", store()));
		ListView lv = (ListView) a.findViewById(R.id.lv_store);
		// One account is listed for the store passed under data.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("示例分店", text(a, R.id.tv_header));
		assertEquals("13800000002", rowText(lv.getAdapter(), 0, R.id.tv_account_phone));
		click(a, R.id.tv_right);
		Intent add = next(a);
		assertEquals(ActivityAddOrUpdateAccount.class.getName(), add.getComponent().getClassName());
		shadowOf(lv).performItemClick(0);
		// A tapped row opens the edit screen with that row's DoorAccountVO, whose user name in the
		// shared data is md001.
		assertEquals("md001", ((cn.velnorex.mobile.owner.model.DoorAccountVO) next(a).getSerializableExtra("DoorAccountVO")).getUSERNAME());
	}

	@Test
	public void addAccountChecksPasswordsAndSaves() throws Exception {
		pref("userId", "501");
		ActivityAddOrUpdateAccount a = start(ActivityAddOrUpdateAccount.class,
				new Intent(app(), ActivityAddOrUpdateAccount.class).putExtra("DoorVO", store()));
		assertEquals("添加账号", text(a, R.id.tv_header));
		type(a, R.id.et_account_name, "md002");
		type(a, R.id.et_account_truename, "赵六");
		type(a, R.id.et_account_phone, "13800000003");
		click(a, R.id.tv_passport_type);
		// Item 2 of the ID type dialog is the passport entry.
		pick(2);
		assertEquals("护照", text(a, R.id.tv_passport_type));
		type(a, R.id.et_passport_no, "E1234567");
		// The role list comes from the server, so the role click is repeated until a dialog is
		// actually showing, and then its first entry is picked.
		waitFor(() -> {
			click(a, R.id.tv_role_type);
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		pick(0);
		assertFalse(text(a, R.id.tv_role_type).isEmpty());
		// With both passwords at 123 the length check fails first; 123456 against 123 then fails
		// the match check.
		type(a, R.id.et_account_pwd, "123");
		type(a, R.id.et_account_pwd2, "123");
		click(a, R.id.btn_address_save);
		assertEquals("密码应不少于6位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd, "123456");
		click(a, R.id.btn_address_save);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd2, "123456");
		click(a, R.id.btn_address_save);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editAccountResetsPassword() throws Exception {
		org.json.JSONObject json = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/data/insureapp/usr/appGetUserList.json")), "UTF-8"));
		// Built from the first row of the shared user list, the same account the list test opens.
		cn.velnorex.mobile.owner.model.DoorAccountVO acc = new cn.velnorex.mobile.owner.model.DoorAccountVO(
				json.getJSONObject("obj").getJSONArray("rows").getJSONObject(0));
		ActivityAddOrUpdateAccount a = start(ActivityAddOrUpdateAccount.class, new Intent(app(),
				ActivityAddOrUpdateAccount.class).putExtra("DoorVO", store()).putExtra("DoorAccountVO", acc));
		EditText name = (EditText) a.findViewById(R.id.et_account_name);
		assertEquals("md001", name.getText().toString());
		// In edit mode the account name is locked, and the password field stays INVISIBLE until
		// the reset button shows it.
		assertFalse(name.isEnabled());
		assertEquals("身份证", text(a, R.id.tv_passport_type));
		waitFor(() -> "门店员工".equals(text(a, R.id.tv_role_type)));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.et_account_pwd).getVisibility());
		click(a, R.id.tv_resetPWD);
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_account_pwd).getVisibility());
		// Five characters fail the same six-character minimum as when adding; only the first
		// password field is filled, and the save still goes through.
		type(a, R.id.et_account_pwd, "12345");
		click(a, R.id.btn_address_save);
		assertEquals("密码应不少于6位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd, "654321");
		click(a, R.id.btn_address_save);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editAccountSendsItsIdType() throws Exception {
		// type 2 in the account's JSON is shown with the passport label, as item 2 of the add
		// screen's dialog is, and saving must send type=2 unchanged.
		cn.velnorex.mobile.owner.model.DoorAccountVO acc = new cn.velnorex.mobile.owner.model.DoorAccountVO(new org.json.JSONObject(
				"{\"account\":\"md003\",\"realName\":\"赵六\",\"phone\":\"13800000003\",\"type\":2,\"idNumber\":\"E1234567\"}"));
		ActivityAddOrUpdateAccount a = start(ActivityAddOrUpdateAccount.class, new Intent(app(),
				ActivityAddOrUpdateAccount.class).putExtra("DoorVO", store()).putExtra("DoorAccountVO", acc));
		assertEquals("护照", text(a, R.id.tv_passport_type));
		StringBuffer log = requests();
		click(a, R.id.btn_address_save);
		waitFor(a::isFinishing);
		assertTrue(log.toString().contains("type=2"));
	}
}
