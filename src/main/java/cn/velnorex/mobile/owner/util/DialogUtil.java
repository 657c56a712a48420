/*
 * Builds and shows platform AlertDialogs in one call: single-button alerts, confirm/cancel pairs
 * with default or custom labels, item lists, custom views, and a full-screen image viewer. Each
 * method builds a fresh dialog and shows it at once. Apart from showView, the negative buttons get
 * a null listener, so they only dismiss the dialog.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.ImageView;

/**
 * 对话框
 */
public class DialogUtil {

	/** 只有一个按钮的提示 */
	public static void showAlert(Context context, OnClickListener ok, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", ok).show();
	}

	public static void showDialog(Context context, OnClickListener ok, String title, String msg) {
		// Delegates with the fixed labels 确定 and 取消.
		showDialog(context, ok, title, msg, "确定", "取消");
	}

	public static void showDialog(Context context, OnClickListener ok, String title, String msg, String okText,
			String cancelText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, null).show();
	}

	/**
	 * Same as the six-argument showDialog, except the button text comes before the message in the
	 * parameter list and the cancel label is fixed, so argument order is easy to mix up.
	 */
	public static void showDoubleDialog(Context context, OnClickListener ok, String title, String okText, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, ok)
				.setNegativeButton("取消", null).show();
	}

	/** cancelText为空时不显示取消按钮 */
	public static void showDialogList(Context context, String[] items, OnClickListener listener, String title,
			String cancelText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
		// Only null skips the button; an empty string is still passed to setNegativeButton.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		builder.show();
	}

	/**
	 * Unlike the other dialogs, the cancel listener is supplied by the caller here.
	 */
	public static void showView(Context context, OnClickListener ok, View view, String title, OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setView(view).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}

	/** 全屏显示，点击关闭 */
	public static void showViewFullScreen(Context context, ImageView view) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		// The image is the whole dialog content and this listener replaces any click listener
		// already on it, so a tap anywhere on the image closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
