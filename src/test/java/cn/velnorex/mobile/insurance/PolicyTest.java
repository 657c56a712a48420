/*
 * Robolectric tests for the people-data, certificate photo, policy, e-policy, record and service
 * screens. Each screen is started either with an intent built here or with one captured from a
 * previous screen, and is checked against data from the inherited test server. The helpers quote
 * and text are package-visible and are reused by the quote tests. photo copies a bundled drawable
 * into a temporary file whose URI is handed back as the picked image. Tests that return a result
 * capture the started-for-result intent and pass it to receiveResult, so the activity's result
 * handler runs as if the picker had returned.
 */
package cn.velnorex.mobile.insurance;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.chat.adapter.AdapterChatPager;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.activity.ActivityCertificateList;
import cn.velnorex.mobile.owner.activity.ActivityCompany;
import cn.velnorex.mobile.owner.activity.ActivityElectronicPolicy;
import cn.velnorex.mobile.owner.activity.ActivityGoodsCategoryList;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceState;
import cn.velnorex.mobile.owner.activity.ActivityInvoice;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceHistoryList;
import cn.velnorex.mobile.owner.activity.ActivityPersonDataUpload;
import cn.velnorex.mobile.owner.activity.ActivityPhotoview;
import cn.velnorex.mobile.owner.activity.ActivityPolicyDetail;
import cn.velnorex.mobile.owner.activity.ActivityPolicyList;
import cn.velnorex.mobile.owner.activity.ActivityRecord;
import cn.velnorex.mobile.owner.activity.ActivityUploadCard;
import cn.velnorex.mobile.owner.fragment.FragmentInsurance;
import cn.velnorex.mobile.owner.fragment.FragmentInsuranceRecord;
import cn.velnorex.mobile.owner.fragment.FragmentMyInsurance;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People data and photos, policies, the e-policy and the insurance records. */
public class PolicyTest extends AppTest {

	/**
	 * Builds an intent for cls that carries a quote object under the extra "data". The order id
	 * selects which record the test server answers with, and the name and price are fields that
	 * several screens display.
	 */
	static Intent quote(Class<?> cls, String ofordId) {
		InsurancePriceVO vo = new InsurancePriceVO();
		vo.setOFORD_ID(ofordId);
		vo.setNAME("平安保险");
		vo.setPRICE(5000);
		return new Intent(app(), cls).putExtra("data", vo);
	}

	/**
	 * Reads a view's current text as a String. The cast fails if the id does not belong to a
	 * TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the people-data screen for order 9001 and returns only after the owner name field has
	 * been filled from the server, so callers always work on loaded data.
	 */
	private ActivityPersonDataUpload loadedPeopleData() throws Exception {
		ActivityPersonDataUpload a = start(ActivityPersonDataUpload.class, quote(ActivityPersonDataUpload.class, "9001"));
		waitFor(() -> "张三".equals(text(a, R.id.et_cz_name)));
		return a;
	}

	@Test
	public void peopleDataLoadsAndSaves() throws Exception {
		ActivityPersonDataUpload a = loadedPeopleData();
		assertEquals("身份证", text(a, R.id.tv_cz_passport_type));
		assertEquals("修改文件", text(a, R.id.tv_bb_certificate_idcard));
		assertEquals("选择文件", text(a, R.id.tv_bb_certificate_driving));
		// Ticking the "same as owner" box copies the owner's id number into the policyholder
		// field.
		click(a, R.id.cb_tb_same_as_cz);
		assertEquals("110101199001011234", text(a, R.id.et_tb_passport_no));
		// A save with valid loaded data shows a success toast and finishes the screen.
		click(a, R.id.btn_ok);
		waitToast("资料已保存！");
		assertTrue(a.isFinishing());
	}

	@Test
	public void peopleDataChecksOwnerFields() throws Exception {
		ActivityPersonDataUpload a = loadedPeopleData();
		// The phone field stays at 1234, and the id type stays empty, through every later save.
		// Each later check is therefore reached with the earlier faults still present.
		type(a, R.id.et_cz_phone, "1234");
		click(a, R.id.btn_ok);
		assertEquals("手机号码格式不对", ((TextView) a.findViewById(R.id.et_cz_phone)).getError().toString());
		type(a, R.id.tv_cz_passport_type, "");
		click(a, R.id.btn_ok);
		waitToast("请选择车主证件类型");
		type(a, R.id.et_cz_name, "");
		click(a, R.id.btn_ok);
		assertEquals("必填", ((TextView) a.findViewById(R.id.et_cz_name)).getError().toString());
	}

