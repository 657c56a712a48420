/*
 * A contact with a fixed nickname and a mutable unread-message count that starts at zero.
 */
package cn.velnorex.mobile.chat.model;

/** 联系人 */
public class User {
	private String nick;
	private int unreadMsgCount;
	public User(String nick) { this.nick = nick; }
	public String getNick() { return nick; }
	public int getUnreadMsgCount() { return unreadMsgCount; }
	public void setUnreadMsgCount(int unreadMsgCount) { this.unreadMsgCount = unreadMsgCount; }
}
