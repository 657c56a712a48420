/*
 * Two static helpers: a 60 ms vibration when the device has a vibrator, and opening the dialer
 * with a number filled in without placing the call.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 振动、拨号等小工具
 */
public class AZUtil {

	/** 短振动一下 */
	public static void vibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(60);
		}
	}

	/** 打开拨号界面并填入号码 */
	public static void telephone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// The new-task flag lets a context that is not an activity start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
