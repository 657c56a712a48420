/*
 * Puts a space before the characters at indices 3 and 7, so an eleven-digit number shows as three
 * groups.
 */
package cn.velnorex.mobile.owner.listener;

import android.widget.EditText;

/**
 * 手机号输入：按3-4-4分组，如“138 1234 5678”
 */
public class PhoneNumEditTextWatcher extends SpaceTextWatcher {

	public PhoneNumEditTextWatcher(EditText editText) {
		super(editText);
	}

	@Override
	boolean spaceBefore(int i) {
		return i == 3 || i == 7;
	}
}
