/*
 * Parses a JSON list of province entries into plate prefixes. It answers which province characters
 * exist, which city letters belong to a province, and which prefix fits a located province and
 * city. Province names sit in an insertion-ordered map and raw city text sits in a second map
 * under the same key. The inner wheel view reads both maps to drive two linked pickers.
 */
package cn.velnorex.mobile.owner.model;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车牌前缀（省份简称+城市字母）。数据为 JSON 字符串数组，每项一省：
 * 简称+省名+":"+各城市字母及城市名，如 "粤广东:A广州B深圳"；直辖市字母后不带城市名。
 */
public class CarPlatePrefix {
	/**
	 * Splits city text into a letter and the name after it. "A广州B深圳" yields (A, 广州) and (B, 深圳),
	 * while letters with no names yield empty names.
	 */
	private static final Pattern CITY = Pattern.compile("([A-Z])([^A-Z]*)");
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, String> citys = new HashMap<String, String>();

	public CarPlatePrefix(String response) {
		try {
			JSONArray arr = new JSONArray(response);
			for (int i = 0; i < arr.length(); i++) {
				String s = arr.getString(i);
				// Each item must contain ':'. Only JSONException is caught, and it ends the loop
				// with the entries already read kept.
				int c = s.indexOf(':');
				String pf = s.substring(0, 1);
				names.put(pf, s.substring(1, c));
				citys.put(pf, s.substring(c + 1));
			}
		} catch (JSONException e) {
			Log.e("CarPlatePrefix", "车牌前缀数据解析出错", e);
		}
	}

	/** 没有城市字母的前缀（使馆车牌） */
	public static boolean hasNotCitys(String prefix) {
		return "使".equals(prefix);
	}

	public String[] getProPFArr() {
		return names.keySet().toArray(new String[0]);
	}

	public String[] getCityPFArr(String proPF) {
		String c = citys.get(proPF);
		String letters = c == null ? "" : c.replaceAll("[^A-Z]", "");
		// Keeps only capital letters and splits between them, so "A广州B深圳" gives {"A","B"}. An
		// unknown prefix gives an empty array.
		return letters.isEmpty() ? new String[0] : letters.split("(?!^)");
	}

	/** 按定位的省、市名取前缀，市名不在数据中时取省会字母，省份未知时返回"" */
	public String getPPFixByProvince(String province, String city) {
		for (Map.Entry<String, String> e : names.entrySet()) {
			// Provinces are tried in data order and the first name the located province starts
			// with wins, so "广东省" matches "广东".
			if (province == null || !province.startsWith(e.getValue()))
				continue;
			Matcher m = CITY.matcher(citys.get(e.getKey()));
			String first = "";
			while (m.find()) {
				if (first.isEmpty())
					first = m.group(1);
				// Empty city names never match, so such provinces, and unknown cities, fall back
				// to the first letter. For example, "广东省" with "深圳市" gives "粤B", and with an
				// unlisted city gives "粤A".
				if (!m.group(2).isEmpty() && city != null && city.startsWith(m.group(2)))
					return e.getKey() + m.group(1);
			}
			return e.getKey() + first;
		}
		return "";
	}

	/** 省份、城市字母两个滚轮 */
	public class SelectWheelView extends LinearLayout {
		private final NumberPicker pro, city;

		public SelectWheelView(Context context, String proPF, String cityPF) {
			super(context);
			pro = picker(context);
			city = picker(context);
			fill(pro, getProPFArr(), proPF);
			fill(city, getCityPFArr(getCurrentProviceName()), cityPF);
			pro.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(city, getCityPFArr(getCurrentProviceName()), null);
				}
			});
		}

		private NumberPicker picker(Context context) {
			NumberPicker p = new NumberPicker(context);
			p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			return p;
		}

		private void fill(NumberPicker p, String[] values, String selected) {
			if (values.length == 0)
				values = new String[] { "" };
			// Displayed values are cleared first so the old array is never paired with the new
			// range.
			p.setDisplayedValues(null);
			p.setMinValue(0);
			p.setMaxValue(values.length - 1);
			p.setDisplayedValues(values);
			// A selection not in the list, including null, selects the first entry.
			p.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
		}

		public String getCurrentProviceName() {
			return pro.getDisplayedValues()[pro.getValue()];
		}

		public String getCurrentCityName() {
			return city.getDisplayedValues()[city.getValue()];
		}
	}
}
