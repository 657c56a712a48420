/*
 * Exercises the trip, road-report, driving-behaviour and fuel-record screens through their visible
 * controls. Rows are built from each list's adapter, dialogs are taken from Robolectric's
 * latest-dialog shadows and confirmed with their positive button, and results of activities
 * started for a result are fed back with receiveResult. Most checks then wait for a toast or a
 * list count after each action.
 */
package cn.velnorex.mobile.car;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceRoad;
import cn.velnorex.mobile.owner.activity.ActivityDeletePath;
import cn.velnorex.mobile.owner.activity.ActivityRefuel;
import cn.velnorex.mobile.owner.activity.ActivityRefuelInfo;
import cn.velnorex.mobile.owner.activity.ActivitySelectAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trips, road reports, driving behaviour and fuel records. */
public class CarTripTest extends CarTest {

	@Test
	public void tripsListAndDeleteATickedOne() throws Exception {
		ActivityCarTrace trace = start(ActivityCarTrace.class);
		final ListView list = (ListView) trace.findViewById(R.id.lv_trace);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A trip row shows distance and duration; under 1 km the distance reads 行驶小于1公里.
		assertEquals("行驶12.3公里 \n耗时35分钟", text(row(list, 0), R.id.car_mileage));
		assertEquals("行驶小于1公里 \n耗时5分钟", text(row(list, 1), R.id.car_mileage));
		// row() builds a new view on every call, so the first row's view is kept so that its trash
		// tap comes from the same view that was ticked.
		android.view.View first = row(list, 0);
		click(first.findViewById(R.id.whetherDelete));
		// Trashing the second trip, which is not ticked, is refused with a toast.
		click(row(list, 1).findViewById(R.id.trash));
		waitToast("请打勾后在删除！");
		// The ticked first trip is deleted, leaving the short trip as the only row.
		click(first.findViewById(R.id.trash));
		waitToast("删除成功");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("行驶小于1公里 \n耗时5分钟", text(row(list, 0), R.id.car_mileage));
		click(trace, R.id.tv_right);
		assertEquals(ActivityDeletePath.class.getName(), next(trace).getComponent().getClassName());
	}

	@Test
	public void tripsDeletedInADateRange() throws Exception {
		ActivityDeletePath path = start(ActivityDeletePath.class);
		// DatePickerDialog months are zero-based, so 0 is January; the start field then shows the
		// chosen day at 00:00:00.
		pickDate(path, R.id.tv_start_time, 2026, 0, 1);
		pickDate(path, R.id.tv_end_time, 2026, 0, 31);
		assertEquals("2026-01-01 00:00:00", ((TextView) path.findViewById(R.id.tv_start_time)).getText().toString());
		click(path, R.id.btn_ok);
		waitToast("删除成功");
		assertTrue(path.isFinishing());
	}

