/*
 * Inserts a space before every fourth character after the first, so "ABCDEFGHIJ" shows as "ABCD
 * EFGH IJ".
 */
package cn.velnorex.mobile.owner.listener;

import android.widget.EditText;

/**
 * 每4个字符一组（车架号、型号）
 */
public class Split4EditTextWatcher extends SpaceTextWatcher {

	public Split4EditTextWatcher(EditText editText) {
		super(editText);
	}

	@Override
	boolean spaceBefore(int i) {
		return i % 4 == 0;
	}
}
