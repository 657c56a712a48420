// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): told of call events.
package com.yzx.listenerInterface;

import com.reason.UcsReason;
import java.util.ArrayList;

public interface CallStateListener {
	void onAlerting(String callId);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onChatRoomIncomingCall(String roomId, String callId, String callerNum, String called, String muteJoin);

	void onChatRoomModeConvert(String chatroomMode);

	void onChatRoomState(String reason, ArrayList stateChange);

	void onConferenceModeConvert(String conferenceMode);

	void onConferenceState(String conferenceId, ArrayList memberStates);

	void onDTMF(int dtmf);

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String callerNum, String called, String muteJoin, String callKey);

	void onNetworkState(int networkType);
}
