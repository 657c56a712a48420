/*
 * Holds a process-wide contact map keyed by id, seeded with two fixed entries for new friends and
 * customer service. It also saves the user's group list JSON to the "groups" preference, which
 * ActivityGroups reads each time it resumes.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;

import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.utils.UtilPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天公共数据：联系人（含“新的朋友”、“客服”两个固定项）与所在群组
 */
public class MainConstant {

	private static MainConstant instance;
	private final Context mContext;
	/**
	 * getContactList returns this map itself, so every caller shares and can modify the same
	 * entries.
	 */
	private final Map<String, User> contactList = new HashMap<String, User>();

	private MainConstant(Context context) {
		mContext = context.getApplicationContext();
		contactList.put("item_new_friends", new User("新的朋友"));
		contactList.put("item_customer", new User("客服"));
	}

	public static synchronized MainConstant getInstance(Context context) {
		if (instance == null) {
			instance = new MainConstant(context);
		}
		return instance;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/** 保存用户所在群列表（JSON） */
	public void setGroups(String groups) {
		UtilPreference.saveString(mContext, "groups", groups);
	}
}
