/*
 * Shared constants: the broadcast action and CALL_STATE extra values that ConnectService sends out
 * for call events, and the account fields that ConnectService.connectUP passes to
 * UCSService.connect when logging in.
 */
package com.dalritra.sdk.config;

public class Config {
	
	/** 广播参数 拨打电话状态 */
	public static final String ACTION_CALL_STATE = "cn.velnorex.ecar@com.yzx.intent.action.CALL_STATE";
	public static final String CALL_STATE_ON_ALERTING = "onAlerting";
	public static final String CALL_STATE_ON_ANSWER = "onAnswer";
	public static final String CALL_STATE_ON_DIALFAILED = "onDialFailed";
	public static final String CALL_STATE_ON_HANGUP = "onHangUp";
	
	/** 云之讯网络电话相关配置 */
	public static String ACCOUNT_SID = "YOUR_ACCOUNT_SID" ;//云之讯主账号Id
	public static String ACCOUNT_TOKEN = "YOUR_ACCOUNT_TOKEN";//云之讯Token授权令牌，与主账号Id一起使用
	public static String APPID = "YOUR_APP_ID";//应用Id
	public static String ACCOUNT_CLIENT = "";//客户端ID
	public static String ACCOUNT_CLIENT_PASS = "";//客户端ID密码
	
}
