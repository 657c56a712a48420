/*
 * Countdown for a verification-code button: each tick disables the view and shows the whole
 * seconds left, and the finish re-enables it.
 */
package cn.velnorex.mobile.owner.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮不可点
 */
public class MyCountDownTimer extends CountDownTimer {

	private final TextView view;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Integer division drops the remainder, so 59,500 ms shows 59.
		view.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		view.setEnabled(true);
		view.setText("重新获取验证码");
	}
}
