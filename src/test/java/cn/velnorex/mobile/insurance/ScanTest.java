/*
 * Drives the insurance and repair screens under Robolectric. A camera photo written behind the
 * FileProvider output uri should fill a document slot, both in a live screen and after the screen
 * is rebuilt from saved state. A card scanned through CameraActivity should fill the id-card
 * fields of the insured or the applicant. The repair appointment list should show its time text.
 * The scan helper chains the click, the started intent, the camera screen and the relayed result,
 * so the calling screen receives back the same intent it started.
 */
package cn.velnorex.mobile.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceType;
import cn.velnorex.mobile.owner.activity.ActivityPersonDataUpload;
import cn.velnorex.mobile.owner.activity.ActivityRepairAppointment;
import cn.velnorex.mobile.owner.activity.ActivityUploadCard;
import cn.velnorex.mobile.owner.activity.CameraActivity;

import static cn.velnorex.mobile.insurance.PolicyTest.quote;
import static cn.velnorex.mobile.insurance.PolicyTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Photos taken with the camera and ID cards scanned into the insurance screens; appointment times. */
public class ScanTest extends AppTest {

	/** clicks the scan button, takes the card in the camera screen it opens and hands back its result */
	private static void scan(Activity a, int button) throws Exception {
		// The click must come first, because the intent read next is the one this click started,
		// and receiveResult later matches against that same intent.
		click(a, button);
		Intent scan = next(a);
		CameraActivity camera = start(CameraActivity.class, scan);
		click(camera, R.id.btn_take);
		// Result code and data are read from the camera screen's shadow, so whatever
		// CameraActivity set on btn_take is what the calling screen's onActivityResult sees.
		shadowOf(a).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void takenPhotoFillsTheSlot() throws Exception {
		// The flag is stored in preferences before the screen is started, so it is already present
		// when the screen is created.
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the screen keeps the storage folder of the first test that loaded it, FileProvider its roots: point both at one
		java.lang.reflect.Field sd = ActivityUploadCard.class.getDeclaredField("FILE_SDCARD"), roots = FileProvider.class.getDeclaredField("sCache");
		sd.setAccessible(true);
		roots.setAccessible(true);
		// The shadow external storage directory is set to the folder held in the screen's static
		// field, so the file copied below lands where the screen looks for it.
		ShadowEnvironment.setExternalStorageDirectory(((File) sd.get(null)).toPath());
		((java.util.Map<?, ?>) roots.get(null)).clear();
		ActivityUploadCard a = start(ActivityUploadCard.class);
		click(a, R.id.ll_plate);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("carNumber", "粤B12345"));
		// The plate slot's tick becoming visible is taken as the sign that the picked plate was
		// accepted before photo slot 1 is tried.
		waitFor(() -> a.findViewById(R.id.iv_OK4).getVisibility() == View.VISIBLE);
		click(a, R.id.iv_picture_1);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser is the camera choice, as the next started activity shows by
		// carrying an EXTRA_OUTPUT uri.
		shadowOf(choose).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A content scheme shows that the output uri comes from FileProvider rather than being a
		// file path.
		assertEquals("content", uri.getScheme());
		// the camera app writes the file behind the app's FileProvider uri (external-path "screenshots")
		File f = new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("/screenshots", ""));
		java.nio.file.Files.copy(PolicyTest.photo().toPath(), f.toPath());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Right after the result arrives the tick is still hidden, so the photo is handled later,
		// and the wait below covers that.
		assertEquals(View.GONE, a.findViewById(R.id.iv_OK1).getVisibility());
		waitFor(() -> a.findViewById(R.id.iv_OK1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void photoTakenAfterTheSystemKilledTheScreenFillsTheSlot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		java.lang.reflect.Field sd = ActivityUploadCard.class.getDeclaredField("FILE_SDCARD"), roots = FileProvider.class.getDeclaredField("sCache"),
				name = ActivityUploadCard.class.getDeclaredField("localTempImageFileName");
		sd.setAccessible(true);
		roots.setAccessible(true);
		name.setAccessible(true);
		ShadowEnvironment.setExternalStorageDirectory(((File) sd.get(null)).toPath());
		((java.util.Map<?, ?>) roots.get(null)).clear();
		Intent intent = new Intent(app(), ActivityUploadCard.class).putExtra("CarDrivingLicenceVO", QuoteTest.car());
		// setup() runs create, start, resume and visible, so the first instance is live before the
		// camera is chosen.
		ActivityController<ActivityUploadCard> first = Robolectric.buildActivity(ActivityUploadCard.class, intent).setup();
		click(first.get(), R.id.iv_picture_1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(first.get()).getNextStartedActivityForResult();
		Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(PolicyTest.photo().toPath(),
				new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("/screenshots", "")).toPath());
		// the system kills the process while the camera app is open, then restores the screen
		Bundle saved = new Bundle();
		// State is saved before pause, stop and destroy, matching the order Android uses when it
		// reclaims a backgrounded screen.
		first.saveInstanceState(saved).pause().stop().destroy();
		// Static fields survive in the same JVM, so the file name is blanked to mimic a new
		// process; any name the restored screen uses must then come from the Bundle it saved.
		name.set(null, "");
		ActivityUploadCard a = Robolectric.buildActivity(ActivityUploadCard.class, intent).setup(saved).get();
		// callOnActivityResult hands the old request code straight to the new instance, since
		// receiveResult would look for an intent started by this instance.
		shadowOf(a).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		waitFor(() -> a.findViewById(R.id.iv_OK1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void scannedInsuredIdCardIsTaggedAsPicked() throws Exception {
		ActivityInsuranceType a = start(ActivityInsuranceType.class,
				new Intent(app(), ActivityInsuranceType.class).putExtra("CarDrivingLicenceVO", QuoteTest.car()));
		ListView extra = (ListView) a.findViewById(R.id.lv_ctype_additional_content);
		// The additional-coverage list has an adapter only once the screen's data has loaded;
		// scanning before that could race the load.
		waitFor(() -> extra.getAdapter() != null);
		scan(a, R.id.tv_bb_scan_idcard);
		assertEquals("440305198503071234", text(a, R.id.et_bb_passport_no));
		assertEquals("身份证", text(a, R.id.tv_bb_passport_type));
		// Besides the label text, the integer 1 is expected as the tag of the type view.
		assertEquals(1, a.findViewById(R.id.tv_bb_passport_type).getTag());
	}

	@Test
	public void scannedIdCardFillsThePersonAsked() throws Exception {
		ActivityPersonDataUpload a = start(ActivityPersonDataUpload.class, quote(ActivityPersonDataUpload.class, "9001"));
		// Waiting for the owner name means the quote data has loaded, so the scanned fields are
		// checked after loading has settled.
		waitFor(() -> "张三".equals(text(a, R.id.et_cz_name)));
		scan(a, R.id.tv_tb_scan_idcard);
		assertEquals("张三", text(a, R.id.et_tb_name));
		assertEquals("440305198503071234", text(a, R.id.et_tb_passport_no));
		assertEquals("身份证", text(a, R.id.tv_tb_passport_type));
	}

	@Test
	public void appointmentTimesShowTheDayClock() throws Exception {
		pref("carId", "1561");
		ActivityRepairAppointment a = start(ActivityRepairAppointment.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_repair);
		waitFor(() -> lv.getAdapter() != null);
		// The row is inflated with a null convertView, so it can be read without relying on list
		// layout.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2016-05-01 15:30:00", ((TextView) row.findViewById(R.id.tv_repair_time)).getText().toString());
	}
}
