/*
 * Turns an incoming chat message into a status-bar notification through Notifier, using an intent
 * that launches the app. A single lazily created instance keeps only the application context, so
 * the caller's activity is not held.
 */
package cn.velnorex.mobile.chat.listener;

import android.content.Context;
import android.content.Intent;

import cn.velnorex.mobile.chat.utils.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 收到消息时在通知栏提示，点击打开应用
 */
public class NotifierListener {

	private static NotifierListener instance;
	private final Context context;

	private NotifierListener(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NotifierListener getInstance(Context context) {
		if (instance == null) {
			instance = new NotifierListener(context);
		}
		return instance;
	}

	/** 聊天消息（tipType为空）以发送人为标题，其他推送以应用名为标题 */
	public void onNotifierManager(EMMessage message, String tipType) {
		// Non-text bodies get a fixed generic notification text.
		String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage()
				: "收到一条新消息";
		// Chat messages take the nickname attribute as the title and fall back to the sender id.
		String title = StringUtil.isBlank(tipType) ? message.getStringAttribute("nickname", message.getFrom())
				: context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// When the package has no launch intent, an empty intent is passed instead.
		Notifier.getInstance(context).notifyNewMsg(intent == null ? new Intent() : intent, text, title);
	}
}
