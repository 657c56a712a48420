/*
 * Gives a short 60 ms vibration and does nothing when the vibrator service is unavailable.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动提示
 */
public class AZUtil {

	/** 短振动一下 */
	public static void vibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(60);
		}
	}
}
