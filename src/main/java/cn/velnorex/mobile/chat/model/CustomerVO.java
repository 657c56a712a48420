/*
 * Keeps a process-wide map from customer-service account name to its unread count, which is stored
 * as a string.
 */
package cn.velnorex.mobile.chat.model;

import java.util.HashMap;
import java.util.Map;

/** 客服会话：每个客服账号的未读消息数 */
public class CustomerVO {
	private static final CustomerVO instance = new CustomerVO();
	private final Map<String, String> unreadMsgNumbers = new HashMap<String, String>();

	public static CustomerVO getInstance() { return instance; }

	public synchronized void addUnreadMsgNumber(String userName, String number) {
		// A repeated name replaces the earlier count.
		unreadMsgNumbers.put(userName, number);
	}
}
