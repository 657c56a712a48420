/*
 * Shows the plate number and owner of a vehicle passed in the intent and offers two ways to
 * continue. onCreate reads the CarDrivingLicenceVO extra, initView wires the two buttons, and
 * initData fills the labels. Both buttons open ActivityInsuranceType with the same vehicle and
 * differ only in the buyType extra.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 说明：投保Activity
 */
public class ActivityInsurance extends Container {
	private static final String TAG = "ActivityInsurance";
	private TextView tv_plate;
	private TextView tv_name;
	private CarDrivingLicenceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext=this;
		setContentView(R.layout.activity_insurance);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("投保");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Intent intent = getIntent();
		vo = (CarDrivingLicenceVO) intent.getSerializableExtra("CarDrivingLicenceVO");
		// Returning right after onBackPressed skips initView and initData, so vo is never
		// dereferenced when the extra is missing.
		if(vo==null){
			Log.d(TAG, "车辆数据不完整");
			onBackPressed();
			return;
		}
		
		initView();
		initData();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		// 控件初始化
		tv_plate = textView(R.id.tv_plate);
		tv_name = textView(R.id.tv_name);
		findViewById(R.id.btn_insurance_continue).setOnClickListener(continueInsurance);
		findViewById(R.id.btn_insurance_buy).setOnClickListener(buyInsurance);
	}
	/**
	 * 继续原保险
	 */
	private View.OnClickListener continueInsurance = new View.OnClickListener() {
		@Override 
		public void onClick(View v) {
			// Passes BUY_TYPE_XUBAO to the next screen and forwards vo unchanged.
			startActivity(new Intent(mContext, ActivityInsuranceType.class).putExtra("buyType", ActivityInsuranceType.BUY_TYPE_XUBAO).putExtra("CarDrivingLicenceVO", vo));
		}
	};
	/**
	 * 购买新保险
	 */
	private View.OnClickListener buyInsurance = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same as continueInsurance except that it passes BUY_TYPE_TOUBAO.
			startActivity(new Intent(mContext, ActivityInsuranceType.class).putExtra("buyType", ActivityInsuranceType.BUY_TYPE_TOUBAO).putExtra("CarDrivingLicenceVO", vo));
		}
	};
	
	private void initData() {
		
		// Reached only after onCreate has checked vo for null.
		tv_plate.setText(vo.getCarNumber());
		tv_name.setText(vo.getOwner());
	}
	
}
