/*
 * Read-only alarm setting with id, name and two string flags for message and phone notices; the
 * flags must be compared as strings.
 */
package cn.velnorex.mobile.owner.model;

/** 报警设置：短信/电话通知，"1" 为开启 */
public class SettingAlarmVO {
	private String warnId;
	private String warnName;
	private String isSetMsg;
	private String isSetPhone;
	public String getWarnId() { return warnId; }
	public String getWarnName() { return warnName; }
	public String getIsSetMsg() { return isSetMsg; }
	public String getIsSetPhone() { return isSetPhone; }
}
