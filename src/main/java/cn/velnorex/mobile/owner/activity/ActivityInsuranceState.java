/*
 * Shows a fixed insurance-status page whose only behaviour is the header text and a back button.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityInsuranceState extends Container implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_state);
		MyActivityManager.getInstance().addActivity(this);
		initTitle();
	}
 
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("保险状态");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
 
	/**
	 * The switch has no cases, so clicks routed here do nothing; the back button uses its own
	 * listener instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
