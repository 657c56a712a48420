/*
 * Converts density-independent sizes to pixels using the current display density.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

public class CommonUtil {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
		// density 1.5 is 4.5, plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
