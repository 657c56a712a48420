// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): chat options.
package com.easemob.chat;

import android.net.Uri;

public class EMChatOptions {
	/** No ring of its own: null makes the app use the system default. */
	public Uri getNotifyRingUri() {
		return null;
	}
}
