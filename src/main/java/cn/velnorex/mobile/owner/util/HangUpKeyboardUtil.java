/*
 * Wires an in-call dial pad. The constructor walks the keypad view tree once and makes every text
 * view whose label is a digit, * or # append that label to the given EditText. The static map
 * translates the same labels to KeyEvent key codes. showKeyboard and hideKeyboard only toggle
 * visibility, so the bindings survive hiding.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话中的拨号键盘：按键上的文字（0-9、*、#）输入到EditText
 */
public class HangUpKeyboardUtil {

	/** 拨号键 -> 按键码（发送DTMF） */
	public static Map<String, Integer> KeyEvent_KEYCODE = new HashMap<String, Integer>();

	static {
		// KEYCODE_0 through KEYCODE_9 are consecutive, so the label "7" maps to KEYCODE_0 + 7.
		for (int i = 0; i <= 9; i++) {
			KeyEvent_KEYCODE.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
		}
		KeyEvent_KEYCODE.put("*", KeyEvent.KEYCODE_STAR);
		KeyEvent_KEYCODE.put("#", KeyEvent.KEYCODE_POUND);
	}

	private final View keyboard;

	public HangUpKeyboardUtil(View keyboard, Context context, EditText editText) {
		this.keyboard = keyboard;
		bindKeys(keyboard, editText);
	}

	private void bindKeys(View view, final EditText editText) {
		// Recursion reaches keys nested at any depth. Leaves are matched by their current text, so
		// a label must be exactly one key character with no spaces, or the view gets no listener.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindKeys(group.getChildAt(i), editText);
			}
		} else if (view instanceof TextView) {
			final String key = ((TextView) view).getText().toString();
			if (KeyEvent_KEYCODE.containsKey(key)) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editText.append(key);
					}
				});
			}
		}
	}

	public void showKeyboard() {
		keyboard.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		// GONE removes the keypad from layout rather than just making it invisible.
		keyboard.setVisibility(View.GONE);
	}
}
