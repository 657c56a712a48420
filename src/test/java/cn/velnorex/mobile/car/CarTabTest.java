/*
 * Hosts FragmentCarStatus in a bare FragmentActivity, checks the readings of the current car, then
 * switches to a second car through the spinner. Choosing that car stores its plate in the chePai
 * preference, shows -- for the speed, and makes a tool entry ask to bind a device first.
 */
package cn.velnorex.mobile.car;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarScanner;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.fragment.FragmentCarStatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The owner's "car" tab: the current car's latest readings and the ways into the car tools. */
public class CarTabTest extends CarTest {

	@Test
	public void carTabShowsTheReadingsOfTheChosenCar() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views can be found right away.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCarStatus()).commitNow();
		final TextView speed = (TextView) home.findViewById(R.id.tv_speed);
		waitFor(() -> "60km/h".equals(speed.getText().toString()));
		assertEquals("12.6V", text(home, R.id.tv_v));
		assertEquals("最后获取行车数据时间：2026-01-01 08:00:00", text(home, R.id.tv_time));
		click(home, R.id.tv_status_3);
		assertEquals(ActivityCarScanner.class.getName(), next(home).getComponent().getClassName());
		// the second car has no device
		((Spinner) home.findViewById(R.id.spinner_car_status)).setSelection(1);
		// -- marks a car without readings, and waiting for it ensures the reload for the new
		// selection has finished.
		waitFor(() -> "--".equals(speed.getText().toString()));
		assertEquals("粤B6789A", pref("chePai"));
		click(home, R.id.tv_status_4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车辆尚未绑定OBD设备！是否马上绑定？", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(ActivityCarUserList.class.getName(), next(home).getComponent().getClassName());
	}

	/**
	 * Same lookup as CarTest's row version, for the hosting activity.
	 */
	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
