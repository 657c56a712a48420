/*
 * Surface view that shows a camera's preview and hands its frames to a preview callback; the
 * caller opens and owns the camera, and this view only attaches it to its surface. The surface
 * callbacks set the order: creation attaches the display, and every size or format change stops,
 * reconfigures and restarts the preview, then requests one autofocus.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览（扫码用）：预览帧交给previewCallback，并不断自动对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera mCamera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.d("CameraPreview", "预览设置失败: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			// Turns the displayed preview 90 degrees clockwise.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.d("CameraPreview", "启动预览失败: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
