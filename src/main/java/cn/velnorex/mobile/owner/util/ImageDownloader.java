/*
 * Downloads an image on a new thread per call, resolving the address through HttpUtil.server. The
 * result goes to the callback on the main thread through a Handler bound to the main looper. A
 * caught failure or undecodable data yields a null drawable instead of skipping the callback.
 */
package cn.velnorex.mobile.owner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import cn.velnorex.mobile.owner.http.HttpUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载网络图片，在主线程回调（失败时为null）
 */
public class ImageDownloader {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	@SuppressWarnings("deprecation")
	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(HttpUtil.server(imageUrl)).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it cannot decode, which leaves drawable
					// null.
					if (bitmap != null) {
						drawable = new BitmapDrawable(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to a final local so the anonymous Runnable can capture it.
				final Drawable result = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result);
					}
				});
			}
		}.start();
	}
}
