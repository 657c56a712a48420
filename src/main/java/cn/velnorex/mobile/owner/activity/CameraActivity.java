/*
 * Opens the camera, shows a live preview and takes one picture per button press. The JPEG is
 * written to a cache file and passed to onPhoto. Here onPhoto recognises the card type given by
 * the nMainId extra and returns RESULT_OK with either the result or an error text.
 * CameraPlateActivity overrides onPhoto to send the photo elsewhere. The camera is released in
 * onDestroy.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.widget.CameraPreview;

import com.etop.widget.CardRecognizer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 证件拍照识别：拍下证件，按nMainId的证件类型识别，返回RESULT_OK带recogResult，失败时带exception
 */
public class CameraActivity extends Activity implements View.OnClickListener {
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Camera.open throws when the camera cannot be opened and returns null when there is no
		// back camera. Both cases end with a toast and finish.
		try {
			camera = Camera.open();
		} catch (Exception e) {
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((FrameLayout) findViewById(R.id.cameraPreview)).addView(new CameraPreview(this, camera, null, null));
		findViewById(R.id.btn_take).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The button stays disabled while a capture is in progress, so a second takePicture cannot
		// start before the first completes.
		v.setEnabled(false);
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				// 拍照后预览停止，重新开始以便重拍
				c.startPreview();
				// Every shot overwrites the same photo.jpg in the cache directory.
				File photo = new File(getCacheDir(), "photo.jpg");
				try {
					FileOutputStream out = new FileOutputStream(photo);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					// If the write fails, onPhoto receives null instead of a file.
					photo = null;
				}
				onPhoto(photo);
			}
		});
	}

	/** 识别拍下的证件照片 */
	protected void onPhoto(File photo) {
		Intent result = new Intent();
		try {
			// A missing nMainId is read as 0. Any exception from the recognizer becomes the
			// exception extra.
			result.putExtra("recogResult", CardRecognizer.recognize(getIntent().getIntExtra("nMainId", 0), photo));
		} catch (Exception e) {
			result.putExtra("exception", "识别失败：" + e.getMessage());
		}
		// RESULT_OK is returned for failures too, so callers have to look for the exception extra.
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.release();
		}
		super.onDestroy();
	}
}
