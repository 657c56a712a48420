/*
 * Starts the post-login session using credentials stored in preferences. It logs in to the chat
 * SDK and, on success, registers one listener that passes every incoming message to
 * MessageServiceListener. In parallel it posts the user id to fetch the network-phone account,
 * stores it in the phone SDK's Config fields and starts ConnectService. The two requests are
 * independent, so either can fail while the other succeeds, and failures are only logged.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.chat.listener.MessageServiceListener;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.dalritra.sdk.config.Config;
import com.dalritra.sdk.service.ConnectService;
import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录后的会话：登录环信并接收消息，取网络电话账号并启动网络电话服务
 */
public class SessionUtil {

	private static final String TAG = "SessionUtil";
	/**
	 * The application context is kept because it is used by callbacks that run after the calling
	 * screen may be gone.
	 */
	private static Context app;
	private static boolean listening;

	public static void start(Context context) {
		app = context.getApplicationContext();
		EMChatManager.getInstance().login(UtilPreference.getStringValue(app, "channelId"),
				UtilPreference.getStringValue(app, "password"), new EMCallBack() {
					@Override
					public void onSuccess() {
						// The static flag stops repeated start calls from adding a second
						// listener, which would deliver each message twice.
						if (!listening) {
							listening = true;
							EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
								@Override
								public void onMessage(EMMessage message) {
									MessageServiceListener.getInstance(app).onMessageManager(message);
								}
							});
						}
					}

					@Override
					public void onError(int code, String message) {
						Log.e(TAG, "环信登录失败:" + message);
					}
				});
		RequestParams params = new RequestParams();
		params.add("usrId", UtilPreference.getStringValue(app, "userId"));
		HttpUtil.post(ConfigApp.HC_GET_CLIENT, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				try {
					JSONObject obj = new JSONObject(body).getJSONObject("obj");
					Config.ACCOUNT_CLIENT = obj.getString("clientNumber");
					Config.ACCOUNT_CLIENT_PASS = obj.getString("clientPwd");
					// The service starts only after both fields parse; a missing key jumps to the
					// catch and the service is not started.
					app.startService(new Intent(app, ConnectService.class));
				} catch (Exception e) {
					Log.e(TAG, "网络电话账号有误:" + body);
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.e(TAG, "获取网络电话账号失败:" + error.getMessage());
			}
		});
	}
}
