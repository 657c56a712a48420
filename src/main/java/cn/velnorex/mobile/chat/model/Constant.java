/*
 * Maps tipType codes carried by pushed messages to Chinese display texts in two fixed tables, one
 * for contact notices and one for group notices.
 */
package cn.velnorex.mobile.chat.model;

import java.util.HashMap;
import java.util.Map;

/** 消息类型（tipType） */
public class Constant {
	/**
	 * Both maps are filled once in the static block and returned by reference, so callers can
	 * still modify them.
	 */
	private static final Map<String, String> CONTACT_TIP_TYPE = new HashMap<String, String>();
	private static final Map<String, String> GROUP_TIP_TYPE = new HashMap<String, String>();
	static {
		CONTACT_TIP_TYPE.put("applyFriend", "申请添加关系");
		CONTACT_TIP_TYPE.put("agreeFriend", "同意添加好友申请");
		GROUP_TIP_TYPE.put("applyGroup", "申请加入群组");
		GROUP_TIP_TYPE.put("agreeJoinGroup", "同意加入群组申请");
		GROUP_TIP_TYPE.put("inviteUserToGroup", "邀请加入群组");
		GROUP_TIP_TYPE.put("delUserFromGroup", "移除群组");
		GROUP_TIP_TYPE.put("delGroup", "管理员解散群组");
	}

	/** 通讯录消息 */
	public static Map<String, String> getContactTipType() { return CONTACT_TIP_TYPE; }

	/** 群组通知消息 */
	public static Map<String, String> getGroupTipType() { return GROUP_TIP_TYPE; }
}
