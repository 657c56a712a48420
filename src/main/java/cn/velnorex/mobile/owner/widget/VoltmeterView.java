/*
 * Ring gauge for a voltage from 0 to 15 V, where a full 360-degree arc stands for 15 V.
 * setProgressWithAnimate clamps the angle and animates the arc from 0 to it over one second.
 * onDraw paints a grey full ring, a blue arc running clockwise from the top, and the matching
 * voltage in the middle.
 */
package cn.velnorex.mobile.owner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电压表：圆环一周为0~15V，进度为角度
 */
public class VoltmeterView extends View {

	private static final float MAX_VOLTAGE = 15f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public VoltmeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 从0转到指定角度(0~360) */
	public void setProgressWithAnimate(int degrees) {
		// Angles are clamped to 0 through 360, so 400 becomes 360 and -5 becomes 0.
		ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(0, Math.min(360, degrees)));
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		progress = Math.max(0, Math.min(360, degrees));
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side and the radius leaves one stroke of margin,
		// so a 240 view gets a stroke of 20 and a radius of 100.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// A start angle of -90 is twelve o'clock.
		canvas.drawArc(oval, -90, progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 2.5f);
		// The voltage is the angle times 15/360 with one decimal, so 180 degrees shows 7.5V.
		canvas.drawText(String.format("%.1fV", progress * MAX_VOLTAGE / 360), cx, cy + r / 7, paint);
	}
}
