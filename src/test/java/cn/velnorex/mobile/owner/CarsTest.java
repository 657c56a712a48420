/*
 * Tests the owner's car screens. These cover the pull-to-refresh car list with its delete menu and
 * picker mode, the add and edit form's validation order, and the chained brand, series and model
 * pickers. Each picker is started from the intent its parent recorded, and a row is tapped with
 * pick. relay then feeds results back from the deepest screen outward, so each parent has its
 * child's result before it returns its own. CarSearchTest and CustomerCarsTest reuse the static
 * helpers at the end.
 */
package cn.velnorex.mobile.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateCar;
import cn.velnorex.mobile.owner.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.activity.ActivityDialog;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarUserVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's cars: list, delete, add, edit, and picking brand, series and model. */
public class CarsTest extends AppTest {

	@Test
	public void listShowsCarsAndDeletesOne() throws Exception {
		pref("userId", "1001");
		ActivityCarUserList cars = start(ActivityCarUserList.class);
		// Rows are read from the inner ListView that PullToRefreshListView wraps.
		ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 3);
		assertEquals("粤B6789A", text(lv.getAdapter().getView(2, null, lv), R.id.tv_chepai));
		// Tapping row 2, the 粤B6789A car, opens the ActivityDialog menu instead of deleting at
		// once.
		lv.performItemClick(null, 2, 0);
		Intent menu = next(cars);
		ActivityDialog dialog = start(ActivityDialog.class, menu);
		ListView items = (ListView) dialog.findViewById(R.id.lv_dialog);
		// Menu entry 1 is the delete action; the click goes to the button inside the inflated row,
		// not to the row.
		click(items.getAdapter().getView(1, null, items).findViewById(R.id.btn_item_dialog));
		// Only once the dialog's result is relayed does the list show the delete confirmation
		// checked below.
		relay(cars, menu, dialog);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除车辆(粤B6789A)吗?", shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		// The count falling from 3 to 2 shows that the list reloaded after the delete.
		waitFor(() -> lv.getCount() == 2);
	}

	@Test
	public void pickerReturnsThePlate() throws Exception {
		ActivityCarUserList cars = start(ActivityCarUserList.class, new Intent(app(), ActivityCarUserList.class)
				.putExtra("openType", ActivityCarUserList.OPEN_TYPE_SELECT));
		ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 3);
		lv.performItemClick(null, 1, 0);
		// Here the finish happens within the click, so it is asserted without waiting.
		assertTrue(cars.isFinishing());
		assertEquals("粤B12345", shadowOf(cars).getResultIntent().getStringExtra("carNumber"));
	}

	@Test
	public void addCarTakesPrefixFromLocationAndSaves() throws Exception {
		locate(22.5458, 114.0861);
		ActivityAddOrUpdateCar add = start(ActivityAddOrUpdateCar.class);
		waitFor(() -> "粤B".equals(text(add, R.id.tv_plate_pre)));
		// Worked example: four characters after the prefix fail the plate check, while five pass
		// and move validation on to the brand.
		type(add, R.id.et_car_plate, "1234");
		click(add, R.id.btn_save);
		assertEquals("车牌号不正确！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_car_plate, "12345");
		click(add, R.id.btn_save);
		assertEquals("车品牌不能为空！", ShadowToast.getTextOfLatestToast());
		click(add, R.id.ll_car_brand);
		Intent brandIntent = next(add);
		// isNextLevel makes the brand screen go on to series and model instead of returning the
		// brand alone, as brandAloneIsReturnedWithoutGoingOn shows.
		assertTrue(brandIntent.getBooleanExtra("isNextLevel", false));
		ActivityCarBrandSelect brand = start(ActivityCarBrandSelect.class, brandIntent);
		pick(brand, "大众");
		Intent seriesIntent = next(brand);
		ActivityCarSeriesSelect series = start(ActivityCarSeriesSelect.class, seriesIntent);
		pick(series, "朗逸");
		Intent modelIntent = next(series);
		ActivityCarModelSelect model = start(ActivityCarModelSelect.class, modelIntent);
		pick(model, "2015款 1.6L 自动舒适版");
		// Results are relayed innermost first: model to series, series to brand, then brand to the
		// form. A parent relayed before its child would pass on a result it did not yet have.
		relay(series, modelIntent, model);
		relay(brand, seriesIntent, series);
		// Code 4 is what the brand screen returns, both in this chained case and for a brand
		// picked alone.
		assertEquals(4, shadowOf(brand).getResultCode());
		relay(add, brandIntent, brand);
		assertEquals("大众", text(add, R.id.tv_car_brand));
		assertEquals("朗逸", text(add, R.id.tv_car_series));
		assertEquals("2015款 1.6L 自动舒适版", text(add, R.id.tv_car_model));
		click(add, R.id.btn_save);
		assertEquals("请选择上牌时间！", ShadowToast.getTextOfLatestToast());
		click(add, R.id.ll_car_plate_on);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 5 shows as 06 in the label.
		date.updateDate(2015, 5, 1);
		click(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		assertEquals("2015-06-01", text(add, R.id.tv_car_plate_on));
		click(add, R.id.btn_save);
		waitFor(add::isFinishing);
		// Code 55 is the result both add and edit finish with after a successful save.
		assertEquals(55, shadowOf(add).getResultCode());
	}

	@Test
	public void editCarShowsItsChoicesAndSaves() throws Exception {
		// Only id, plate, device, registration date and oil are given; brand and model text arrive
		// later, hence the wait below.
		CarUserVO car = new Gson().fromJson("{\"carId\":\"1561\",\"chepai\":\"粤B12345\",\"deviceId\":\"860001\","
				+ "\"regLicenseTime\":\"2015-06-01\",\"usedOil\":\"2\"}", CarUserVO.class);
		ActivityAddOrUpdateCar edit = start(ActivityAddOrUpdateCar.class,
				new Intent(app(), ActivityAddOrUpdateCar.class).putExtra("caruservo", car));
		assertEquals("编辑车辆", text(edit, R.id.tv_header));
		assertEquals("12345", text(edit, R.id.et_car_plate));
		// The plate is read-only when an existing car is edited.
		assertFalse(edit.findViewById(R.id.et_car_plate).isEnabled());
		assertEquals("860001", text(edit, R.id.tv_deviceid));
		waitFor(() -> text(edit, R.id.tv_car_model).length() > 0 && text(edit, R.id.tv_car_brand).length() > 0);
		assertEquals("大众", text(edit, R.id.tv_car_brand));
		click(edit, R.id.btn_save);
		waitFor(edit::isFinishing);
		assertEquals(55, shadowOf(edit).getResultCode());
	}

	@Test
	public void brandAloneIsReturnedWithoutGoingOn() throws Exception {
		ActivityCarBrandSelect brand = start(ActivityCarBrandSelect.class);
		pick(brand, "本田");
		assertTrue(brand.isFinishing());
		assertEquals(4, shadowOf(brand).getResultCode());
		Intent data = shadowOf(brand).getResultIntent();
		// The brand comes back as a serialized CarModelSeriesVO, with id 12 for 本田, and no series
		// extra is added.
		assertEquals("12", ((CarModelSeriesVO) data.getSerializableExtra("brand")).getId());
		assertFalse(data.hasExtra("series"));
	}

	/** Waits for the list of the screen and taps the row showing text. */
	static void pick(Activity a, String text) throws Exception {
		// Waits for the first rows, then inflates each row and compares its tv_text, so rows are
		// matched on what they show rather than on adapter items.
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> lv.getCount() > 0);
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (text.equals(text(ad.getView(i, null, lv), R.id.tv_text))) {
				// With a null view, only the position and id, both i, reach the click listener.
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// Ending here reports the label that was not found, rather than letting a later step time
		// out.
		throw new AssertionError("no row " + text);
	}

	/** Hands the result of a started screen back to the screen that started it. */
	static void relay(Activity from, Intent started, Activity child) {
		// Passes the child's current result, so call it only after the child has set its result or
		// finished.
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void locate(double lat, double lon) {
		// Only the GPS provider's last known fix is set; no location updates are sent.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static String text(Activity a, int id) {
		// The view must be a TextView or a subclass such as EditText, or the cast throws; a
		// missing id gives a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.view.View v, int id) {
		// Same rule as above, but the lookup runs inside a row view rather than a screen.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
