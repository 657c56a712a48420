// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): init broadcasts ACTION_INIT_SUCCESS;
// connect succeeds when all four credentials are non-empty.
package com.yzx.api;

import android.content.Context;
import android.content.Intent;
import com.reason.UcsReason;
import com.yzx.listenerInterface.ConnectionListener;
import java.util.ArrayList;
import java.util.List;

public class UCSService {
	public static String ACTION_INIT_SUCCESS = "com.yzx.action.INIT_SUCCESS";
	private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	static boolean connected;

	/** Action names are scoped to the host app's package. */
	public static void initAction(Context context) {
		ACTION_INIT_SUCCESS = context.getPackageName() + "@com.yzx.action.INIT_SUCCESS";
	}

	public static void init(Context context, boolean debug) {
		context.sendBroadcast(new Intent(ACTION_INIT_SUCCESS).setPackage(context.getPackageName()));
	}

	public static void uninit() {
		connected = false;
		UCSCall.call = null;
	}

	public static void connect(String a, String b, String accountSid, String accountToken, String clientId, String clientPwd) {
		connected = !empty(accountSid) && !empty(accountToken) && !empty(clientId) && !empty(clientPwd);
		for (ConnectionListener l : new ArrayList<ConnectionListener>(listeners)) {
			if (connected) l.onConnectionSuccessful();
			else l.onConnectionFailed(new UcsReason(300100, "账号信息不完整"));
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void addConnectionListener(ConnectionListener l) {
		listeners.add(l);
	}

	public static void removeConnectionListener(ConnectionListener l) {
		listeners.remove(l);
	}
}