	@Test
	public void roadReportPublishedWithAPhoto() throws Exception {
		// The road-report button passes the address resolved from this fix as the addr extra.
		location(39.9077, 116.4348);
		ActivityCarTrace trace = start(ActivityCarTrace.class);
		click(trace, R.id.btn_road);
		Intent intent = next(trace);
		assertEquals("北京市东城区建国门内大街18号", intent.getStringExtra("addr"));
		ActivityCarTraceRoad road = start(ActivityCarTraceRoad.class, intent);
		click(road, R.id.btn_release);
		// Release is refused first for a missing road option, then for a missing photo.
		waitToast("请选择路况选项～");
		GridView options = (GridView) road.findViewById(R.id.grid_check);
		options.performItemClick(row(options, 1), 1, 1);
		click(road, R.id.btn_release);
		waitToast("需要拍一张以上拍照噢～");
		GridView photos = (GridView) road.findViewById(R.id.grid_picture);
		// The first photo cell starts the camera for a result with an output uri.
		click(row(photos, 0).findViewById(R.id.imageview));
		Intent camera = shadowOf(road).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the file behind the app's FileProvider uri (cache-path "camera")
		Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A small 40x30 JPEG is written to the cache-dir file named by the uri's last path
		// segment, where the camera would have saved it.
		try (OutputStream out = new FileOutputStream(new File(app().getCacheDir(), uri.getLastPathSegment()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Result data is null, as a camera returns when EXTRA_OUTPUT was given, and the photo grid
		// then grows to two cells.
		shadowOf(road).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		click(road, R.id.btn_release);
		waitToast("发布成功");
		assertTrue(road.isFinishing());
	}

	@Test
	public void roadReportOfAnotherDriverIsShown() throws Exception {
		// flag false shows another driver's report from this JSON; desc names two conditions
		// separated by a comma, which gives the two option cells.
		String json = "{\"author\":\"张三\",\"distance\":\"1.2公里\",\"time\":\"08:00\",\"addr\":\"建国门内大街\","
				+ "\"path\":\"null\",\"desc\":\"交警查车,塌方\",\"fchannelId\":\"u2\",\"friendId\":\"2\"}";
		ActivityCarTraceRoad road = start(ActivityCarTraceRoad.class,
				new Intent(app(), ActivityCarTraceRoad.class).putExtra("flag", false).putExtra("road", json));
		assertEquals("张三", ((TextView) road.findViewById(R.id.author)).getText().toString());
		assertEquals(2, ((GridView) road.findViewById(R.id.grid_check)).getAdapter().getCount());
		// The chat manager is logged in, with callbacks that do nothing, before the add-friend
		// tap, whose request is confirmed by a toast.
		EMChatManager.getInstance().login("c1", "", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}
		});
		click(road, R.id.btn_add_friend);
		waitToast("好友申请已发送");
	}

	@Test
	public void behaviourPerTripAndPerMonth() throws Exception {
		ActivityBehavior behavior = start(ActivityBehavior.class);
		// The two tab pages are children 0 and 1 of the tab content container, each with its own
		// lvBehavior list.
		final ListView each = (ListView) ((android.view.ViewGroup) behavior.findViewById(R.id.realtabcontent))
				.getChildAt(0).findViewById(R.id.lvBehavior);
		final ListView month = (ListView) ((android.view.ViewGroup) behavior.findViewById(R.id.realtabcontent))
				.getChildAt(1).findViewById(R.id.lvBehavior);
		waitFor(() -> each.getAdapter() != null && month.getAdapter() != null);
		assertEquals("行驶里程\n12.3公里", text(row(each, 0), R.id.tv_driver_mileage));
		assertEquals(2, month.getAdapter().getCount());
		assertEquals("驾驶习惯", text(row(month, 0), R.id.behavior_title));
		// Switching to the second tab makes the monthly list visible.
		click(behavior, R.id.tv_tab_2);
		assertEquals(android.view.View.VISIBLE, month.getVisibility());
	}

	@Test
	public void fuelRecordsOfTheMonthAndAnEditedAmount() throws Exception {
		ActivityRefuel refuel = start(ActivityRefuel.class);
		final ListView list = (ListView) refuel.findViewById(R.id.lv_refuel);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("本月耗油\n40L", ((TextView) refuel.findViewById(R.id.tv_month_refuel)).getText().toString());
		// Tapping a record's oil value opens a dialog whose custom view is the EditText for the
		// new amount.
		click(row(list, 0).findViewById(R.id.tv_oil_value));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("38.5");
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		waitToast("修改成功");
		click(refuel, R.id.tv_new_refuel);
		assertEquals(ActivityRefuelInfo.class.getName(), next(refuel).getComponent().getClassName());
	}

	@Test
	public void fuelRecordAddedWithAPlace() throws Exception {
		ActivityRefuelInfo info = start(ActivityRefuelInfo.class);
		click(info, R.id.btn_save);
		// Saving without an amount sets an error on the field, and the error text is the field's
		// own label.
		assertEquals("加油量(L)", ((EditText) info.findViewById(R.id.et_oil)).getError().toString());
		type(info, R.id.et_oil, "40");
		click(info, R.id.btn_save);
		// With an amount but no place, a toast asks for the place.
		waitToast("请选择加油地点");
		click(info, R.id.tv_address);
		Intent select = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySelectAddress.class.getName(), select.getComponent().getClassName());
		// returnType 1 marks the request as coming from the fuel record.
		assertEquals(1, select.getIntExtra("returnType", 0));
		shadowOf(info).receiveResult(select, android.app.Activity.RESULT_OK, new Intent().putExtra("lat", "39.9")
				.putExtra("lon", "116.4").putExtra("address", "北京市东城区东长安街"));
		click(info, R.id.btn_save);
		waitToast("添加成功");
		assertTrue(info.isFinishing());
	}

	/**
	 * Opens the date field's picker, sets the date on it and confirms it.
	 */
	private static void pickDate(android.app.Activity a, int id, int year, int month, int day) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
	}
}
