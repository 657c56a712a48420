/*
 * Base activity for the app's screens. It stores the context and initialises the ImageLoader once.
 * It also provides helpers for toasts, the progress dialog, the title bar and typed view lookups.
 * At most one progress dialog is held at a time: showProgress closes the previous one, and
 * onDestroy closes any dialog left open. switchViews applies the loading, loaded and failed states
 * to a loading view and a data view, and it is static so fragments can call it too.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

/**
 * 所有界面的基类：提示、进度框、控件查找、加载状态切换
 */
public class Container extends FragmentActivity {

	/**
	 * Set to this in onCreate, so it is null until then.
	 */
	protected Context mContext;
	protected Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Only the first screen to start configures the loader with default settings; later
		// screens reuse it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	@Override
	protected void onDestroy() {
		disShowProgress();
		super.onDestroy();
	}

	public void showErrorMsg(String msg) {
		ToastUtil.showS(getApplicationContext(), msg);
	}

	/** 服务器无法访问给出友善提示 */
	public void showE404() {
		showErrorMsg("服务器无法访问，请稍后再试！");
	}

	public void showFail(String msg) {
		showErrorMsg(StringUtil.isBlank(msg) ? "操作失败，请稍后再试！" : msg);
	}

	public void showProgress(String msg) {
		// Closing the previous dialog first means two calls in a row never leave a dialog behind
		// that nothing can dismiss.
		disShowProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		// The user cannot cancel it, so only disShowProgress, called from BodyListener or
		// onDestroy for example, removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// When no dialog is showing, this only clears the field, so repeated calls do nothing
		// further.
		progressDialog = null;
	}

	public void showMsgAndDisProgress(String msg) {
		disShowProgress();
		showErrorMsg(msg);
	}

	/** 1 加载中，2 加载完成，3 加载失败 */
	public void viewSwitch(View loading, View data, int state) {
		switchViews(loading, data, state);
	}

	/** 加载状态切换，Fragment共用 */
	public static void switchViews(View loading, View data, int state) {
		// Example: state 1 shows the loading view with its spinner; state 2 shows only the data
		// view; state 3 keeps the loading view visible but hides its ProgressBar children and sets
		// its TextView children to the failure text.
		loading.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
		data.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		// Only direct children are scanned, so a spinner nested deeper keeps its visibility.
		if (loading instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) loading;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof ProgressBar) {
					child.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
				} else if (child instanceof TextView && state == 3) {
					((TextView) child).setText("加载失败");
				}
			}
		}
	}

	/**
	 * Needs a layout containing tv_header and backBtn, so it must be called after setContentView.
	 * The back button acts like the system back key.
	 */
	public void initTitle(String title) {
		textView(R.id.tv_header).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void goActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	public EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	public ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	public Button button(int id) {
		return (Button) findViewById(id);
	}

	public LinearLayout linearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public CheckBox checkBox(int id) {
		return (CheckBox) findViewById(id);
	}
}
