/*
 * Reuses the score-list layout only to show a fixed no-bank-card message: the list is hidden, the
 * empty text is shown, and no request is made.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 我的银行卡：服务端没有银行卡接口，只显示暂无
 */
public class ActivityMyBankCardList extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("我的银行卡");
		findViewById(R.id.list).setVisibility(View.GONE);
		textView(R.id.tv_not_data).setText("暂无绑定的银行卡");
		textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
	}
}
