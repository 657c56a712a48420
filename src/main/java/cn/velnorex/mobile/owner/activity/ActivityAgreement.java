/*
 * Shows the static user agreement layout and, like the other owner screens, registers itself with
 * MyActivityManager.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 用户协议
 */
public class ActivityAgreement extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("用户协议");
	}
}
