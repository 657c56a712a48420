/*
 * Handles each message received from the chat SDK: it caches it, updates the app badge, posts a
 * notification, then routes it by its "tipType" attribute. An empty tipType means ordinary chat
 * and only triggers a chat broadcast. Contact and group types are first handled here: they save
 * invite records, write a synthetic group message or refresh the group list. Then they, like the
 * warning, traffic, club, location and customer-service types, are announced by a broadcast
 * carrying the message id and tipType. The instance and its DAO are created on the first
 * getInstance call, with the context passed at that time.
 */
package cn.velnorex.mobile.chat.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.chat.activity.ActivityGroups;
import cn.velnorex.mobile.chat.db.InviteMessgeDao;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.Constant;
import cn.velnorex.mobile.chat.model.CustomerVO;
import cn.velnorex.mobile.chat.model.InviteMessage;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.utils.BadgeUtil;
import cn.velnorex.mobile.chat.utils.CommonUtils;
import cn.velnorex.mobile.chat.utils.StringUtil;
import cn.velnorex.mobile.chat.utils.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收消息服务
 * 解析消息，发送各类广播，用于聊天窗口，工具栏及引用应用更新UI 
 */
public class MessageServiceListener {
	private static final String TAG = "MessageServiceListener";
	
	/**
	 * Keeps the context from the first getInstance call; later callers' contexts are ignored.
	 */
	private static MessageServiceListener instance;
	private Context mContext;
	private InviteMessgeDao inviteMessgeDao;
	
	public MessageServiceListener(Context context){
		this.mContext = context;
		inviteMessgeDao = new InviteMessgeDao(mContext);
	}
	
	public static MessageServiceListener getInstance(Context context){
		if(instance == null){
			instance = new MessageServiceListener(context);
		}
		return instance;
	}
	
	/**
	 * 接收单聊群聊的消息
	 * @param message
	 */
	public void onMessageManager(EMMessage message){
		if(message == null){
			Log.e(TAG, "发送来的消息为:null");
		}else{
			// Defaults to an empty string, so a message without the attribute takes the ordinary
			// chat branch below.
			String tipType = message.getStringAttribute("tipType", "");
			Log.d(TAG, "发送来消息:from:"+message.getFrom()+",to:"+message.getTo()+",消息类型:"+tipType);
			//消息缓存，工具栏，更新标示
			MessageCache messageCache = MessageCache.getInstance();
			// Caps the cache: once more than 150 messages are held, every type is cleared before
			// the new one is added. For example, with 151 cached, the total becomes 1 after this
			// put.
			if(messageCache.size()>150){
				messageCache.removeAll();
			}
			messageCache.put(tipType, message);
			// Read after the put, so the badge already includes this message if it is a
			// "repairStatus" one.
			int unRead = messageCache.sizeOfBadge();
			BadgeUtil.setBadgeCount(mContext, unRead);
			
			//Notification,状态栏
			NotifierListener.getInstance(mContext).onNotifierManager(message, tipType);
			
			//没有tipType的普通聊天消息
			if(StringUtil.isBlank(tipType)){
				//发送uid广播
				Intent msgIntent = new Intent("cn.velnorex.ecar@chatType");
				msgIntent.putExtra("msgid", message.getMsgId());
				mContext.sendBroadcast(msgIntent);
			}else{
				// Messages with a tipType are treated as text bodies, whose content is either
				// plain text or JSON, depending on the type.
				TextMessageBody msg = (TextMessageBody) message.getBody();
				Log.d(TAG, "web端推送来的消息内容:"+msg.getMessage());
				String broadcast_type = "";
				// The Constant maps serve as sets of tip types; only their keys are checked.
				if(Constant.getContactTipType().containsKey(tipType)){//通讯录消息
					onContactMessage(tipType, message);
					broadcast_type = "cn.velnorex.ecar@contactType";
				}else if(Constant.getGroupTipType().containsKey(tipType)){//群组通知消息
					onGroupMessage(tipType, message);
					broadcast_type = "cn.velnorex.ecar@groupType";
				}else if(tipType.equals("appWarn") || tipType.equals("maintainTips") || tipType.equals("normalTips")
						|| tipType.equals("ofordStatus") || tipType.equals("repairStatus")){//警告提醒
					broadcast_type = "cn.velnorex.ecar@warnType";
				}else if(tipType.equals("liveTraffic")){//实时路况
					broadcast_type = "cn.velnorex.ecar@trafficType";
				}else if(tipType.equals("applyClub")){//App应用俱乐部接口
					broadcast_type = "cn.velnorex.ecar@clubType";
				}else if(tipType.equals("carLocation")){//App车辆地址
					broadcast_type = "cn.velnorex.ecar@locationType";
				}else if(tipType.equals("customerService")){//app个人联系客服,暂支持文本信息
					// The SDK conversation's unread count for the sender is handed to CustomerVO
					// as a string and then reset in the SDK. Next time, only messages that arrived
					// since are read from the SDK.
					int unreadMsgCount = EMChatManager.getInstance().getConversation(message.getFrom()).getUnreadMsgCount();
					CustomerVO.getInstance().addUnreadMsgNumber(message.getFrom(), StringUtil.valueOf(unreadMsgCount));
					EMChatManager.getInstance().getConversation(message.getFrom()).resetUnsetMsgCount();
					saveCustomerMsg();
					broadcast_type = "cn.velnorex.ecar@customerType";
				}

				// A tipType that matches none of the branches leaves broadcast_type empty, so no
				// broadcast is sent. The message is still cached and notified.
				if(!StringUtil.isBlank(broadcast_type) && !StringUtil.isBlank(tipType)){
					//发送uid广播
					Intent msgIntent = new Intent(broadcast_type);
					//消息ID
					msgIntent.putExtra("msgid", message.getMsgId());
					//消息类型
					msgIntent.putExtra("tipType", tipType);
					mContext.sendBroadcast(msgIntent);
				}
			}
		}
	}
	
