/*
 * Exposes one shared instance of the owner module's JSON converter under the chat package.
 */
package cn.velnorex.mobile.chat.utils;

/**
 * JSON与对象互转（同 owner 模块）
 */
public class GsonUtil extends cn.velnorex.mobile.owner.util.GsonUtil {

	private static final GsonUtil instance = new GsonUtil();

	public static GsonUtil getInstance() {
		return instance;
	}
}
