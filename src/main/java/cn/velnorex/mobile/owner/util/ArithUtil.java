/*
 * Decimal helpers built on BigDecimal that avoid binary floating-point drift, plus a locale-aware
 * formatter.
 */
package cn.velnorex.mobile.owner.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 精确计算
 */
public class ArithUtil {

	public static double mul(String v1, String v2) {
		// Strings parse exactly, so "0.1" times "3" gives 0.3. Bad text throws
		// NumberFormatException.
		return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
	}

	public static double add(double v1, double v2) {
		// add(0.1, 0.2) returns 0.3, not 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double round(double v, int scale) {
		// HALF_UP: round(2.345, 2) gives 2.35.
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 保留固定位小数，千位分隔 */
	public static String formatFractionDigits(double v, int digits) {
		// Uses the default locale, so 1234.5 with 2 digits becomes "1,234.50" in English.
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
		return format.format(v);
	}
}
