/*
 * Reads and writes one private SharedPreferences file shared with the chat module. Every write
 * calls commit, so it finishes before returning. Missing strings read as an empty string and
 * missing booleans as false, so absent keys look the same as stored defaults. The two clear
 * methods differ: one drops only the stored credentials, the other removes everything except
 * credentials, login history, user type and keys with per-user prefixes.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（与chat模块共用同一个文件）
 */
public class UtilPreference {

	public static final String NAME = "ecar_preference";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static boolean getBooleanValue(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** 保存当前车辆信息 */
	public static void saveCarInfo(Context context, String carId, String chePai, String deviceNo, String isBandObd) {
		// All four fields go in one commit so they change together.
		sp(context).edit().putString("carId", carId).putString("chePai", chePai)
				.putString("deviceNo", deviceNo).putString("isBandObd", isBandObd).commit();
	}

	/** 不保存用户名和密码 */
	public static void clearLocalValues(Context context) {
		sp(context).edit().remove("userName").remove("password").commit();
	}

	/** 退出登录：清除登录信息，保留用户名、密码、登录历史和各用户的设置 */
	public static void clearNotKeyValues(Context context) {
		SharedPreferences.Editor editor = sp(context).edit();
		// Removals are queued on one editor while the current keys are read, then committed once;
		// for example keys starting with carHistory_ survive while carId is removed.
		for (String key : sp(context).getAll().keySet()) {
			if (!key.equals("userName") && !key.equals("password") && !key.equals("login_history")
					&& !key.equals("isCarUser") && !key.startsWith("homepage_layout_") && !key.startsWith("carHistory_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
