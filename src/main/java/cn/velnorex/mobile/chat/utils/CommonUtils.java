/*
 * Returns the class name of the top activity in the most recent running task, or an empty string
 * when none is available.
 */
package cn.velnorex.mobile.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 通用工具
 */
public class CommonUtils {

	/** 前台任务栈顶Activity的类名，取不到时返回"" */
	@SuppressWarnings("deprecation")
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
