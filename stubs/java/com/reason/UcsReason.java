// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): why a connect/call ended or failed.
package com.reason;

public class UcsReason {
	private final int reason;
	private final String msg;

	public UcsReason(int reason, String msg) {
		this.reason = reason;
		this.msg = msg;
	}

	public int getReason() {
		return reason;
	}

	public String getMsg() {
		return msg;
	}
}
