/*
 * Text view that counts from 0 up to a given number over one second, always showing two decimals,
 * so 12.5 ends as "12.50".
 */
package cn.velnorex.mobile.owner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动到目标值的文本
 */
public class CountView extends TextView {

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberWithAnimation(float number) {
		final DecimalFormat format = new DecimalFormat("0.00");
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
			}
		});
		// The final value is set first, and then the animator rewrites the text on every frame,
		// starting from 0.
		setText(format.format(number));
		animator.start();
	}
}
