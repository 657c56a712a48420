/*
 * Holds the WeChat pay app and partner ids as mutable static fields shared across the app.
 */
package cn.velnorex.mobile.ecar.wxapi;

/**
 * 微信支付商户参数，下单后由服务器返回的值填入
 */
public class Keys {
	public static String APP_ID = "";
	public static String PARTNER_ID = "";
}