	@Test
	public void photosOfOneKindAreShownDeletedAndAdded() throws Exception {
		ActivityPersonDataUpload person = loadedPeopleData();
		// The id-card link carries the car id and photo type 1 to the certificate list. The list
		// screen is then started with that same intent.
		click(person, R.id.tv_bb_certificate_idcard);
		Intent intent = next(person);
		assertEquals("2001", intent.getStringExtra("carId"));
		assertEquals(1, intent.getIntExtra("imgType", 0));
		ActivityCertificateList a = start(ActivityCertificateList.class, intent);
		GridView grid = (GridView) a.findViewById(R.id.gv_certificate);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("身份证", text(a, R.id.tv_header));
		// Takes row 0 straight from the adapter and clicks inside it. Its image opens the full
		// picture by url, and its remove icon asks for confirmation first.
		View row = grid.getAdapter().getView(0, null, grid);
		click(row.findViewById(R.id.image));
		assertEquals("https://app.carservice.example/upload/id1.png", next(a).getStringExtra("url"));
		click(row.findViewById(R.id.iv_remove));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// After the user confirms, the server deletes the photo and the list reloads with one
		// entry.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(a, R.id.tv_right);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the temporary photo as the picked image. The screen then uploads it and toasts
		// on success.
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		waitToast("上传成功");
	}

	static File photo() throws Exception {
		// Copies the bundled add-image drawable, found relative to the working directory, into a
		// fresh temporary file so the upload reads a real PNG. REPLACE_EXISTING is needed because
		// createTempFile has already created the target file.
		File photo = File.createTempFile("card", ".png");
		java.nio.file.Files.copy(new File("src/main/res/drawable/addimage.png").toPath(), photo.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return photo;
	}

	@Test
	public void licencePhotosThenOneKeyPurchase() throws Exception {
		// Marks the user as a car owner before the upload screen starts.
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ActivityUploadCard a = start(ActivityUploadCard.class);
		// Pressing one-key purchase with an empty form fails first on the name field.
		click(a, R.id.btn_onekey);
		assertEquals("输入车主的真实姓名！", ((TextView) a.findViewById(R.id.et_name)).getError().toString());
		click(a, R.id.ll_plate);
		Intent plate = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ActivityCarUserList.class.getName(), plate.getComponent().getClassName());
		assertEquals("select", plate.getStringExtra("openType"));
		// Returning a plate from the car list makes the screen load that car's data. This fills in
		// the name, shows the picture row, and finally shows the fourth tick.
		shadowOf(a).receiveResult(plate, android.app.Activity.RESULT_OK, new Intent().putExtra("carNumber", "粤B12345"));
		waitFor(() -> a.findViewById(R.id.iv_OK4).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(a, R.id.et_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pic).getVisibility());
		click(a, R.id.iv_picture_1);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog starts the gallery pick.
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		// Right after the result the first tick is still hidden. It becomes visible only once the
		// upload completes.
		assertEquals(View.GONE, a.findViewById(R.id.iv_OK1).getVisibility());
		waitFor(() -> a.findViewById(R.id.iv_OK1).getVisibility() == View.VISIBLE);
		// Drains every activity started so far, so next() below sees only the one started by the
		// second purchase press.
		while (shadowOf(a).getNextStartedActivity() != null) { }
		click(a, R.id.btn_onekey);
		Intent company = next(a);
		assertEquals(ActivityCompany.class.getName(), company.getComponent().getClassName());
		// The upload path sends buyType 2, whereas the new-quote path in the quote tests sends 1.
		assertEquals(2, company.getIntExtra("buyType", 0));
	}

	@Test
	public void insuranceTabMenu() throws Exception {
		ActivityInsuranceState host = start(ActivityInsuranceState.class);
		// Adds the fragment to a host activity and commits it immediately, so its views exist
		// before the clicks.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMyInsurance()).commitNow();
		click(host, R.id.rl_bi);
		assertEquals(ActivityUploadCard.class.getName(), next(host).getComponent().getClassName());
		click(host, R.id.rl_record);
		assertEquals(ActivityRecord.class.getName(), next(host).getComponent().getClassName());
		click(host, R.id.rl_bill);
		assertEquals(ActivityPolicyList.class.getName(), next(host).getComponent().getClassName());
		click(host, R.id.help);
		Intent help = next(host);
		assertEquals("assets://help_baoxian.png", help.getStringExtra("url"));
		assertEquals("查看图片", text(start(ActivityPhotoview.class, help), R.id.tv_header));
	}

