// Stand-in for the etop card-OCR SDK (no registry serves it): the card types, whose code the camera screen gets as "nMainId".
package com.etop.widget;

public class Config {
	public enum PassPort {
		IDCard(1), DrivingLicence(2);

		private final int code;

		PassPort(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
