/*
 * Reformats the EditText's text after each change. All spaces are removed, the subclass's
 * spaceBefore decides where they go back, and the cursor returns to just after the same number of
 * non-space characters.
 */
package cn.velnorex.mobile.owner.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时按位置自动加空格分组，光标留在原来的字符后
 */
abstract class SpaceTextWatcher implements TextWatcher {

	private final EditText editText;

	SpaceTextWatcher(EditText editText) {
		this.editText = editText;
	}

	/** 第i个字符（从0起）前是否加空格 */
	abstract boolean spaceBefore(int i);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String raw = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			// The i > 0 test stops a rule that matches index 0, such as Split4's, from adding a
			// leading space.
			if (i > 0 && spaceBefore(i)) {
				sb.append(' ');
			}
			sb.append(raw.charAt(i));
		}
		String text = sb.toString();
		if (text.equals(s.toString())) {
			return;
		}
		int cursor = editText.getSelectionEnd();
		// The cursor is counted in non-space characters, for example 5 for "138 12|34". The loop
		// below then stops just past the fifth non-space character of the new text.
		int chars = cursor < 0 ? raw.length() : s.subSequence(0, cursor).toString().replace(" ", "").length();
		// The watcher is detached so its own replace does not start another pass.
		editText.removeTextChangedListener(this);
		s.replace(0, s.length(), text);
		editText.addTextChangedListener(this);
		int pos = 0;
		for (int n = 0; n < chars; pos++) {
			if (text.charAt(pos) != ' ') {
				n++;
			}
		}
		editText.setSelection(pos);
	}
}
