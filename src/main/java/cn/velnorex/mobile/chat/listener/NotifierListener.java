package cn.velnorex.mobile.chat.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.velnorex.mobile.chat.utils.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 收到消息时在通知栏提示，点击打开应用
 */
public class NotifierListener {

	private static NotifierListener instance;
	private final Context context;
	private final NotificationManager manager;

	private NotifierListener(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized NotifierListener getInstance(Context context) {
		if (instance == null) {
			instance = new NotifierListener(context);
		}
		return instance;
	}

	/** 聊天消息（tipType为空）以发送人为标题，其他推送以应用名为标题 */
	@SuppressWarnings("deprecation")
	public void onNotifierManager(EMMessage message, String tipType) {
		String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage()
				: "收到一条新消息";
		String title = StringUtil.isBlank(tipType) ? message.getStringAttribute("nickname", message.getFrom())
				: context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		int id = message.getMsgId().hashCode();
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(text).setTicker(text).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).setContentIntent(PendingIntent.getActivity(context, id,
						intent == null ? new Intent() : intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("chat", "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("chat");
		}
		manager.notify(id, builder.build());
	}
}
