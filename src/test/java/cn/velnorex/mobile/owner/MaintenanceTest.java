/*
 * Drives the maintenance screens against the server data. ActivityMaintenance lists item groups;
 * choosing a grid cell and saving returns the chosen items as a serializable list in the result
 * intent. The history activity loads records into the pages of a view pager, one page per tab.
 * Opened without a car id, it instead shows a toast and finishes. The appointment list loads for
 * the car id in prefs and loads again after a keyword search. Every asynchronous load is awaited
 * with waitFor, either on the adapter being set or on rows being shown.
 */
package cn.velnorex.mobile.owner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityMaintenance;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceHistoryList;
import cn.velnorex.mobile.owner.activity.ActivityRepairAppointment;
import cn.velnorex.mobile.owner.model.MantenanceChildVo;

import static cn.velnorex.mobile.owner.CarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance items, a car's maintenance and appointment records, my appointments. */
public class MaintenanceTest extends AppTest {

	@Test
	public void chosenItemsAreReturned() throws Exception {
		ActivityMaintenance m = start(ActivityMaintenance.class);
		ListView lv = (ListView) m.findViewById(R.id.lv_maintenance);
		waitFor(() -> lv.getAdapter() != null);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("保养:", text(row, R.id.tv_maintenance_type));
		GridView grid = (GridView) row.findViewById(R.id.gv_maintenance_types);
		// The first grid cell is built through its adapter before the click, and performItemClick
		// is given a null view, so the click depends only on position 0.
		grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(null, 0, 0);
		click(m, R.id.tv_save);
		List<?> data = (List<?>) shadowOf(m).getResultIntent().getSerializableExtra("data");
		// Two items come back although only one cell was clicked in this test; only the first one
		// is checked by name.
		assertEquals(2, data.size());
		assertEquals("更换机油", ((MantenanceChildVo) data.get(0)).getName());
	}

	@Test
	public void historyShowsRecordsOfBothTabs() throws Exception {
		pref("USER_ID", "501");
		ActivityMaintenanceHistoryList h = start(ActivityMaintenanceHistoryList.class,
				new Intent(app(), ActivityMaintenanceHistoryList.class).putExtra("carId", "901"));
		ViewGroup pager = (ViewGroup) h.findViewById(R.id.viewpager);
		// Only the first tab's page shows records at start; after tab_2 is clicked, both pages
		// must show them before the list in the first page is read.
		waitFor(() -> shown(pager) == 1);
		click(h, R.id.tab_2);
		waitFor(() -> shown(pager) == 2);
		ListView lv = (ListView) pager.getChildAt(0).findViewById(R.id.lv_new);
		assertEquals("更换机油(全合成)", text(lv.getAdapter().getView(0, null, lv), R.id.tv_project));
	}

	/** number of pages whose list shows records */
	private static int shown(ViewGroup pager) {
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View lv = pager.getChildAt(i).findViewById(R.id.lv_new);
			// A page counts only when its list is visible and has at least one row. For example, a
			// pager holding a visible list of 3 rows and a hidden list of 2 rows gives 1; a
			// visible but empty list counts 0.
			n += lv.getVisibility() == View.VISIBLE && ((ListView) lv).getCount() > 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void historyWithoutCarCloses() {
		ActivityMaintenanceHistoryList h = start(ActivityMaintenanceHistoryList.class);
		// No carId extra is passed, so the activity must toast and finish straight away, without
		// any server wait.
		assertEquals("车辆数据有误", ShadowToast.getTextOfLatestToast());
		assertTrue(h.isFinishing());
	}

	@Test
	public void appointmentsAreListedAndSearched() throws Exception {
		pref("carId", "1561");
		ActivityRepairAppointment a = start(ActivityRepairAppointment.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_repair);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("更换机油、机滤", text(lv.getAdapter().getView(0, null, lv), R.id.tv_repair_content));
		// Clearing the adapter makes the final waitFor wait for the search result to set a new
		// adapter, instead of passing at once on the first load's adapter.
		lv.setAdapter(null);
		type(a, R.id.et_content, "机油");
		click(a, R.id.btn_search);
		waitFor(() -> lv.getAdapter() != null);
	}
}
