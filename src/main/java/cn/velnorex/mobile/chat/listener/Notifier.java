/*
 * Posts status-bar notifications and plays the new-message vibration and ringtone. One instance,
 * created by the synchronized getInstance with the first context, holds that context and the
 * NotificationManager. notifyNewMsg builds each notification with a random id, so every call adds
 * a new entry. notifyOnNewMsg throttles alerts to one per second and reuses a ringtone shared as a
 * static field, which stop() halts and clears.
 */
package cn.velnorex.mobile.chat.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import cn.velnorex.ecar.chat.R;

import com.easemob.chat.EMChatManager;

import java.util.Random;

/**
 * 通知
 */
public class Notifier  {
	
	private Context context;
	private long lastNotifyTime;
	private static Notifier instance; 
	private NotificationManager notificationManager;
	private static final String TAG = "Notifier";
	
	/**
	 * Seeded with the current time. It supplies both the PendingIntent request codes and the
	 * notification ids.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	
	private Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public synchronized static Notifier getInstance(Context context){
		if(instance == null){
			instance = new Notifier(context);
		}
		return instance;
	}
	/**
	 * 自定义提示消息
	 * @param intent 点击消息后进入的界面
	 * @param message
	 * @param title
	 */
	@SuppressWarnings("deprecation")
	public void notifyNewMsg(Intent intent, String message, String title) {
		Log.i(TAG,message);
		Notification notification = new Notification();

        notification.icon = R.drawable.ic_launcher;
        // Lights, sound and vibration are combined bit by bit into one defaults mask, which is
        // later copied onto the builder.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.tickerText = message;
        
        //点击跳转
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code keeps each PendingIntent distinct, so notifications do not
        // overwrite each other's Intent extras. FLAG_UPDATE_CURRENT applies only if a code happens
        // to repeat.
        PendingIntent pending = PendingIntent.getActivity(context,
				random.nextInt(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The earlier Notification object only holds the icon, defaults and time. It is replaced
        // by the builder's result below.
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(notification.icon)
        		.setDefaults(notification.defaults).setAutoCancel(true).setWhen(notification.when).setTicker(message)
        		.setContentTitle(title).setContentText(message).setContentIntent(pending);
        // From API 26 a notification must name a channel. Creating "chat" again on later calls
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
        	notificationManager.createNotificationChannel(new NotificationChannel("chat", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        	builder.setChannelId("chat");
        }
        notification = builder.build();
        
        // A random id means each message posts its own entry instead of replacing the previous
        // one.
        notificationManager.notify(random.nextInt(),notification);

	}

	/**
	 * Static, so one ringtone is shared through the process. It is looked up once and reused until
	 * stop() clears it.
	 */
	static Ringtone ringtone = null;

	public void stop() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}

	public void notifyOnNewMsg() {
		try {
			// Calls within one second of the last alert are dropped. For example, a call 400 ms
			// after the previous one does nothing, while one 1200 ms after vibrates and rings.
			if (System.currentTimeMillis() - lastNotifyTime < 1000) {
				return;
			}
			lastNotifyTime = System.currentTimeMillis();
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
			

			if (ringtone == null) {
				Uri notiUri = null;
				// A ring URI set in the SDK chat options takes priority over the system default
				// notification sound.
				if (EMChatManager.getInstance().getChatOptions().getNotifyRingUri() == null) {
				    notiUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}else{
					notiUri = EMChatManager.getInstance().getChatOptions().getNotifyRingUri();
				}
				ringtone = RingtoneManager.getRingtone(context, notiUri);
				// When no ringtone can be resolved, the field stays null, so the lookup is tried
				// again on the next alert.
				if (ringtone == null) {
					Log.d("notify", "cant find defaut ringtone at:"+notiUri.getPath());
					return;
				}
			}

			// A ringtone that is already playing is not restarted, so rapid alerts do not stack
			// sounds.
			if (!ringtone.isPlaying()) {
				ringtone.play();

				String vendor = Build.MANUFACTURER;

				// 三星设备上3秒后停止铃声
				if (vendor != null && vendor.toLowerCase().contains("samsung")) {
					// A background thread waits three seconds and then stops the shared ringtone
					// if it is still playing.
					Thread ct = new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
								if (ringtone.isPlaying()) {
									ringtone.stop();
								}
							} catch (Exception e) {
							}
						}
					};
					ct.start();
				}
			}
		} catch (Exception e) {
			// Any failure in the alert path is printed and swallowed, so message handling carries
			// on.
			e.printStackTrace();
		}
	}

	

}
