/*
 * Reuses the camera screen but sends the photo path to LprService instead of recognising it here.
 * Results come back through the static handler. Message 501 carries the plate text and closes the
 * screen with it. Any other message is shown as a tip and lets the user take the photo again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import com.evravan.LprService;

import java.io.File;

/**
 * 车牌拍照识别：照片交给LprService识别，识别出车牌时返回RESULT_OK带recognizedResult（车牌,颜色）
 */
public class CameraPlateActivity extends CameraActivity {
	/**
	 * Static so that LprService can reach the current screen; onDestroy swaps it for a handler
	 * that does not refer to this screen.
	 */
	public static Handler handler;
	/**
	 * This screen's own handler, kept so onDestroy can tell whether the static handler still
	 * belongs to it.
	 */
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = ownHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 501) {
					setResult(RESULT_OK, new Intent().putExtra("recognizedResult", (String) msg.obj));
					finish();
				} else {
					tip(String.valueOf(msg.obj));
				}
			}
		};
	}

	@Override
	protected void onPhoto(File photo) {
		// When the photo could not be saved, tip re-enables the button and no recognition is
		// started.
		if (photo == null) {
			tip("拍照失败，请重拍");
			return;
		}
		tip("正在识别...");
		startService(new Intent(this, LprService.class).setAction(LprService.ACTION).putExtra("flag", 1)
				.putExtra("data", photo.getPath()));
	}

	@Override
	protected void onDestroy() {
		// Drops any pending messages so none of them run against this finished screen.
		ownHandler.removeCallbacksAndMessages(null);
		// LprService 识别完总会向 handler 发消息，不能置空，换成不持有本页面的 handler
		if (handler == ownHandler) {
			handler = new Handler(Looper.getMainLooper());
		}
		super.onDestroy();
	}

	private void tip(String text) {
		((TextView) findViewById(R.id.tv_tip)).setText(text);
		// Every tip re-enables the take button, so the user can try again after any message.
		findViewById(R.id.btn_take).setEnabled(true);
	}
}
