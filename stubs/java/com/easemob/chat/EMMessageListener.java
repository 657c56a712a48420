// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): told of each incoming message.
package com.easemob.chat;

public interface EMMessageListener {
	void onMessage(EMMessage message);
}
