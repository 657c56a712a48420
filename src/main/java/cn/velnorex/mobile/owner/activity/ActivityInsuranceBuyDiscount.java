/*
 * Shows the discounted price breakdown of an order passed in as an OrderDetailVO extra: each
 * item's base price, its rate as a percentage and the amount after that rate. The activity
 * finishes itself when the extra is absent, so initData always has an order.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.OrderDetailVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

/**
 * @description 优惠价格
 */
public class ActivityInsuranceBuyDiscount extends Container {
	private static final String TAG = "ActivityInsuranceBuyDiscount";
	private OrderDetailVO odv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_buy_discount);
		MyActivityManager.getInstance().addActivity(this);
		// Covers both a missing extras bundle and a missing "data" value; either case leaves odv
		// null and ends in finish.
		if (this.getIntent().getExtras() != null) {
			odv = (OrderDetailVO) this.getIntent().getExtras().getSerializable("data");
		}
		if (odv == null) {
			Log.e(TAG, "ActivityInsuranceBuyDiscount传递参数有误");
			this.finish();
			return;
		}
		initTitle();
		initData();
	}
	/**
	 * @description 加载绑定数据
	 */
	private void initData() {
		textView(R.id.tv_total_money).setText("总计："+StringUtil.getZeroToStr(odv.getPlayPrice())+"元");

		textView(R.id.tv_money_syx).setText(StringUtil.getZeroToStr(odv.getbPrice()));
		textView(R.id.tv_money_jqx).setText(StringUtil.getZeroToStr(odv.getPmPrice()));
		textView(R.id.tv_money_ccs).setText(StringUtil.getZeroToStr(odv.getTax()));
		
		// Rates are multiplied by 100 and printed as they are, so a rate of 0.5 shows "50.0%".
		textView(R.id.tv_zk_syx).setText(odv.getPbrate()*100.0+"%");
		textView(R.id.tv_zk_jqx).setText(odv.getPmrate()*100.0+"%");
		
		// The amount after discount is price × (1 − rate): a bPrice of 1000 with a pbrate of 0.5
		// gives 500 before formatting. The tax line has no rate and repeats the tax amount.
		textView(R.id.tv_money_syx_sj).setText(StringUtil.getZeroToStr(odv.getbPrice()*(1.0-odv.getPbrate())));
		textView(R.id.tv_money_jqx_sj).setText(StringUtil.getZeroToStr(odv.getPmPrice()*(1.0-odv.getPmrate())));
		textView(R.id.tv_money_ccs_sj).setText(StringUtil.getZeroToStr(odv.getTax()));
	}
	/**
	 * @description 初始化title
	 */
	private void initTitle() {
		((TextView)findViewById(R.id.tv_header)).setText("优惠价格");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityInsuranceBuyDiscount.this.onBackPressed();
			}
		});
	}
}
