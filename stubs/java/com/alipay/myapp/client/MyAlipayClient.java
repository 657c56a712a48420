// Stand-in for the Alipay client (billing; no registry serves it): never takes money; every payment answers
// "6001" (user cancelled, not paid) as message what=1 to the caller's handler.
package com.alipay.myapp.client;

import android.content.Context;
import android.os.Handler;

public class MyAlipayClient {
	public static void pay(Context context, String orderId, String subject, String body, String price, Handler handler, int type) {
		handler.obtainMessage(1, "resultStatus={6001};memo={用户中途取消};result={}").sendToTarget();
	}
}
