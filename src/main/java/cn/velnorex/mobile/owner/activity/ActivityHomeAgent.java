/*
 * Agent home screen: same layout and session start as ActivityHome, with a three-tab menu that
 * hides the fourth tab.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.SessionUtil;

/**
 * 代理商首页
 */
public class ActivityHomeAgent extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		MyActivityManager.getInstance().addActivity(this);
		SessionUtil.start(this);
		ActivityHome.initSubMenu(this, "首页", "保险记录", "我的");
	}
}
