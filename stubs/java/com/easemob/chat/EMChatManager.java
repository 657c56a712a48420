// Stand-in for the EaseMob chat SDK (a messaging and sign-in server; no registry serves it): signs in any non-empty id,
// keeps messages per conversation in memory and hands incoming ones (receive) to the registered listeners.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();
	private final EMChatOptions options = new EMChatOptions();
	private String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.trim().length() == 0) {
			callback.onError(-1, "用户名不能为空");
			return;
		}
		user = userName;
		callback.onSuccess();
	}

	public void addMessageListener(EMMessageListener l) {
		listeners.add(l);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (user == null) {
			callback.onError(-2, "未登录");
			return;
		}
		message.setFrom(user);
		saveMessage(message);
		callback.onSuccess();
	}

	/** An incoming message from the server: kept as unread, then given to every listener. */
	public void receive(EMMessage message) {
		saveMessage(message);
		getConversation(message.peer()).unread++;
		for (EMMessageListener l : new ArrayList<EMMessageListener>(listeners)) l.onMessage(message);
	}

	public void saveMessage(EMMessage message) {
		getConversation(message.peer()).messages.add(message);
	}

	public EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null) conversations.put(userName, c = new EMConversation());
		return c;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation c : conversations.values())
			for (EMMessage m : c.messages)
				if (m.getMsgId().equals(msgId)) return m;
		return null;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}
}
