/*
 * Builds a two-wheel year and month picker. It reuses the getter names of CarPlatePrefix's wheel
 * view, so both can be read the same way.
 */
package cn.velnorex.mobile.owner.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import cn.velnorex.mobile.owner.util.StringUtil;

/** 年月选择 */
public class DateSelectModel {

	/** 年、月两个滚轮；getCurrentProviceName 为年(yyyy)，getCurrentCityName 为月(MM) */
	public class SelectWheelView extends LinearLayout {
		private final NumberPicker year, month;

		public SelectWheelView(Context context, String y, String m) {
			super(context);
			int now = Calendar.getInstance().get(Calendar.YEAR);
			// Years run from ten years before the current year up to the current year.
			year = picker(context, now - 10, now, y);
			month = picker(context, 1, 12, m);
		}

		private NumberPicker picker(Context context, int min, int max, String value) {
			NumberPicker p = new NumberPicker(context);
			p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			p.setMinValue(min);
			p.setMaxValue(max);
			// Whatever StringUtil.getInt returns, with max as its second argument, is clamped into
			// min..max, so the wheel starts on a valid value.
			p.setValue(Math.max(min, Math.min(max, StringUtil.getInt(value, max))));
			addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			return p;
		}

		public String getCurrentProviceName() {
			return String.valueOf(year.getValue());
		}

		public String getCurrentCityName() {
			// Zero-padded to two digits, so 3 gives "03".
			return String.format("%02d", month.getValue());
		}
	}
}
