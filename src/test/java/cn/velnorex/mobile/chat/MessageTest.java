/*
 * Checks how incoming EaseMob messages are routed by their tipType attribute once ActivityHome has
 * signed in to chat: some are rebroadcast inside the app and notified, some are written to the
 * new_friends_msgs table of ecar_chat.db, and some are saved into a group conversation. Before
 * each test the app's singletons are cleared by reflection, the user preferences are set and the
 * home screen is started. receive() then delivers a text message from admin and drains the main
 * looper so the handlers have run before the checks.
 */
package cn.velnorex.mobile.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.chat.listener.MessageServiceListener;
import cn.velnorex.mobile.chat.listener.Notifier;
import cn.velnorex.mobile.chat.listener.NotifierListener;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.owner.activity.ActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming EaseMob messages, routed by MessageServiceListener once the home screen has signed in to chat. */
public class MessageTest extends AppTest {

	/**
	 * Broadcasts caught by listen(), in arrival order.
	 */
	private final List<Intent> received = new ArrayList<Intent>();

	@Before
	public void signIn() throws Exception {
		// the app keeps these per process; each test here is a new app
		for (Class<?> c : new Class<?>[] { MessageServiceListener.class, NotifierListener.class, Notifier.class,
				MainConstant.class }) {
			// Each class keeps its singleton in a static field named instance; nulling it drops
			// the one built for an earlier test's app.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		pref("userId", "1001");
		pref("channelId", "u1001");
		// The home screen is started last, after the preferences it signs in with are in place.
		start(ActivityHome.class);
	}

	@Test
	public void trafficMessageIsBroadcastAndNotified() {
		listen("cn.velnorex.ecar@trafficType");
		EMMessage m = receive("liveTraffic", "前方拥堵");
		// The broadcast carries the message's id, and the first notification's text is the message
		// body.
		assertEquals(m.getMsgId(), received.get(0).getStringExtra("msgid"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("前方拥堵", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void acceptedFriendIsSavedAsInvite() {
		listen("cn.velnorex.ecar@contactType");
		// The new-friends entry of the contact list counts unread invitations, and an accepted
		// request must add exactly one.
		User newFriends = MainConstant.getInstance(app()).getContactList().get("item_new_friends");
		int unread = newFriends.getUnreadMsgCount();
		receive("agreeFriend", "u2002");
		assertEquals(1, received.size());
		assertEquals(unread + 1, newFriends.getUnreadMsgCount());
		Cursor c = app().openOrCreateDatabase("ecar_chat.db", 0, null)
				.rawQuery("select status from new_friends_msgs where username=?", new String[] { "u2002" });
		assertTrue(c.moveToFirst());
		assertEquals("BEAGREED", c.getString(0));
	}

	@Test
	public void friendRequestIsSavedWithItsText() {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		// This request comes from the requester itself rather than admin, so its row is keyed by
		// u7722 and its body is stored as the reason.
		m.setFrom("u7722");
		m.setAttribute("tipType", "applyFriend");
		m.addBody(new TextMessageBody("I'm 李雷, 同小区的"));
		EMChatManager.getInstance().receive(m);
		// Idling runs the queued main-thread work before the database is read.
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = app().openOrCreateDatabase("ecar_chat.db", 0, null)
				.rawQuery("select status, reason from new_friends_msgs where username=?", new String[] { "u7722" });
		assertTrue(c.moveToFirst());
		assertEquals("BEINVITEED", c.getString(0));
		assertEquals("I'm 李雷, 同小区的", c.getString(1));
	}

	@Test
	public void groupNoticeReloadsGroups() throws Exception {
		listen("cn.velnorex.ecar@groupType");
		receive("delGroup", "{\"groupId\":\"g2\",\"groupName\":\"旧群\"}");
		assertEquals(1, received.size());
		// The group notice triggers a reload whose result is written to the groups preference,
		// which then contains 车友群.
		waitFor(() -> pref("groups").contains("车友群"));
	}

	@Test
	public void groupJoinAcceptedByANonContactIsSaved() {
		// No receiver is registered here; the acceptance is stored as a text message in the g7
		// conversation that names the accepter.
		receive("agreeJoinGroup", "{\"groupId\":\"g7\",\"groupName\":\"车友群\",\"accepter\":\"u9001\"}");
		List<EMMessage> saved = EMChatManager.getInstance().getConversation("g7").getAllMessages();
		assertEquals("u9001同意了你的群聊申请", ((TextMessageBody) saved.get(saved.size() - 1).getBody()).getMessage());
	}

	/**
	 * Registers a non-exported receiver that appends every intent for the action to received.
	 */
	private void listen(String action) {
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Builds a received text message from admin with the given tipType and body, then idles the
	 * main looper so the app handles it before returning.
	 */
	private static EMMessage receive(String tipType, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("admin");
		m.setAttribute("tipType", tipType);
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().receive(m);
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}
}
