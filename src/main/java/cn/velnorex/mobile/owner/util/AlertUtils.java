/*
 * Static helpers that build an AlertDialog and show it at once: plain notices, two-button
 * confirmations, item lists, a text-input dialog and an add-car prompt. The shorter overloads
 * delegate to longer ones and fill in the 提示 title and the 确定 and 取消 labels. Each call needs a
 * Context that can host a window, such as an Activity, and must run on the UI thread.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

import cn.velnorex.mobile.owner.activity.ActivityCarUserList;

/**
 * 各种提示框
 */
public class AlertUtils {

	/**
	 * Passes a null listener, so 确定 only dismisses the dialog.
	 */
	public static void alert(String msg, Context context) {
		alert(msg, context, null);
	}

	public static void alert(String msg, Context context, OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", ok).show();
	}

	public static void alert(String title, String msg, Context context, OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", ok).show();
	}

	/** 确定、取消 */
	public static void alert(String title, String msg, Context context, OnClickListener ok, OnClickListener cancel) {
		alert(title, msg, context, "确定", "取消", ok, cancel);
	}

	/**
	 * Here btn1 is the positive button and btn2 the negative one, the opposite of the boolean
	 * overload below. Swapping the overloads swaps which listener fires on confirm.
	 */
	public static void alert(String title, String msg, Context context, String btn1, String btn2,
			OnClickListener l1, OnClickListener l2) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn1, l1)
				.setNegativeButton(btn2, l2).show();
	}

	/** cancelable：点击外部可取消；btn1为取消按钮，btn2为确认按钮 */
	public static void alert(boolean cancelable, String title, String msg, Context context, String btn1, String btn2,
			OnClickListener l1, OnClickListener l2) {
		// With cancelable false, back and outside touches do nothing, so the buttons are the only
		// way out.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setNegativeButton(btn1, l1).setPositiveButton(btn2, l2).show();
	}

	/** 列表选择 */
	public static void alert(Context context, String[] items, String title, OnClickListener listener) {
		// A click on an item passes its index as which and closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	public static void selectAlert(Context context, String[] items, String title, OnClickListener listener) {
		// Same as the list alert above, plus a 取消 button whose null listener only dismisses.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).setNegativeButton("取消", null).show();
	}

	/** first：取消，second：确定 */
	public static void confirm(String title, String msg, Context context, OnClickListener first, OnClickListener second) {
		// Note the order: first is bound to 取消 and second to 确定.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton("取消", first)
				.setPositiveButton("确定", second).show();
	}

	public static void editAlert(Context context, String title, EditText editText, OnClickListener ok) {
		// The EditText becomes the dialog's content. If it already has a parent, for example
		// because it was reused from an earlier dialog, showing this one throws
		// IllegalStateException.
		new AlertDialog.Builder(context).setTitle(title).setView(editText).setPositiveButton("确定", ok)
				.setNegativeButton("取消", null).show();
	}

	/** 没有车辆时提示添加，马上添加打开我的车辆 */
	public static void showAddCar(final Context context) {
		// Uses the cancelable overload, so an outside touch or 取消 just closes the prompt. context
		// is final so the listener below can capture it.
		alert(true, "提示", "您还没有添加车辆！是否马上添加？", context, "取消", "马上添加", null, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only when 马上添加 is pressed.
				context.startActivity(new Intent(context, ActivityCarUserList.class));
			}
		});
	}
}
