/*
 * Wealth menu screen: it sets the header and back button and listens for taps on three rows. Each
 * row only shows the same "coming soon, under construction" alert for now.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityMyWealth extends Container implements View.OnClickListener{
	private final String TAG="ActivityMyWealth";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_my_wealth);
		MyActivityManager.getInstance().addActivity(this);
		TextView tv_header=(TextView) findViewById(R.id.tv_header);
		tv_header.setText("财富");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_integration_exchange_wealth).setOnClickListener(this);
		findViewById(R.id.rl_recharge_balance).setOnClickListener(this);
		findViewById(R.id.rl_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three ids lead to the same alert, so the branches differ only in which row was
		// tapped.
		switch (v.getId()) {
		case R.id.rl_integration_exchange_wealth:
			 AlertUtils.alert("敬请期待","服务建设中...",mContext,null);
			break;
        case R.id.rl_recharge_balance:
        	AlertUtils.alert("敬请期待","服务建设中...",mContext,null);
			break;
        case R.id.rl_recharge:
        	AlertUtils.alert("敬请期待","服务建设中...",mContext,null);
			break;
		}
	}
}
