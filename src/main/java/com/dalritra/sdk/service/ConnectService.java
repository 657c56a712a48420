/*
 * Runs the calling SDK inside an Android service and passes its call events to the rest of the app
 * as broadcasts. onCreate registers initReceiver and both listeners before calling
 * UCSService.init; the init-success broadcast then triggers connectUP, which logs in with the
 * account values from Config. The alerting, answer, dial-failure and hang-up callbacks each send
 * an ACTION_CALL_STATE broadcast whose CALL_STATE extra names the event, and the failure and
 * hang-up ones also carry the reason message and code. Most other callbacks only log. onDestroy
 * removes what onCreate added and then uninitialises the SDK.
 */
package com.dalritra.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.reason.UcsReason;
import com.dalritra.sdk.config.Config;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.Date;

public class ConnectService extends Service implements ConnectionListener,CallStateListener{

	private static final String TAG = "ConnectService";
	/**
	 * Millisecond timestamps from Date.getTime: timeStart is set in onAnswer and timeEnd in
	 * onHangUp, and they are used only for the logged call length.
	 */
	private long timeStart;
	private long timeEnd;
	
	/**
	 * 初始化广播接收对象
	 */
	private BroadcastReceiver initReceiver = new BroadcastReceiver() {//注册广播，接收初始化成功后的消息。
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter built in onCreate holds only ACTION_INIT_SUCCESS, so this branch is the
			// only one this receiver handles.
			if(action.equals(UCSService.ACTION_INIT_SUCCESS)){
				connectUP();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "云之讯网络电话服务 --> onCreate()");
		UCSService.initAction(this);
		IntentFilter filter = new IntentFilter();
        filter.addAction(UCSService.ACTION_INIT_SUCCESS);
        // The receiver is registered before init is called, so it is already listening when the
        // init-success broadcast that leads to connectUP is sent.
        registerReceiver(initReceiver, filter);//注册初始化广播
        UCSService.addConnectionListener(this);//添加注册监听
        UCSCall.addCallStateListener(this);//添加电话状态监听
        UCSService.init(getApplicationContext(), true);//初始化SDK
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "云之讯网络电话服务 --> onDestroy()");
		// All teardown steps share one try block, so an exception in any step skips the steps
		// after it, while super.onDestroy still runs.
		try {
			unregisterReceiver(initReceiver);
			UCSService.removeConnectionListener(this);
			UCSCall.removeCallStateListener(this);
			UCSService.uninit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConnectionFailed(UcsReason reason) {//注册失败
		Log.d(TAG, "云之讯网络电话服务 --> onConnectionFailed()");
	}
	
	@Override
	public void onConnectionSuccessful() {//注册成功
		Log.d(TAG, "云之讯网络电话服务 --> onConnectionSuccessful()");
	}
	
	/**
	 * SDK连接账号注册并建立通道
	 */
	private void connectUP(){
		Log.d(TAG, "云之讯网络电话服务 --> connectUP()");
		// The client ID and password come from Config as they currently stand, and the two leading
		// arguments are passed as null.
		UCSService.connect(null, null, Config.ACCOUNT_SID, Config.ACCOUNT_TOKEN, Config.ACCOUNT_CLIENT, Config.ACCOUNT_CLIENT_PASS);//连接账号注册
	}
	
	@Override
	public void onAlerting(String callId) {
		Log.d(TAG, "云之讯网络电话服务 --> onAlerting()");
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ALERTING);
		sendBroadcast(intent);
	}

	@Override
	public void onAnswer(String callId) {//接听电话建立通话成功
		Log.d(TAG, "云之讯网络电话服务 --> onAnswer()");
		Date timeStartDate = new Date();
		// Start of the call for the duration logged in onHangUp.
		timeStart = timeStartDate.getTime();
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ANSWER);
		sendBroadcast(intent);
	}

	@Override
	public void onCallBackSuccess() {
		Log.d(TAG, "云之讯网络电话服务 --> onCallBackSuccess()");
	}

	/**
	 * The chat-room, conference, DTMF and network callbacks only log and send no broadcast.
	 */
	@Override
	public void onChatRoomIncomingCall(String roomid, String callId,String callerNum, String called, String muteJoin) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomIncomingCall()");
	}

	@Override
	public void onChatRoomModeConvert(String chatroomMode) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomModeConvert()");
	}

	@Override
	public void onChatRoomState(String reason, ArrayList stateChange) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomState()");
	}

	@Override
	public void onConferenceModeConvert(String conferenceMode) {
		Log.d(TAG, "云之讯网络电话服务 --> onConferenceModeConvert()");
	}

	@Override
	public void onConferenceState(String conferenceid, ArrayList memberStates) {
		Log.d(TAG, "云之讯网络电话服务 --> onConferenceState()");
	}

	@Override
	public void onDTMF(int dtmf) {
		Log.d(TAG, "云之讯网络电话服务 --> onDTMF()");
	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {//拨打失败
		Log.d(TAG, "云之讯网络电话服务 --> onDialFailed()"+reason.getMsg()+"_"+reason.getReason());
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_DIALFAILED);
		// Only the dial-failure and hang-up broadcasts carry UcsReasonMsg and UcsReasonCode.
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}

	@Override
	public void onHangUp(String message, UcsReason reason) {//拨打电话结束
		Date date = new Date();
		timeEnd = date.getTime();
		Log.d(TAG, "云之讯网络电话服务 --> onHangUp()");
		// Answered at 1000 ms and hung up at 61000 ms logs 60000ms. If no call has been answered
		// since the service was created, timeStart is still 0, and the value is the full timeEnd.
		Log.d(TAG, "云之讯网络电话服务 --> 时间差:"+(timeEnd-timeStart)+"ms");
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_HANGUP);
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}
	
	@Override
	public void onIncomingCall(String callId, String callerNum,String called, String muteJoin, String callkey) {//接收VoIP来电通知
		Log.d(TAG, "云之讯网络电话服务 --> onIncomingCall()");
		callerNum.equals("0");
	}
	@Override
	public void onNetworkState(int networkType) {
		Log.d(TAG, "云之讯网络电话服务 --> onNetworkState()");
	}

}
