/*
 * Caches received chat messages grouped by their tipType string, in one lazily created shared
 * instance, so that counts can drive the app badge. put adds a message to the vector for its type
 * and skips a message already present. The remove methods drop one message, empty one type or
 * clear everything. The size methods count one type, all types, or the "repairStatus" type used
 * for the badge.
 */
package cn.velnorex.mobile.chat.listener;

import android.util.Log;

import com.easemob.chat.EMMessage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *  消息缓存，并设置标示个数。用于工具栏聚会标示
 */
public class MessageCache {


	private static final String TAG = "MessageCache";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MessageCache messageCache = null;

	/**
	 * 存放消息的结构，每个维护一个消息队列,key为消息类型
	 */
	private Hashtable<String, Vector<EMMessage>> messages = new Hashtable<String, Vector<EMMessage>>();

	private MessageCache() {

	}

	public static MessageCache getInstance() {
		if (messageCache == null) {
			messageCache = new MessageCache();
		}
		return messageCache;
	}

	/**
	 * 某类型消息,放入缓存，重复无处理
	 * @param tipType 消息类型
	 * @param message 消息对象
	 */
	public void put(String tipType, EMMessage message) {
		Log.d(TAG, "put(tipType, message)");

		// A null or blank type is rejected, so plain chat messages, which arrive with an empty
		// tipType, are never cached or counted.
		if(tipType!=null && tipType.trim().length()>0){
			if (!messages.containsKey(tipType)) {
				messages.put(tipType, new Vector<EMMessage>());
			}
			Vector<EMMessage> msgList = messages.get(tipType);
			// Duplicates are detected with EMMessage.equals, so putting the same message twice
			// leaves the count unchanged.
			if(!msgList.contains(message)){
				msgList.add(message);
			}
		}else{
			Log.e(TAG, "tipType can not be null");
		}
	}

	/**
	 * 移除一个消息缓存对象
	 * @param tipType 收到消息时tips
	 * @param message 消息对象
	 */
	public void remove(String tipType, EMMessage message){
		Log.d(TAG, "remove()");
		Vector<EMMessage> msgList = messages.get(tipType);
		if(msgList != null){
			msgList.remove(message);
		}
	}
	
	/**
	 * 某类型消息,缓存清空
	 * @param tipType 消息类型
	 */
	public void removeAll(String tipType) {
		Log.d(TAG, "removeAll(tipType)");
		Vector<EMMessage> msgList = messages.get(tipType);
		if(msgList != null){
			// The emptied vector stays in the map, so size(tipType) afterwards returns 0 rather
			// than hitting a missing key.
			msgList.removeAllElements();
		}
	}
	
	/**
	 * 移除所有缓存对象
	 */
	public void removeAll(){
		Log.d(TAG, "removeAll()");
		messages.clear();
		System.gc();
	}

	/**
	 * 某个类型消息总个数,缓存中
	 * @param tipType 消息类型
	 * @return 该类型缓存消息个数
	 */
	public int size(String tipType){
		Log.d(TAG, "size(tipType)");
		Vector<EMMessage> msgList = messages.get(tipType);
		if(msgList != null){
			return msgList.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * 工具栏标示个数
	 * @return 维修状态消息个数
	 */
	public int sizeOfBadge(){
		Log.d(TAG, "sizeOfBadge()");
		// The badge counts only "repairStatus" messages; cached messages of other types do not
		// raise it.
		return size("repairStatus");
	}
	
	/**
	 * 所有消息个数, 缓存中
	 * @return 缓存消息总数
	 */
	public int size() {
		Log.d(TAG, "size()");
		int count = 0;
		// Sums every type's vector. MessageServiceListener uses this total to decide when to clear
		// the whole cache.
		for (Iterator<Vector<EMMessage>> iterator = messages.values().iterator(); iterator.hasNext();) {
			Vector<EMMessage> list = (Vector<EMMessage>) iterator.next();
			count += list.size();
		}
		return count;
	}
	

}
