// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): result of a server call.
package com.easemob.chat;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);
}
