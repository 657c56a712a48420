package cn.velnorex.mobile.car;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;

import java.lang.reflect.Field;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.util.LocationUtil;

import static org.robolectric.Shadows.shadowOf;

/** The car tools' tests: a signed-in owner with a bound device, and the phone's location. */
public abstract class CarTest extends AppTest {

	@Before
	public void signedIn() throws Exception {
		pref("userId", "1001");
		pref("carId", "1561");
		pref("deviceNo", "860001");
		// LocationUtil is app-wide and would keep the previous test's context
		Field f = LocationUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static void location(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** A row of a list or grid as the screen shows it. */
	protected static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
