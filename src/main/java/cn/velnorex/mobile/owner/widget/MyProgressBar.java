/*
 * Progress bar that passes the platform horizontal style as its default style attribute.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条（收入列表中的积分比例条）
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
