/*
 * Formats a byte count with binary units and two decimals, for example 1572864 becomes 1.50MB.
 * Values under 1024 are printed as whole bytes, like 512B.
 */
package cn.velnorex.mobile.owner.util;

import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

	/** 文件大小显示，如 1.50MB */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
