/*
 * Base fragment holding the context, the root view, a main-thread handler and at most one progress
 * dialog for its subclasses. mContext is set on attach, has a fallback in onCreate and is
 * refreshed in onActivityCreated, where the root view is also captured. The find helpers read that
 * root, so they work only from onActivityCreated onward. Any progress dialog is closed when the
 * view is destroyed.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.util.ToastUtil;

/**
 * 所有Fragment的基类：根视图、提示、进度框、控件查找、加载状态切换
 */
public class AbstractFragment extends Fragment {

	protected View fragment;
	protected Context mContext;
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only one dialog is tracked: showProgress closes the previous one before creating the next.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fallback for when onAttach has left the context unset.
		if (mContext == null) {
			mContext = getActivity();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// The root view is captured only here, so the fragment field and every find helper are
		// null before this point.
		fragment = getView();
	}

	@Override
	public void onDestroyView() {
		// Closes any progress dialog before the view goes, so none outlives its screen.
		disShowProgress();
		super.onDestroyView();
	}

	public void showErrorMsg(String msg) {
		ToastUtil.showS(mContext.getApplicationContext(), msg);
	}

	public void showE404() {
		showErrorMsg("服务器无法访问，请稍后再试！");
	}

	public void showProgress(String msg) {
		disShowProgress();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		// Not cancelable, so the user cannot back out; only disShowProgress or onDestroyView
		// closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showProgress starts fresh.
		progressDialog = null;
	}

	/** 1 加载中，2 加载完成，3 加载失败 */
	public void viewSwitch(View loading, View data, int state) {
		Container.switchViews(loading, data, state);
	}

	public void goActivity(Class<?> cls) {
		startActivity(new Intent(mContext, cls));
	}

	/**
	 * Each helper casts the found view: an id of another widget type throws ClassCastException,
	 * and an id that is absent returns null.
	 */
	public TextView findTextViewById(int id) {
		return (TextView) fragment.findViewById(id);
	}

	public ImageView findImageViewById(int id) {
		return (ImageView) fragment.findViewById(id);
	}

	public EditText findEditTextById(int id) {
		return (EditText) fragment.findViewById(id);
	}

	public LinearLayout findLayoutById(int id) {
		return (LinearLayout) fragment.findViewById(id);
	}

	public RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) fragment.findViewById(id);
	}

	public ImageButton findImageButtonById(int id) {
		return (ImageButton) fragment.findViewById(id);
	}

	public Button findButtonById(int id) {
		return (Button) fragment.findViewById(id);
	}
}
