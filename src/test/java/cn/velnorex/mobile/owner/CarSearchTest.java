package cn.velnorex.mobile.owner;

import android.content.Intent;

import com.evravan.LprService;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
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
		System.setProperty("ecar.plate", "target/no-such-file");
		try {
			CameraPlateActivity camera = scanPlate(new Intent(app(), CameraPlateActivity.class));
			waitFor(() -> "未识别".equals(CarsTest.text(camera, R.id.tv_tip)));
			assertTrue(camera.findViewById(R.id.btn_take).isEnabled());
		} finally {
			System.clearProperty("ecar.plate");
		}
	}
}
