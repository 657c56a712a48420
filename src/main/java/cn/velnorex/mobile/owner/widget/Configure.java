/*
 * Stores the screen height and width in density-independent pixels in static fields, which stay 0
 * until init runs; 1080 pixels at density 3.0 gives 360.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（dp）
 */
public class Configure {

	public static int screenHeight = 0;
	public static int screenWidth = 0;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenHeight = (int) (dm.heightPixels / dm.density);
		screenWidth = (int) (dm.widthPixels / dm.density);
	}
}
