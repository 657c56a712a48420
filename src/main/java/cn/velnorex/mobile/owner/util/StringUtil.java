/*
 * Collects string checks, lenient number and date parsing, date arithmetic and form validation.
 * The parsers never throw: numbers fall back to a default or null, and dates fall back to null or
 * to the input string, so callers get the original text back when a pattern does not match. Each
 * date call builds a new Locale.CHINA formatter.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串、数字、日期工具
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		// Whitespace is not blank here: " " returns false, so callers trim first when needed.
		return str == null || str.length() == 0;
	}

	public static String valueOf(Object obj) {
		return obj == null ? "" : String.valueOf(obj);
	}

	public static int getInt(String str) {
		return getInt(str, 0);
	}

	public static int getInt(String str, int def) {
		try {
			// Trimming lets " 42 " parse to 42; null, "4.2" or text beyond the int range land in
			// the catch and return def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 无法解析时返回null */
	public static Double getDouble(String str) {
		try {
			return Double.valueOf(str.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static double getDouble(String str, double def) {
		Double d = getDouble(str);
		return d == null ? def : d;
	}

	public static float getFloat(String str) {
		return getFloat(str, 0f);
	}

	public static float getFloat(String str, float def) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isNumeric(String str) {
		// Digits are required on both sides of a decimal point: "-3.5" passes, while ".5", "5."
		// and "+5" fail.
		return !isBlank(str) && str.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isChinese(char c) {
		// Covers the basic CJK Unified Ideographs range only, so extension characters return
		// false.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	public static boolean isCellPhone(String str) {
		// Exactly eleven digits starting with 1, with no country code or separators.
		return str != null && str.matches("1\\d{10}");
	}

	/** 车牌号：省份简称 + 字母 + 5到6位字母数字 */
	public static boolean isCarPlate(String str) {
		return str != null && str.matches("[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{5,6}");
	}

	/** 姓名：2到15个汉字或字母 */
	public static boolean isName(String str) {
		// The character class also allows the middle dot ·, which counts toward the 2 to 15
		// length.
		return str != null && str.matches("[\u4e00-\u9fa5A-Za-z·]{2,15}");
	}

	public static String getCurrentDate() {
		return getCurrentDate("yyyy-MM-dd");
	}

	public static String getCurrentDate(String format) {
		return getDate(new Date(), format);
	}

	/** 当前年月 yyyy-MM */
	public static String getCurrentDate2() {
		return getCurrentDate("yyyy-MM");
	}

	/** 比较两个年月（yyyy-MM）：小于-1，等于0，大于1 */
	public static int compareDate2(String date1, String date2) {
		Date d1 = getDate(date1, "yyyy-MM");
		Date d2 = getDate(date2, "yyyy-MM");
		// Unparseable input on either side gives 0, the same result as equal months.
		if (d1 == null || d2 == null) {
			return 0;
		}
		// signum maps compareTo's result to exactly -1, 0 or 1.
		return Integer.signum(d1.compareTo(d2));
	}

	/** 解析失败返回null */
	public static Date getDate(String date, String format) {
		try {
			// parse reads only a matching prefix, so a full date parsed with yyyy-MM keeps only
			// its year and month.
			return new SimpleDateFormat(format, Locale.CHINA).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDate(Date date, String format) {
		return date == null ? null : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static String getDateForFormat(String date, String format) {
		Date d = getDate(date, format);
		// Parsing and formatting with one pattern normalises padding, for example a month written
		// without a leading zero gains one. Unparseable input is returned unchanged.
		return d == null ? date : getDate(d, format);
	}

	/** 取日期时间中的时分 */
	public static String getTime(String dateTime) {
		Date d = getDate(dateTime, "yyyy-MM-dd HH:mm:ss");
		// Unparseable input comes back as the input itself, or as an empty string for null, never
		// as null.
		return d == null ? valueOf(dateTime) : getDate(d, "HH:mm");
	}

	public static String dayCalculate(String date, int days) {
		return calculate(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, days);
	}

	public static String monthCalculate(String date, int months) {
		return calculate(date, "yyyy-MM", Calendar.MONTH, months);
	}

	private static String calculate(String date, String format, int field, int amount) {
		Date d = getDate(date, format);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar.add carries over, so adding 1 to month 12 gives month 1 of the next year;
		// unparseable input was already returned unchanged.
		c.add(field, amount);
		return getDate(c.getTime(), format);
	}

	/** 金额显示：去掉多余的0 */
	public static String getZeroToStr(double value) {
		// 0.## keeps at most two decimals and drops trailing zeros: 12.50 prints as 12.5 and 3.0
		// as 3.
		return new DecimalFormat("0.##").format(value);
	}

	public static String generateGUID() {
		// Gives 32 hex characters once the hyphens are removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean verifyEditText(EditText et) {
		// Whitespace-only text counts as empty, and the hint doubles as the error text when one is
		// set.
		if (isBlank(et.getText().toString().trim())) {
			et.setError(et.getHint() == null ? "不能为空" : et.getHint());
			et.requestFocus();
			return false;
		}
		return true;
	}

	public static boolean verifyTextView(TextView tv, Context context) {
		// The field's hint becomes the toast text, with 请选择 used when there is none.
		return verifyTextView(tv, context, tv.getHint() == null ? "请选择" : tv.getHint().toString());
	}

	public static boolean verifyTextView(TextView tv, Context context, String msg) {
		if (isBlank(tv.getText().toString().trim())) {
			ToastUtil.showS(context, msg);
			return false;
		}
		return true;
	}
}
