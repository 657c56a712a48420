// Working replacement for the image-picker library (no registry serves it): loads a local image file off the UI thread,
// shrunk to about 1/smallRate of the screen.
package com.example.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class SDCardImageLoader {
	private final int screenW, screenH;

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = Math.max(1, screenW);
		this.screenH = Math.max(1, screenH);
	}

	/** Shown only if the view's tag is still path (views are recycled). */
	public void loadImage(final int smallRate, final String path, final ImageView view) {
		new Thread(() -> {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = Math.max(1, Math.max(o.outWidth * smallRate / screenW, o.outHeight * smallRate / screenH));
			o.inJustDecodeBounds = false;
			final Bitmap b = BitmapFactory.decodeFile(path, o);
			if (b != null) view.post(() -> {
				if (path.equals(view.getTag())) view.setImageBitmap(b);
			});
		}).start();
	}
}
