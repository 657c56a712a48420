// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): dialling while connected reports
// alerting, hanging up the current call reports hung up.
package com.yzx.api;

import android.content.Context;
import android.widget.EditText;
import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCSCall {
	private static final List<CallStateListener> listeners = new ArrayList<CallStateListener>();
	private static boolean speaker;
	static String call;

	public static void addCallStateListener(CallStateListener l) {
		listeners.add(l);
	}

	public static void removeCallStateListener(CallStateListener l) {
		listeners.remove(l);
	}

	public static void dial(Context context, CallType type, String phone, String userData) {
		String id = UUID.randomUUID().toString();
		String fail = !UCSService.connected ? "未连接到服务器" : phone == null || phone.trim().length() == 0 ? "号码为空"
				: call != null ? "正在通话中" : null;
		if (fail == null) call = id;
		for (CallStateListener l : new ArrayList<CallStateListener>(listeners)) {
			if (fail == null) l.onAlerting(id);
			else l.onDialFailed(id, new UcsReason(300200, fail));
		}
	}

	/** Ends the current call (there is at most one); nothing happens without a call. */
	public static void hangUp(String callId) {
		String id = call;
		if (id == null) return;
		call = null;
		for (CallStateListener l : new ArrayList<CallStateListener>(listeners)) l.onHangUp(id, new UcsReason(0, "通话结束"));
	}

	/** The tone goes to the far end, so the stand-in has nothing to do with it. */
	public static void sendDTMF(Context context, int keyCode, EditText editText) {
	}

	public static boolean isSpeakerphoneOn() {
		return speaker;
	}

	public static void setSpeakerphone(boolean on) {
		speaker = on;
	}
}
