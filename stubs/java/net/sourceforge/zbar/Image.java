// Working replacement for the zbar barcode library: a camera frame (format "Y800" = 8-bit luminance plane first).
package net.sourceforge.zbar;

public class Image {
	final int width, height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
