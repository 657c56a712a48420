/*
 * Hides the soft keyboard through the window token of the given EditText, which ties the call to
 * the window the field is attached to.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统服务
 */
public class SystemServiceManager {

	/** 隐藏软键盘 */
	public static void hideSoftInputFromWindow(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
