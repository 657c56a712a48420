/*
 * Sends Easemob text messages. chat prompts for text in a dialog and sends what is entered.
 * addContact sends a fixed friend-request text tagged with tipType "applyFriend". Both go through
 * send, which reports success or failure as a toast with the given text.
 */
package cn.velnorex.mobile.chat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 环信：给某人发消息、申请加好友
 */
public class EaseMobWidget {

	private static final EaseMobWidget instance = new EaseMobWidget();

	public static EaseMobWidget getInstance() {
		return instance;
	}

	/** 输入一条消息发给对方（环信id） */
	public void chat(final Context context, final String channelId) {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("发消息").setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						// Blank or whitespace-only input is rejected before any message is built,
						// and the dialog still closes.
						if (text.length() == 0) {
							Toast.makeText(context, "消息不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						send(context, channelId, text, null, "消息已发送");
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 向对方（环信id）发送好友申请 */
	public void addContact(Context context, String friendId, String channelId) {
		// friendId is only logged; the request itself goes to channelId.
		Log.d("EaseMobWidget", "申请添加好友: " + friendId);
		send(context, channelId, "请求加你为好友", "applyFriend", "好友申请已发送");
	}

	private void send(final Context context, String to, String text, String tipType, final String okMsg) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(to);
		message.addBody(new TextMessageBody(text));
		// Plain chat messages carry no tipType attribute, which lets a receiver tell them apart
		// from friend requests.
		if (tipType != null) {
			message.setAttribute("tipType", tipType);
		}
		// The result callback may run off the main thread, which is why both outcomes go through
		// toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				toast(context, okMsg);
			}

			@Override
			public void onError(int code, String error) {
				toast(context, "发送失败：" + error);
			}
		});
	}

	private void toast(final Context context, final String msg) {
		// Posting to the main looper lets toast be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
