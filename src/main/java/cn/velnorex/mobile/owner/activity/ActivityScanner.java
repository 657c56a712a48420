/*
 * Runs a portrait barcode scanner that always finishes with RESULT_OK and puts its result in a
 * "Code" extra. That extra is empty when no camera opens or the user presses back. Each preview
 * frame is handed to the ZBar ImageScanner as a grayscale image. The first successful decode stops
 * the preview, beeps and vibrates, and returns the decoded text. The flag previewing keeps a
 * one-second autofocus loop going, and a repeating animation moves a scan line over the frame.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.widget.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/** 扫描 */
public class ActivityScanner extends Activity {
	private final String TAG = "ActivityScanner";

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	ImageScanner scanner;

	/**
	 * Cleared in onCreate when the ringer is not in normal mode, so silent or vibrate mode gives
	 * vibration only.
	 */
	private boolean playBeep = true;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private MediaPlayer mediaPlayer;

	static {
		// Runs once when the class is initialised, before any ImageScanner is created.
		System.loadLibrary("iconv");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scanner);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();
		// When the camera cannot be opened, the caller receives the same empty "Code" as when the
		// user cancels.
		if (mCamera == null) {
			Intent intent = new Intent();
			intent.putExtra("Code", "");
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// Both axes use the same density value of 3.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);
		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
		// previewing gates doAutoFocus; it must be true before the first autofocus so the loop
		// continues.
		previewing = true;
		mCamera.autoFocus(autoFocusCB);

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();

		initScanLine();
	}

	public void onDestroy() {
		// releaseCamera clears previewing first, so a pending doAutoFocus does nothing once
		// mCamera is null.
		releaseCamera();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Any exception is swallowed and null is returned, which onCreate treats as no camera.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The frame callback is detached before release, so no frame reaches a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private boolean previewing = true;

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The preview size is read on every frame to build an image of matching dimensions.
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// The raw preview bytes are passed to ZBar as an 8-bit grayscale "Y800" image.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A nonzero result means at least one symbol was found. Clearing previewing and the
			// callback stops both the autofocus loop and any further decoding.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				playBeepSoundAndVibrate();
				// Each symbol calls setResult and finish, so with several symbols the last one's
				// data is the result that is returned.
				for (Symbol sym : syms) {
					Intent intent = new Intent();
					intent.putExtra("Code", sym.getData());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// The next focus is scheduled 1000 ms later whether or not focusing succeeded.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private void initBeepSound() {
		// Sets up the player only once, and not at all when playBeep is false.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The asset descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails the player is dropped, and playBeepSoundAndVibrate then only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the same prepared player play again on the next start.
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibration happens regardless of ringer mode or beep availability.
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/**
	 * Back never returns a decoded value, only an empty "Code" with RESULT_OK.
	 */
	public void onBackPressed() {
		Log.i(TAG, "点击了返回键");
		Intent intent = new Intent();
		intent.putExtra("Code", "");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/** 扫描线 */
	private void initScanLine() {
		// The 500 ms delay gives layout time to assign the image views their heights, which would
		// read as 0 before layout.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				final ImageView iv_scan = (ImageView) findViewById(R.id.iv_scan);
				final ImageView iv_scan_line = (ImageView) findViewById(R.id.iv_scan_line);
				// The line travels down by the frame height minus its own height, so 600 and 10 px
				// give 590 px. It repeats every 3 s without end.
				TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, iv_scan.getHeight() - iv_scan_line.getHeight());
				animation.setFillAfter(false);
				animation.setDuration(3000);
				animation.setRepeatCount(-1);
				iv_scan_line.startAnimation(animation);
				Log.i(TAG, Thread.currentThread().getName() + " 正在扫描...");
				
			}
		}, 500);
	}
}
