/*
 * Inserts a single space after the first two characters of a plate number as it is typed.
 */
package cn.velnorex.mobile.owner.listener;

import android.widget.EditText;

/**
 * 车牌号输入：省份简称和字母后加空格，如“粤B 12345”
 */
public class CarPlateEditTextWatcher extends SpaceTextWatcher {

	public CarPlateEditTextWatcher(EditText editText) {
		super(editText);
	}

	@Override
	boolean spaceBefore(int i) {
		return i == 2;
	}
}
