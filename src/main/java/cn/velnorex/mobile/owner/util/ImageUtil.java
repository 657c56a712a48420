/*
 * Writes a bitmap as a full-quality JPEG into the directory named by java.io.tmpdir and returns
 * its absolute path. A file with the same name is overwritten, and the stream is closed even if
 * compression throws.
 */
package cn.velnorex.mobile.owner.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtil {

	/** 图片以jpg存入应用的临时目录，返回文件路径 */
	public static String saveMyBitmap(Bitmap bitmap, String name) throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
