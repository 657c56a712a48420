/*
 * Hosts the licence-data fragment in a bare FragmentActivity and checks that saving an empty form
 * is refused with an error on the plate field. It then opens the scan screen, takes a picture in
 * CameraActivity and relays that result back to the host, so the recognised plate, VIN and
 * register date fill the form. A seat count is then chosen from a dialog and the save succeeds.
 * The second test points the ecar.card property at a directory that does not exist and checks that
 * the camera screen puts a recognition error into its result intent.
 */
package cn.velnorex.mobile.owner;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.CameraActivity;
import cn.velnorex.mobile.owner.fragment.FragmentData;

import static cn.velnorex.mobile.owner.CarsTest.relay;
import static cn.velnorex.mobile.owner.CarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Driving-licence data: scan through the recognition stand-in and save (FragmentData has no host in the app). */
public class LicenceTest extends AppTest {

	@Test
	public void scannedLicenceFillsTheFormWhichIsSaved() throws Exception {
		// FragmentData needs a host activity, so a plain FragmentActivity is used; commitNow adds
		// the fragment synchronously so its views exist before the first click.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentData()).commitNow();
		click(host, R.id.tv_save);
		assertEquals("请输入车牌号码", ((EditText) host.findViewById(R.id.et_plate_no)).getError().toString());
		click(host, R.id.scan_car);
		Intent scan = next(host);
		// The scan request carries nMainId 2, while the failure test below starts the camera with
		// 1.
		assertEquals(2, scan.getIntExtra("nMainId", 0));
		CameraActivity camera = start(CameraActivity.class, scan);
		click(camera, R.id.btn_take);
		relay(host, scan, camera);
		assertEquals("粤B 12345", text(host, R.id.et_plate_no));
		assertEquals("LSVA B218 0E21 2345 6", text(host, R.id.et_vin));
		assertEquals("2015-06-01", text(host, R.id.tv_register_date));
		type(host, R.id.et_swept_volume, "1.8");
		click(host, R.id.tv_seat_num);
		AlertDialog seats = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem takes a zero-based index, so 4 picks the fifth seat entry, which the next
		// assertion expects to read "5".
		shadowOf(seats).clickOnItem(4);
		assertEquals("5", text(host, R.id.tv_seat_num));
		click(host, R.id.tv_save);
		waitToast("资料已保存");
	}

	@Test
	public void unreadableCardIsReported() {
		// Clearing the property in finally means later tests in the same JVM no longer see the
		// missing directory.
		System.setProperty("ecar.card", "target/no-such-dir");
		try {
			CameraActivity camera = start(CameraActivity.class, new Intent(app(), CameraActivity.class).putExtra("nMainId", 1));
			click(camera, R.id.btn_take);
			assertEquals("识别失败：未识别", shadowOf(camera).getResultIntent().getStringExtra("exception"));
		} finally {
			System.clearProperty("ecar.card");
		}
	}
}
