/*
 * Read-only record of a previously used account: username, password and avatar, none of which this
 * class assigns.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 登录过的账号
 */
public class LoginHistoryVO {

	private String username;
	private String password;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAvatar() {
		return avatar;
	}
}
