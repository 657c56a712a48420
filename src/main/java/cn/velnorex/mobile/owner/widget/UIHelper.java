/*
 * Opens the system chooser to send a piece of plain text to another app.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;

/**
 * 界面辅助：分享
 */
public class UIHelper {

	/** 用系统分享发送一段文字 */
	public static void showShare(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享到");
		// The new-task flag lets a context that is not an activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
