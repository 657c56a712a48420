// Stand-in for the plate engine's image helper (no registry serves it): loads the photo upright (EXIF rotation applied).
package com.evravan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageDispose {
	public static Bitmap ImageAdjusted(String path) {
		Bitmap b = BitmapFactory.decodeFile(path);
		int degrees = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			degrees = o == 6 ? 90 : o == 3 ? 180 : o == 8 ? 270 : 0;
		} catch (Exception e) {
		}
		if (b == null || degrees == 0) return b;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}
}
