/*
 * Tests for ASCII letters and derives a string's initial through pinyin.
 */
package cn.velnorex.mobile.owner.util;

/**
 * 字母工具
 */
public class LetterUtil {

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** 第一个字的拼音首字母（非汉字为该字符本身），空串返回"" */
	public static String getFirstPinyin(String str) {
		if (StringUtil.isBlank(str)) {
			return "";
		}
		// Only the first character is converted, so "北京" gives "b". isBlank does not trim, so a
		// leading space comes back as " ".
		return Pinyin4jUtil.getPingYin(str.substring(0, 1)).substring(0, 1);
	}
}
