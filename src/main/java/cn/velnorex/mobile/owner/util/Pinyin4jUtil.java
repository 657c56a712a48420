/*
 * Transliterates each character on its own with pinyin4j: lower case, no tone marks, ü written as
 * v, and the first reading for characters with several.
 */
package cn.velnorex.mobile.owner.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音
 */
public class Pinyin4jUtil {

	/** 汉字转为小写无声调拼音（多音字取第一个读音），其他字符原样保留；null返回"" */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		if (src != null) {
			for (char c : src.toCharArray()) {
				String[] py = null;
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
				}
				// Characters with no reading give null or an empty array, and conversion
				// exceptions are ignored, so the character is kept as is; for example "A1" stays
				// "A1".
				sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
			}
		}
		return sb.toString();
	}
}
