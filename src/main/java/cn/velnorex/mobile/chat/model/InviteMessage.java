/*
 * Plain holder for one friend or group invite notice: sender, time, reason, group id and name, and
 * a status.
 */
package cn.velnorex.mobile.chat.model;

/** 好友申请、群组邀请等通知 */
public class InviteMessage {
	private String from;
	/**
	 * InviteMessgeDao writes this value to an integer column.
	 */
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	/**
	 * InviteMessgeDao stores the constant's name, so renaming a constant changes what new rows
	 * hold, and the new name no longer matches older rows.
	 */
	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意 */
		BEAGREED,
		/** 被申请 */
		BEAPPLYED
	}

	public String getFrom() { return from; }
	public long getTime() { return time; }
	public String getReason() { return reason; }
	public String getGroupId() { return groupId; }
	public String getGroupName() { return groupName; }
	public InviteMesageStatus getStatus() { return status; }
	public void setFrom(String from) { this.from = from; }
	public void setTime(long time) { this.time = time; }
	public void setReason(String reason) { this.reason = reason; }
	public void setGroupId(String groupId) { this.groupId = groupId; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public void setStatus(InviteMesageStatus status) { this.status = status; }
}