	/**
	 * 联系人消息
	 * @param tipType
	 */
	private void onContactMessage(String tipType, EMMessage message){
		TextMessageBody msg = (TextMessageBody) message.getBody();
		String content = msg.getMessage();
		// For applyFriend the sender is the applicant and the body is the reason. Contact types
		// other than the two handled here do nothing beyond the broadcast.
		if(tipType.equals("applyFriend")){//申请添加关系
			onContactInvited(message.getFrom(), content);
		}else if(tipType.equals("agreeFriend")){//同意添加好友申请
			// For agreeFriend the body text itself is used as the username of the friend who
			// agreed.
			onContactAgreed(content);
		}
	}
	
	/**
	 * 群组消息
	 * @param tipType
	 */
	private void onGroupMessage(String tipType, EMMessage message){
		TextMessageBody msg = (TextMessageBody) message.getBody();
		try {
			String content = msg.getMessage();
			// The body must be JSON with groupId and groupName. A missing key throws before any
			// branch runs, so no group refresh or record happens for that message.
			JSONObject data = new JSONObject(content);
			String groupId = data.getString("groupId");
			String groupName = data.getString("groupName");
			if(tipType.equals("applyGroup")){//申请加入群组
				String applyer = data.getString("inviter");
				onApplicationReceived(groupId, groupName, applyer, "用户申请加入群");
			}else if(tipType.equals("agreeJoinGroup")){//同意加入群组申请
				//更新群组
				loadGroups();
				String accepter = data.getString("accepter");
				onApplicationAccept(groupId, groupName, accepter);
			}else if(tipType.equals("inviteUserToGroup")){//邀请加入群组
				//更新群组
				loadGroups();
				String applyer = data.getString("inviter");
				onInvitationReceived(groupId, groupName, applyer, "");
			}else if(tipType.equals("delUserFromGroup")){//移除群组
				//更新群组
				loadGroups();
				onUserRemoved(groupId, groupName);
			}else if(tipType.equals("delGroup")){//管理员解散群组
				//更新群组
				loadGroups();
				onGroupDestroy(groupId, groupName);
			}
		} catch (JSONException e) {
			// A parse failure is only printed; onMessageManager still sends the group broadcast
			// afterwards.
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存邀请消息，申请加好友
	 * @param username 申请人
	 * @param reason 申请原因
	 */
	private void onContactInvited(String username, String reason){
		//生成InviteMesage
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		Log.d(TAG, username + "请求加你为好友,reason: " + reason);
		// Recorded as an incoming friend request, stored through the DAO, and counted on the
		// new-friends entry.
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		saveInviteMsg(msg);
	}
	
	/**
	 * 接受同意好友申请
	 * @param username
	 */
	private void onContactAgreed(String username){
		//生成InviteMesage
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		Log.d(TAG, username + "同意了你的好友请求");
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		saveInviteMsg(msg);
	}
	
	/**
	 * 保存申请加入群消息
	 * @param groupId
	 * @param applyer 申请人
	 * @param reason 申请原因
	 */
	private void onApplicationReceived(String groupId, String groupName, String applyer, String reason){
		//生成InviteMesage
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applyer);
		msg.setTime(System.currentTimeMillis());
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		saveInviteMsg(msg);
	}
	
	/**
	 * 同意申请加入群
	 * @param groupId
	 * @param accepter 受理人
	 */
	private void onApplicationAccept(String groupId, String groupName, String accepter){
		//保存到聊天记录
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(accepter);
		msg.setTo(groupId);
		// The synthetic message gets a random UUID so that it is stored as a new, separate
		// message.
		msg.setMsgId(UUID.randomUUID().toString());
		
		// An accepter who is not in the contact list is shown by username.
		User user = (User) MainConstant.getInstance(mContext).getContactList().get(accepter);
		// Falls back to the username when the inviter is not a contact.
		String nick = user != null ? user.getNick() : accepter;
		msg.setAttribute("nickname", nick);
		msg.addBody(new TextMessageBody(nick+"同意了你的群聊申请"));
		Log.d(TAG, accepter + "同意了你的群聊申请");
		EMChatManager.getInstance().saveMessage(msg);
		
		// If the groups screen is in front, its onResume is called directly so it redraws with the
		// new state.
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}
	
	/**
	 * 保存邀请消息，在你的群组中邀请他人加入群聊
	 * @param groupId
	 * @param inviter 邀请人
	 * @param reason
	 */
	private void onInvitationReceived(String groupId, String groupName, String inviter, String reason){
		//保存到聊天记录
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(inviter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		
		User user = (User) MainConstant.getInstance(mContext).getContactList().get(inviter);
		String nick = user != null ? user.getNick() : inviter;
		msg.setAttribute("nickname", nick);
		msg.addBody(new TextMessageBody(nick+"邀请你加入了群聊"));
		Log.d(TAG, inviter + "邀请你加入了群聊");
		EMChatManager.getInstance().saveMessage(msg);
		
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}

	/**
	 * 群被解散
	 * @param groupId
	 * @param groupName
	 */
	private void onGroupDestroy(final String groupId, String groupName){
		Log.d(TAG, "群组被解散");
		
		// Only refreshes the groups screen when it is on top; nothing is stored for this event.
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}
	
	/**
	 * 被群主移除群组
	 * @param groupId
	 * @param groupName
	 */
	private void onUserRemoved(String groupId, String groupName){
		Log.d(TAG, "你被群主踢出群组");
		
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}
	/**
	 * 保存邀请等msg
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		//保存msg
		inviteMessgeDao.saveMessage(msg);
		//未读数加1
		User user = (User) MainConstant.getInstance(mContext).getContactList().get("item_new_friends");
		// Bumps the in-memory unread count on the contact-list entry keyed "item_new_friends",
		// which is how new invite records are surfaced.
		user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}
	
	private void saveCustomerMsg(){
		User user = (User) MainConstant.getInstance(mContext).getContactList().get("item_customer");
		// The customer entry is optional; if it is absent, the count is simply not kept.
		if(user != null){
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
		}
	}
	
	/**
	 * 更新群聊组
	 */
	private void loadGroups() {
		String userId = UtilPreference.getStringValue(mContext, "userId");
		// No request is made until a userId has been stored.
		if(!StringUtil.isBlank(userId)){
			String url = "http://backend.example/appQGroupLists.do";
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String response) {
					try {
						// Expects the list under "body"."results". The raw JSON string is passed
						// to setGroups, and a response without "results" leaves the stored groups
						// unchanged.
						JSONObject result = new JSONObject(response).getJSONObject("body");
						if(result.has("results")){
							String results = result.getString("results");
							MainConstant.getInstance(mContext).setGroups(results);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Throwable error) {
					// Failure is only logged; the previous group list stays in place.
					Log.i(TAG, "获取用户所在群列表失败:"+error.getMessage());
				}

			});
		}
	}
	

}
