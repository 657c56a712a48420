/*
 * Exercises plate recognition in CameraPlateActivity and plate search in ActivityCarSearch.
 * scanPlate presses the take button, checks that LprService was started, and runs that service
 * once by hand, because a shadow activity only records the services it starts. Tests then wait for
 * the camera screen to finish and relay its result. Search history lives under the preference key
 * carHistory_ followed by the user id. It is read both in a wrapped elements form and in a bare
 * list form.
 */
package cn.velnorex.mobile.owner;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evravan.LprService;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceLast;
import cn.velnorex.mobile.owner.activity.CameraPlateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plate search by text, history and scan. */
public class CarSearchTest extends AppTest {

	/** Takes the plate photo and runs the recognition service the camera screen starts. */
	static CameraPlateActivity scanPlate(Intent intent) throws Exception {
		CameraPlateActivity camera = start(CameraPlateActivity.class, intent);
		click(camera, R.id.btn_take);
		Intent service = shadowOf(camera).getNextStartedService();
		assertEquals(LprService.class.getName(), service.getComponent().getClassName());
		// Flags 0 and start id 1 are the arguments onStartCommand receives on a first plain start.
		Robolectric.buildService(LprService.class, service).create().startCommand(0, 1);
		return camera;
	}

	@Test
	public void plateIsRecognised() throws Exception {
		CameraPlateActivity camera = scanPlate(new Intent(app(), CameraPlateActivity.class));
		waitFor(camera::isFinishing);
		assertEquals("粤B12345,蓝", shadowOf(camera).getResultIntent().getStringExtra("recognizedResult"));
	}

	@Test
	public void unrecognisedPlateLetsTakeAnother() throws Exception {
		// Pointing ecar.plate at a path that does not exist leads to the 未识别 tip; the finally
		// block clears the property so later tests in the same JVM are unaffected.
		System.setProperty("ecar.plate", "target/no-such-file");
		try {
			CameraPlateActivity camera = scanPlate(new Intent(app(), CameraPlateActivity.class));
			waitFor(() -> "未识别".equals(CarsTest.text(camera, R.id.tv_tip)));
			assertTrue(camera.findViewById(R.id.btn_take).isEnabled());
		} finally {
			System.clearProperty("ecar.plate");
		}
	}

	@Test
	public void searchByTextRemembersThePlate() throws Exception {
		pref("USER_ID", "501");
		// Both keys hold 501, and the remembered plate is asserted under carHistory_501 at the
		// end.
		pref("userId", "501");
		// These coordinates yield the 粤B prefix the screen waits for below.
		CarsTest.locate(22.5458, 114.0861);
		ActivityCarSearch s = start(ActivityCarSearch.class);
		waitFor(() -> "粤B".equals(CarsTest.text(s, R.id.tv_plate_pre)));
		type(s, R.id.et_keywords, "123");
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_home_query).getVisibility());
		click(s, R.id.tv_home_query);
		ListView lv = (ListView) s.findViewById(R.id.lv_car_select);
		// getCount includes any header or footer views, so two rows here go with a header reading
		// 搜索结果(1).
		waitFor(() -> lv.getCount() == 2);
		assertEquals("搜索结果(1)", CarsTest.text(s, R.id.tv_searchResult));
		lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(null, 0, 0);
		assertEquals(ActivityMaintenanceLast.class.getName(), next(s).getComponent().getClassName());
		assertTrue(pref("carHistory_501").contains("粤B12345"));
	}

	@Test
	public void searchFromHistoryAndClearIt() throws Exception {
		pref("USER_ID", "501");
		pref("carHistory_501", "{\"elements\":[{\"carNumber\":\"粤B12345\"}]}");
		ActivityCarSearch s = start(ActivityCarSearch.class);
		GridView gv = (GridView) s.findViewById(R.id.gv_car_select);
		// The count is compared as text, which amounts to a count of 1; the prefix check waits for
		// the location prefix before the history item is tapped.
		waitFor(() -> "1".equals(String.valueOf(gv.getCount())) && CarsTest.text(s, R.id.tv_plate_pre).length() > 0);
		gv.performItemClick(null, 0, 0);
		// Worked example: the stored plate 粤B12345 leaves only the part after the prefix, 12345,
		// in the keyword field.
		assertEquals("12345", CarsTest.text(s, R.id.et_keywords));
		ListView lv = (ListView) s.findViewById(R.id.lv_car_select);
		waitFor(() -> lv.getCount() == 2);
		click(s, R.id.tv_history_clear);
		// After clearing, the preference reads back as an empty string.
		assertEquals("", pref("carHistory_501"));
		assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
	}

	@Test
	public void clearHistoryStoredAsPlainList() throws Exception {
		pref("USER_ID", "501");
		// The same history is given as a bare array with no elements wrapper, and clearing must
		// still hide the history section.
		pref("carHistory_501", "[{\"carNumber\":\"粤B12345\"}]");
		ActivityCarSearch s = start(ActivityCarSearch.class);
		click(s, R.id.tv_history_clear);
		assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
	}

	@Test
	public void searchByScannedPlate() throws Exception {
		pref("userId", "501");
		// OPERATION 1 makes the screen open the plate camera by itself, so next(s) already holds
		// the camera intent without any click.
		ActivityCarSearch s = start(ActivityCarSearch.class, new Intent(app(), ActivityCarSearch.class).putExtra("OPERATION", 1));
		Intent scan = next(s);
		CameraPlateActivity camera = scanPlate(scan);
		waitFor(camera::isFinishing);
		CarsTest.relay(s, scan, camera);
		assertEquals("粤B", CarsTest.text(s, R.id.tv_plate_pre));
		ListView lv = (ListView) s.findViewById(R.id.lv_car_select);
		waitFor(() -> lv.getCount() == 2);
		lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(null, 0, 0);
		// The screen opened from the result row is marked with IsScanChepai true when the plate
		// came from a scan.
		assertTrue(next(s).getBooleanExtra("IsScanChepai", false));
	}
}
