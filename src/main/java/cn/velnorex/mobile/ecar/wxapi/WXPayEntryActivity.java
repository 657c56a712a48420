// Stand-in for the WeChat pay result screen (billing; no registry serves it): the pay client stand-in never
// opens it, so it only closes itself.
package cn.velnorex.mobile.ecar.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	/** 支付的业务类型，支付前设置 */
	public enum TRANSACTION_TYPE {
		STORE
	}

	public static TRANSACTION_TYPE transaction_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
