// Working replacement for the zbar barcode library (native, no registry serves it): config keys.
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
