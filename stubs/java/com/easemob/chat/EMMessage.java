// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): a chat message.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps a message's fields in memory; both factories ignore their Type argument, whereas the
 * EaseMob SDK builds a message of that type.
 */
public class EMMessage {
	public enum Type { TXT }

	public enum ChatType { GroupChat }

	final boolean received;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private String from, to, msgId = UUID.randomUUID().toString();
	private Object body;
	ChatType chatType;

	private EMMessage(boolean received) {
		this.received = received;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(true);
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(false);
	}

	/** The conversation this message belongs to: the group, else the other party. */
	String peer() {
		return chatType == ChatType.GroupChat || !received ? to : from;
	}

	public String getStringAttribute(String name, String def) {
		String v = attributes.get(name);
		return v == null ? def : v;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Object getBody() {
		return body;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}
}
