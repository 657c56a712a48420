// Stand-in for the EaseMob chat SDK (a messaging server; no registry serves it): a text message body.
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
