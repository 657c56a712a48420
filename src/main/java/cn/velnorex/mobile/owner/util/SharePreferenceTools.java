package cn.velnorex.mobile.owner.util;

/**
 * 全局标记
 */
public class SharePreferenceTools {

	/** 通话窗口是否在显示 */
	public static boolean phoneFlag;
}
