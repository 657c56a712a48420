/*
 * Checks the monthly report screens for dealers, employees and one employee's cars. The tests
 * cover loading rows, moving the month with the left/right controls or a year picker, searching,
 * and asking again for a page that failed. month() builds the expected "yyyy-MM" label relative to
 * the real clock, so the assertions follow the calendar. text() and rowText() are also used by
 * other tests in this package to read a TextView from an activity or from a freshly built adapter
 * row. One test runs a second local server with its own data folder, points the "ecar.server"
 * system property at it, and restores the shared server in finally.
 */
package cn.velnorex.mobile.agent;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityDealersManager;
import cn.velnorex.mobile.owner.activity.ActivityDoorManager;
import cn.velnorex.mobile.owner.activity.ActivityEmployeManager;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three monthly reports: dealers, employees, one employee's cars; month change and search. */
public class ReportTest extends AppTest {

	/**
	 * Calendar.add carries across year boundaries, so month(-1) taken in January gives December of
	 * the year before, and month(-12) gives the same month one year earlier.
	 */
	static String month(int delta) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, delta);
		return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(c.getTime());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListAdapter adapter, int position, int id) {
		// Passing null as the convertView makes the adapter build a new row each call, so the text
		// always matches the current data at that position.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void dealersReportChangesMonthAndSearches() throws Exception {
		pref("ORG_ID", "301");
		ActivityDealersManager a = start(ActivityDealersManager.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_store)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("示例分店", rowText(lv.getAdapter(), 1, R.id.tv_dealers_name));
		// Only a substring is checked, because the total sits inside a longer label.
		assertTrue(text(a, R.id.tv_total_money).contains("12000.0"));
		click(a, R.id.selectLeft);
		assertEquals(month(-1), text(a, R.id.selectDate));
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// The first right click returns to the current month and reloads. The second would pass
		// the current month, so the label stays at month(0) and a toast refuses the move.
		click(a, R.id.selectRight);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(a, R.id.selectRight);
		assertEquals(month(0), text(a, R.id.selectDate));
		assertEquals("选择时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
		// Typing into the query field makes the search button visible; clicking it reloads the
		// same two rows.
		type(a, R.id.query, "示例");
		assertEquals(View.VISIBLE, a.findViewById(R.id.search).getVisibility());
		click(a, R.id.search);
		waitFor(() -> lv.getAdapter().getCount() == 2);
	}

	@Test
	public void dealersReportAsksAgainForThePageThatFailed() throws Exception {
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("dealers");
		java.nio.file.Files.createDirectories(data.resolve("insureapp/offerOrder"));
		// The served response has null first in "obj", followed by a page object with total 2 and
		// one row, which gives the two adapter rows awaited below.
		java.nio.file.Files.write(data.resolve("insureapp/offerOrder/appGetOrgSheet.json"), ("{\"status\":\"success\",\"obj\":[null,"
				+ "{\"page\":1,\"total\":2,\"rows\":[{\"orgName\":\"示例分店\",\"priceSum\":\"12000.0\",\"commission\":\"600.0\"}]}]}").getBytes("UTF-8"));
		ecar.stub.StubServer other = new ecar.stub.StubServer(data.toFile(), 0);
		// Switching hosts in the middle of the test depends on the app reading this property each
		// time it sends a request.
		System.setProperty("ecar.server", other.url());
		try {
			pref("ORG_ID", "301");
			ActivityDealersManager a = start(ActivityDealersManager.class);
			PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_store);
			waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 2);
			// Pointing requests at the "/down" path makes the refresh fail with the network error
			// toast.
			System.setProperty("ecar.server", other.url() + "/down");
			pull.setRefreshing();
			waitFor(() -> ShadowToast.showedToast("网络连接失败。"));
			System.setProperty("ecar.server", other.url());
			// The log is taken after the failure, so only the retried request is examined.
			StringBuffer log = requests();
			pull.setRefreshing();
			waitFor(() -> log.toString().contains("appGetOrgSheet.json"));
			// The retry must ask for page 2, the page whose load failed, rather than starting over
			// at page 1.
			assertTrue(log.toString(), log.toString().contains("page=2"));
		} finally {
			// Restores the shared server and stops the extra one even when an assertion above
			// fails.
			System.setProperty("ecar.server", server.url());
			other.stop();
		}
	}

	@Test
	public void employeeReportOpensOneEmployeesCars() throws Exception {
		ActivityEmployeManager a = start(ActivityEmployeManager.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_store);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("王五", rowText(lv.getAdapter(), 0, R.id.tv_dealers_name));
		// The month is moved before the row click, so the started intent carries month(-1) as its
		// "date" extra.
		click(a, R.id.selectLeft);
		assertEquals(month(-1), text(a, R.id.selectDate));
		shadowOf(lv).performItemClick(0);
		Intent i = next(a);
		assertEquals(month(-1), i.getStringExtra("date"));
		// The captured intent is reused to start the car report, passing the date and the
		// DoorAccountPrice for user 601.
		ActivityDoorManager door = start(ActivityDoorManager.class, i);
		ListView cars = (ListView) door.findViewById(R.id.lv_store);
		waitFor(() -> cars.getAdapter().getCount() == 1);
		assertEquals("王五", text(door, R.id.tv_header));
		assertEquals("京A12345", rowText(cars.getAdapter(), 0, R.id.tv_door_chepai));
		assertEquals("总计：8000.0", text(door, R.id.tv_total_money));
		click(door, R.id.selectRight);
		assertEquals(month(0), text(door, R.id.selectDate));
		assertEquals(((DoorAccountPrice) i.getSerializableExtra("DoorAccountPrice")).getUsrId(), "601");
	}

	@Test
	public void employeeCarsMonthWheelReloads() throws Exception {
		ActivityDoorManager a = start(ActivityDoorManager.class, new Intent(app(), ActivityDoorManager.class).putExtra("date", month(0))
				.putExtra("DoorAccountPrice", new com.google.gson.Gson().fromJson("{\"usrId\":\"601\",\"usrName\":\"王五\"}", DoorAccountPrice.class)));
		// The log is taken after the screen starts, so the request matched below comes from the
		// month change.
		StringBuffer log = requests();
		click(a, R.id.selectDate);
		// The year picker is the dialog view's first child. Lowering it by one and confirming
		// moves the label to month(-12) and reloads with that time.
		android.widget.NumberPicker year = (android.widget.NumberPicker) ((android.view.ViewGroup) shadowOf(
				org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		year.setValue(year.getValue() - 1);
		AgentStoreTest.ok();
		assertEquals(month(-12), text(a, R.id.selectDate));
		waitFor(() -> log.toString().contains("time=" + month(-12)));
	}
}
