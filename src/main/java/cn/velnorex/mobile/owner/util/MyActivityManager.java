/*
 * Tracks activities in a list so the app can close several screens at once: return to the home
 * screen chosen by the isCarUser preference, log out to the login screen in a fresh task, or close
 * everything. Activities register through addActivity, which also prunes finishing ones. Each
 * finishAll call empties the list, including any home screens it left open.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityHomeAgent;
import cn.velnorex.mobile.owner.activity.ActivityLogin;

/**
 * 界面管理：返回首页、退出登录、退出程序
 */
public class MyActivityManager {

	private static final MyActivityManager instance = new MyActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Context context) {
		// Iterating backwards keeps the remaining indices valid while removing.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		// A context that is not an activity is ignored, and the contains check stops a screen that
		// registers twice from being listed twice.
		if (context instanceof Activity && !activities.contains(context)) {
			activities.add((Activity) context);
		}
	}

	private void finishAll(boolean keepHome) {
		for (Activity activity : activities) {
			if (keepHome && (activity instanceof ActivityHome || activity instanceof ActivityHomeAgent)) {
				continue;
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared even of skipped home screens, so they must register again to be
		// closed by a later call.
		activities.clear();
	}

	/** 返回首页 */
	public void backToMain(Context context) {
		finishAll(true);
		Class<?> home = UtilPreference.getBooleanValue(context, "isCarUser") ? ActivityHome.class : ActivityHomeAgent.class;
		Intent intent = new Intent(context, home);
		// CLEAR_TOP with SINGLE_TOP reuses an existing home instance in the task instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/** 退出当前登录 */
	public void logout(Context context) {
		finishAll(false);
		Intent intent = new Intent(context, ActivityLogin.class);
		// NEW_TASK with CLEAR_TASK starts login as the root of a new task, which also removes
		// screens that never registered.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** 退出程序 */
	public void exit(Context context) {
		finishAll(false);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
