// Working replacement for the image-picker library (no registry serves it): the screen size in pixels.
package com.example.imagepicker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	private static int w, h;

	public static void initScreen(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		w = m.widthPixels;
		h = m.heightPixels;
	}

	public static int getScreenW() {
		return w;
	}

	public static int getScreenH() {
		return h;
	}
}
