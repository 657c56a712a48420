/*
 * Launches the system camera to write a photo into a fixed cache file, then hands a downsampled
 * Bitmap to a callback once the hosting Activity reports the result. A static handler and a static
 * current instance link the two steps: performCamera records itself as current, and a what=1
 * message decodes the file on the main thread and clears current.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用系统相机拍照：Activity在onActivityResult(requestCode 1)中向handler发送what=1，照片经回调返回
 */
public class Camera {

	/**
	 * Bound to the main looper, so the callback runs on the UI thread whatever thread sends the
	 * message.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Ignored when no capture is pending, so a repeated what=1 message does nothing.
			if (msg.what == 1 && current != null) {
				current.onTaken();
			}
		}
	};
	/**
	 * Only one capture can be pending; a newer performCamera replaces an older one, whose callback
	 * is then never called.
	 */
	private static Camera current;
	private final Context context;
	private final CarmeraCallback callback;
	private final File file;

	public interface CarmeraCallback {
		void carmeraCallback(Bitmap bitmap);
	}

	public Camera(Context context, CarmeraCallback callback) {
		this.context = context;
		this.callback = callback;
		// Every instance writes to the same camera.jpg.
		file = new File(context.getCacheDir(), "camera.jpg");
	}

	/**
	 * context must be an Activity, or the cast below throws ClassCastException.
	 */
	public void performCamera() {
		current = this;
		// Deleting first means a stale photo is not decoded if the camera app writes nothing.
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 相机应用经本应用的FileProvider写入照片
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
		// Lets the camera app write through the content URI. getUriForFile throws
		// IllegalArgumentException if the provider with this authority does not cover the cache
		// directory.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		((Activity) context).startActivityForResult(intent, 1);
	}

	private void onTaken() {
		// Clearing current first limits decoding to once per performCamera.
		current = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// Example: a 3264-pixel long side gives 3264/800 = 4.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 800);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		// A missing or unreadable file, for example after a cancelled capture, yields null and the
		// callback is skipped.
		if (bitmap != null) {
			callback.carmeraCallback(bitmap);
		}
	}
}
