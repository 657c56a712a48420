/*
 * Exercises the repair request list and detail screens, using JSON rows read from a data file on
 * disk. repair() turns one row of that file into a RepairVO with a forced status, so each test can
 * put the detail screen into a chosen state. detail() builds the screen with that object as the
 * "RepairVO" extra and records its controller so close() can destroy it after the test. The tests
 * cover tab and sort switching on the list, quoting, accepting, showing a customer comment,
 * navigation and the two ways of calling.
 */
package cn.velnorex.mobile.agent;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairDetail;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairList;
import cn.velnorex.mobile.owner.activity.ActivityPhotoview;
import cn.velnorex.mobile.owner.model.RepairVO;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static cn.velnorex.mobile.agent.AgentStoreTest.ok;
import static cn.velnorex.mobile.agent.AgentStoreTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Repair requests near the store: list by tab, detail, quote, accept, comment, navigate, call. */
public class RepairTest extends AppTest {

	/**
	 * Holds the controllers created by detail(), so every detail activity built that way is
	 * destroyed after the test. Activities opened with start() are not tracked here.
	 */
	private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

	@After
	public void close() {
		// PhonePopUtils.pop is a static field, so popup state can outlive one test's activities.
		// It is handled here along with the controllers.
		PhonePopUtils.closePopWindow();
		for (org.robolectric.android.controller.ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	/** Row i of the stand-in's list with the given status. */
	static RepairVO repair(int i, int status) throws Exception {
		// Each call reads the whole file again and takes element i of "rows" as JSON text for
		// Gson. An index past the end of the array fails the call.
		String json = new JSONObject(new String(Files.readAllBytes(Paths.get(
				"stubs/server/data/carapp/repair/listPageByTime.json")), "UTF-8")).getJSONArray("rows").getString(i);
		RepairVO vo = new Gson().fromJson(json, RepairVO.class);
		// The status is overwritten after parsing, so the file's own status never matters. For
		// example, repair(0, 5) gives row 0 in the state where the comment block is expected.
		vo.setStatus(status);
		return vo;
	}

	private ActivityInvoiceRepairDetail detail(RepairVO vo) {
		// ORG_ID is written before setup() runs the activity's creation, so the screen can read it
		// from the start.
		pref("ORG_ID", "301");
		org.robolectric.android.controller.ActivityController<ActivityInvoiceRepairDetail> c = org.robolectric.Robolectric
				.buildActivity(ActivityInvoiceRepairDetail.class, new Intent(app(), ActivityInvoiceRepairDetail.class).putExtra("RepairVO", vo));
		opened.add(c);
		// Robolectric's setup() drives the activity through create, start and resume, so its views
		// and first load are in place on return.
		return c.setup().get();
	}

	@Test
	public void listShowsRequestsByTabAndSort() throws Exception {
		// The store's coordinates are set before the list opens. Row 1's content then carries a
		// distance suffix after the address, such as "(距我3km)".
		pref("OrgLatitude", "39.9");
		pref("OrgLongitude", "116.4");
		ActivityInvoiceRepairList a = start(ActivityInvoiceRepairList.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("待报价", rowText(lv.getAdapter(), 1, R.id.tv_status));
		assertEquals("建国门内大街 (距我3km)", rowText(lv.getAdapter(), 1, R.id.tv_content));
		// The new tab also loads three rows, so the switch is confirmed by the status texts rather
		// than by the count.
		click(a, R.id.tv_tab_3);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("已报价", rowText(lv.getAdapter(), 1, R.id.tv_status));
		assertEquals("待受理", rowText(lv.getAdapter(), 2, R.id.tv_status));
		// After sorting by distance, a click on position 2 must pass the request with id 802 to
		// the detail screen.
		click(a, R.id.tv_distance);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		shadowOf(lv).performItemClick(2);
		assertEquals("802", ((RepairVO) next(a).getSerializableExtra("RepairVO")).getId());
	}

	@Test
	public void newRequestIsQuoted() throws Exception {
		ActivityInvoiceRepairDetail a = detail(repair(0, 0));
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Waits for the photo grid to fill, with one picture, before reading status and reward. A
		// click on that picture opens the photo viewer.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("待报价", text(a, R.id.tv_status));
		assertEquals("20", text(a, R.id.tv_reward));
		shadowOf(grid).performItemClick(0);
		assertEquals(ActivityPhotoview.class.getName(), next(a).getComponent().getClassName());
		// Saving with an empty description sets an error on the review field, not a toast, and the
		// screen stays open.
		click(a, R.id.btn_save);
		assertEquals("维修说明", ((EditText) a.findViewById(R.id.et_review)).getError().toString());
		type(a, R.id.et_review, "更换机油");
		type(a, R.id.et_price, "180");
		click(a, R.id.btn_save);
		// Success is shown as a dialog. ok() confirms it, and only then does the activity finish.
		waitFor(() -> "抢单报价成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ok();
		waitFor(a::isFinishing);
	}

	@Test
	public void pendingRequestIsAccepted() throws Exception {
		// With status 2, the accept button shows while save is hidden and the price field is
		// disabled.
		ActivityInvoiceRepairDetail a = detail(repair(1, 2));
		waitFor(() -> a.findViewById(R.id.btn_OK).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());
		assertFalse(a.findViewById(R.id.et_price).isEnabled());
		click(a, R.id.btn_OK);
		waitFor(a::isFinishing);
		assertEquals("已确认", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void evaluatedRequestShowsComment() throws Exception {
		ActivityInvoiceRepairDetail a = detail(repair(0, 5));
		waitFor(() -> "修得很快，服务很好".equals(text(a, R.id.tv_comment)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_comment).getVisibility());
	}

	@Test
	public void navigatesToCustomer() throws Exception {
		// The current location is stored first. The address view starts with the locating
		// placeholder and is then replaced by the request's own address.
		pref("locationLat", "39.9087");
		pref("locationLon", "116.3975");
		pref("locationAddress", "天安门广场");
		ActivityInvoiceRepairDetail a = detail(repair(0, 1));
		waitFor(() -> !"定位中...".equals(text(a, R.id.tv_address)));
		assertEquals("北京市东城区建国门内大街18号", text(a, R.id.tv_address));
		click(a, R.id.tv_address);
		assertEquals("导航", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ok();
		assertEquals(BaiduNavigatorActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void callsCustomerFreeOrByDialer() throws Exception {
		// Row 1 has no phone, so the icon only shows a toast. Row 0 has one, and picking the
		// second choice starts ACTION_DIAL with a tel: URI.
		ActivityInvoiceRepairDetail none = detail(repair(1, 1));
		click(none, R.id.iv_repair_phone);
		assertEquals("抱歉，该商家暂未设置联系电话", ShadowToast.getTextOfLatestToast());
		ActivityInvoiceRepairDetail a = detail(repair(0, 1));
		click(a, R.id.iv_repair_phone);
		pick(1);
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// The second icon leads through two dialogs: the first pick opens the calling-method
		// dialog, and picking its first item shows the static popup with the customer's number.
		click(a, R.id.iv_repair_tell);
		pick(0);
		waitFor(() -> "拨打方式".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		pick(0);
		waitFor(() -> PhonePopUtils.pop.isShowing());
		assertEquals("13800000001", ((android.widget.TextView) PhonePopUtils.pop.getContentView().findViewById(R.id.phone)).getText().toString());
	}
}