	@Test
	public void policiesListAndDetail() throws Exception {
		ActivityPolicyList list = start(ActivityPolicyList.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_new);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Clicking the single policy passes its id 9003 to the detail screen, which is then
		// started with that intent.
		lv.performItemClick(null, 0, 0);
		Intent intent = next(list);
		assertEquals("9003", intent.getStringExtra("id"));
		ActivityPolicyDetail detail = start(ActivityPolicyDetail.class, intent);
		waitFor(() -> "9003".equals(text(detail, R.id.tv_num)));
		assertEquals("2025-01-01-2025-12-31", text(detail, R.id.tv_j_time));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_new)).getAdapter().getCount());
	}

	@Test
	public void electronicPolicyImageOpensLarge() throws Exception {
		ActivityElectronicPolicy a = start(ActivityElectronicPolicy.class, quote(ActivityElectronicPolicy.class, "9003"));
		waitFor(() -> "订单号：SF1001".equals(text(a, R.id.tv_oder_num)));
		assertEquals("物流公司：顺丰速运", text(a, R.id.tv_logistics));
		click(a, R.id.iv_electronic_policy);
		Intent intent = next(a);
		assertEquals("https://app.example/upload/policy.png", intent.getStringExtra("url"));
		assertEquals("电子保单", text(start(ActivityPhotoview.class, intent), R.id.tv_header));
	}

	private static int rows(ViewPager pager, int page) {
		// Returns -1 while the page fragment has no view yet, so waitFor keeps polling instead of
		// failing on a null view.
		View v = ((AdapterChatPager) pager.getAdapter()).getItem(page).getView();
		return v == null ? -1 : ((AdapterView<?>) v.findViewById(R.id.lv_record)).getAdapter().getCount();
	}

	@Test
	public void recordsInThreeTabs() throws Exception {
		ActivityRecord a = start(ActivityRecord.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> rows(pager, 0) == 2);
		click(a, R.id.tab_2);
		waitFor(() -> rows(pager, 1) == 1);
		click(a, R.id.tab_3);
		// The third page has no records, so its no-data text shows instead of rows.
		View page3 = ((AdapterChatPager) pager.getAdapter()).getItem(2).getView();
		waitFor(() -> page3.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("暂无未购买的保险", ((TextView) page3.findViewById(R.id.tv_nodata)).getText().toString());
	}

	@Test
	public void recordPagesComeBackAfterRotation() throws Exception {
		// Sets up the activity and then recreates it, as on rotation. The second page is found
		// again by the tag form FragmentPagerAdapter gives its pages, which is "android:switcher:"
		// plus the pager id plus ":" plus the position.
		ActivityRecord a = org.robolectric.Robolectric.buildActivity(ActivityRecord.class).setup().recreate().get();
		android.support.v4.app.Fragment page2 = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		assertEquals("暂无已购买的保险", ((TextView) page2.getView().findViewById(R.id.tv_nodata)).getText().toString());
	}

	@Test
	public void agentRecordsTab() throws Exception {
		ActivityInsuranceState host = start(ActivityInsuranceState.class);
		// The agent records fragment fills its first pager page with two rows from the server.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentInsuranceRecord()).commitNow();
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
		waitFor(() -> rows(pager, 0) == 2);
	}

	@Test
	public void serviceIsRecordedForACustomerCar() throws Exception {
		pref("userName", "店员甲");
		// The car comes from the quote tests' car() fixture. The clerk name shown is the stored
		// user name.
		ActivityInvoice a = start(ActivityInvoice.class, new Intent(app(), ActivityInvoice.class).putExtra("data", QuoteTest.car()));
		assertEquals("店员甲", text(a, R.id.tv_invoice_name));
		click(a, R.id.btn_invoice_save);
		// Saving before any service item is chosen is refused with a toast.
		waitToast("请选择保养项目");
		click(a, R.id.ll_invoice_project);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ActivityGoodsCategoryList.class.getName(), pick.getComponent().getClassName());
		GoodsCategoryVO item = new GoodsCategoryVO();
		item.setId("7");
		item.setCatName("机油更换");
		java.util.ArrayList<GoodsCategoryVO> items = new java.util.ArrayList<GoodsCategoryVO>();
		items.add(item);
		// Returns one chosen category in the list extra. The project text then shows its name
		// after a leading space.
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("GoodsCategoryVOs", items));
		assertEquals(" 机油更换", text(a, R.id.tv_invoice_project));
		click(a, R.id.btn_invoice_save);
		waitToast("抢单成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void servicedCarsOpenTheirMaintenanceRecords() throws Exception {
		ActivityInsuranceState host = start(ActivityInsuranceState.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentInsurance()).commitNow();
		// The pull-to-refresh widget wraps a ListView, and the adapter and item clicks belong to
		// that inner view.
		ListView lv = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.findViewById(R.id.listview_message)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 1 opens the maintenance history and passes car id 2001.
		lv.performItemClick(null, 1, 1);
		Intent intent = next(host);
		assertEquals(ActivityMaintenanceHistoryList.class.getName(), intent.getComponent().getClassName());
		assertEquals("2001", intent.getStringExtra("carId"));
	}
}
