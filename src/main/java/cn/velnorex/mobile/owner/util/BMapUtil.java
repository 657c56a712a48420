/*
 * Prepares a picture for upload. It downsamples large images by an integer factor based on 1280
 * pixels, turns the image upright from its EXIF orientation, and saves it as a JPEG in the cache
 * directory. fileTofile runs these steps and returns the original path on any failure, so callers
 * always get a path back.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前的图片处理：按拍摄方向旋转、缩小后存入缓存目录
 */
public class BMapUtil {

	/** 返回处理后的图片路径，处理失败时返回原路径 */
	public static String fileTofile(Context context, String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// Example: 4000x3000 gives 4000/1280 = 3, which the decoder may round down to 2.
			// Images under 1280 pixels, or unreadable ones that report -1, get a factor of 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1280);
			opts.inJustDecodeBounds = false;
			// Returns null for an undecodable file. The resulting NullPointerException, here or in
			// bitmapToFile, ends in the original path being returned.
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			int degree = 0;
			// Only the three plain rotations are handled; mirrored or unknown orientations leave
			// degree at 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// filter=true smooths the rotated pixels. Width and height swap for 90 and 270
				// degrees.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			String file = bitmapToFile(context, bitmap);
			return file == null ? path : file;
		} catch (Exception e) {
			return path;
		}
	}

	/** 图片存为缓存目录下的jpg文件，返回路径，失败返回null */
	public static String bitmapToFile(Context context, Bitmap bitmap) {
		// nanoTime makes each call's file name distinct, so earlier results are not overwritten.
		File file = new File(context.getCacheDir(), "img_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 85. Any write error leads to a null return.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
