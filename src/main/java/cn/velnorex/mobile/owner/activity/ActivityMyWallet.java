/*
 * Wallet menu screen: it sets the header and back button, then sends taps on its three rows to the
 * wealth, points and bank-card list screens. The activity is its own click listener for the rows.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityMyWallet extends Container implements View.OnClickListener{
	private final String TAG="ActivityMyWallet";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_my_wallet);
		MyActivityManager.getInstance().addActivity(this);
		TextView tv_header=(TextView) findViewById(R.id.tv_header);
		tv_header.setText("我的钱包");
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
		findViewById(R.id.rl_wealth).setOnClickListener(this);
		findViewById(R.id.rl_integration).setOnClickListener(this);
		findViewById(R.id.rl_bankcard).setOnClickListener(this);
	}

	/**
	 * Dispatches on the tapped row's view id and starts the matching screen. Ids not listed are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wealth:
			mContext.startActivity(new Intent(mContext, ActivityMyWealth.class));
			break;
        case R.id.rl_integration:
        	mContext.startActivity(new Intent(mContext, ActivityMyIntegration.class));
			break;
        case R.id.rl_bankcard:
        	mContext.startActivity(new Intent(mContext, ActivityMyBankCardList.class));
			break;
		}

	}
}
