// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): told how connecting the account went.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {
	void onConnectionFailed(UcsReason reason);

	void onConnectionSuccessful();
}
