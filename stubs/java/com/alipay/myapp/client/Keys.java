// Stand-in for the Alipay client (billing; no registry serves it): merchant keys the app fills in from its server.
package com.alipay.myapp.client;

public class Keys {
	public static String RSA_PRIVATE = "";
	public static String PARTNER = "";
	public static String SELLER = "";
}
