/*
 * Covers the car-condition tools: the one-key scan from the condition screen through the scanner
 * to the fault-code detail, the real-time readings fragment, and the barcode scanner fed camera
 * frames built by the test. The scan screens are chained by starting each activity with the intent
 * its predecessor started, so the battery voltage and scan result are checked as they are passed
 * along.
 */
package cn.velnorex.mobile.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarCondition;
import cn.velnorex.mobile.owner.activity.ActivityCarScanDetail;
import cn.velnorex.mobile.owner.activity.ActivityCarScanner;
import cn.velnorex.mobile.owner.activity.ActivityScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key scan with its fault codes, real-time scan, and the barcode scan of a device id. */
public class CarScanTest extends CarTest {

	@Test
	public void oneKeyScanEndsWithTheFaultCodes() throws Exception {
		ActivityCarCondition condition = start(ActivityCarCondition.class);
		// The voltage must load before scanning because the scan button passes it on as the DV
		// extra, 12.6.
		waitFor(() -> "电瓶电压：12.6V".equals(((TextView) condition.findViewById(R.id.tv_voltage)).getText().toString()));
		click(condition, R.id.btn_scan);
		Intent intent = next(condition);
		assertEquals(12.6, intent.getDoubleExtra("DV", 0), 1e-9);
		ActivityCarScanner scanner = start(ActivityCarScanner.class, intent);
		// The button text changes to 扫描中..., and without any further waiting the scanner has
		// already started the detail screen.
		click(scanner, R.id.tv_scan_start);
		assertEquals("扫描中...", ((TextView) scanner.findViewById(R.id.tv_scan_start)).getText().toString());
		Intent result = next(scanner);
		assertEquals(ActivityCarScanDetail.class.getName(), result.getComponent().getClassName());
		ActivityCarScanDetail detail = start(ActivityCarScanDetail.class, result);
		final ListView codes = (ListView) detail.findViewById(R.id.lv_scan_detail);
		waitFor(() -> codes.getAdapter().getCount() == 1);
		assertEquals("故障码：P0300", text(row(codes, 0), R.id.tv_name));
		codes.performItemClick(row(codes, 0), 0, 0);
		// Clicking a fault code starts an intent whose data uri ends with the code text 故障码P0300.
		assertTrue(next(detail).getData().toString().endsWith("故障码P0300"));
	}

	@Test
	public void realtimeScanListsTheReadings() throws Exception {
		ActivityCarCondition condition = start(ActivityCarCondition.class);
		click(condition, R.id.rl_carcondition);
		// The real-time readings live in a fragment tagged realtimeScan, reached by tapping the
		// condition panel.
		final ListView list = (ListView) condition.getSupportFragmentManager().findFragmentByTag("realtimeScan")
				.getView().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("发动机转速", text(row(list, 0), R.id.text1));
		assertEquals("800rpm", text(row(list, 0), R.id.text2));
	}

	/** Instrumented, so Robolectric makes its load of zbar's native iconv library a no-op. */
	@Test
	@Config(instrumentedPackages = "cn.velnorex.mobile.owner.activity.ActivityScanner")
	public void barcodeScanReturnsTheDeviceId() throws Exception {
		// the phone is on silent, so no beep is loaded
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityScanner scanner = start(ActivityScanner.class);
		// The camera is read from the private mCamera field so that frames can be pushed through
		// Robolectric's camera shadow.
		Field f = ActivityScanner.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A zero-filled frame of the preview size holds no code, so the scanner must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height]);
		assertFalse(scanner.isFinishing());
		// The QR code is drawn at the preview size so each module maps onto frame pixels.
		BitMatrix code = new QRCodeWriter().encode("860001", BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// One luminance byte per pixel in row-major order: dark modules become 0 and light
				// ones 255, so pixel x=3, y=2 lands at index 2*width+3.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding the frame finishes the scanner with RESULT_OK and the device id under the Code
		// extra.
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("860001", shadowOf(scanner).getResultIntent().getStringExtra("Code"));
	}
}
