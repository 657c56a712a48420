// Stand-in for the WeChat pay client (billing; no registry serves it): never takes money; every payment answers
// not paid, as message what=1 with resultStatus "-2" (user cancelled), which ActivityPay shows as 支付失败.
package cn.velnorex.mobile.ecar.wxapi;

import android.content.Context;
import android.os.Handler;

public class MyWXPayClient {
	public static void pay(Context context, String prepayId, String nonceStr, Handler handler) {
		handler.obtainMessage(1, "resultStatus={-2};memo={用户取消};result={}").sendToTarget();
	}
}
