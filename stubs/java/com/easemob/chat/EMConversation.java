// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): the messages with one user or group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unread;

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnsetMsgCount() {
		unread = 0;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
