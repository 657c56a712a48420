/*
 * Displays one order passed as the "StoreOrderVO" intent extra: consignee, order number, a status
 * label, the item list, and the summed and actually paid totals. The action button appears only
 * for an order waiting to ship that is not a service order, and only to a non-car user. Tapping it
 * opens ActivityMailPost with the order and leaves this screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterOrderShop;
import cn.velnorex.mobile.owner.model.StoreOrderDetailVO;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyListView;

import java.util.List;

/**
 * 我的订单详情
 *
 */
public class ActivityPublishOrderDetail extends Container implements OnClickListener {
	private StoreOrderVO vo;
	/**
	 * Replaced in onCreate by the stored "isCarUser" preference; it decides whether the ship
	 * button can appear.
	 */
	private boolean isCarUser = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_order_detail);
		MyActivityManager.getInstance().addActivity(this);
		initTitle();
		vo = (StoreOrderVO) getIntent().getSerializableExtra("StoreOrderVO");
		// Without an order the screen closes and initData is skipped.
		if (vo == null) {
			showErrorMsg("数据有误");
			onBackPressed();
		} else {
			isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
			initData(vo);
		}
	}

	@SuppressWarnings("deprecation")
	private void initData(StoreOrderVO vo) {
		// Hidden first so that every status except the ship case leaves it hidden.
		button(R.id.btn_save).setVisibility(View.GONE);
		textView(R.id.tv_address_name).setText(vo.getConsignee());
		textView(R.id.tv_address_phone).setText(vo.getPhone());
		textView(R.id.tv_address).setText(vo.getAddress());
		textView(R.id.tv_order_num).setText("订单编号：" + vo.getOrderId());
		TextView tv_order_type = textView(R.id.tv_order_type);
		int type = vo.getGoodsCategoryType();
		/** 订单状态 1:等待买家付款  2：准备发货  3：发货完成 4：交易完成 **/

		if (vo.getOrderStatus() == 1) {// 等待买家付款

			tv_order_type.setText("等待买家付款");
		} else if (vo.getOrderStatus() == 2) {// 准备发货
			// Type 2 orders get service wording instead of shipping wording, and never show the
			// button.
			if (type == 2) {
				tv_order_type.setText("待服务");
			} else {
				tv_order_type.setText("待发货");
				if (isCarUser) {
					// 车主
					button(R.id.btn_save).setVisibility(View.GONE);
				} else {
					// 经销商
					button(R.id.btn_save).setOnClickListener(this);
					button(R.id.btn_save).setVisibility(View.VISIBLE);
				}
			}

		} else if (vo.getOrderStatus() == 3) {// 发货完成
			if (type == 2) {
				tv_order_type.setText("已服务");

			} else {
				tv_order_type.setText("已发货");

			}
		} else if (vo.getOrderStatus() == 8) {// 退款中
			tv_order_type.setText("退款中");

		} else if (vo.getOrderStatus() == 4) {// 交易完成
			tv_order_type.setText("交易成功");

		} else if (vo.getOrderStatus() == 9) {// 退款成功
			tv_order_type.setText("退款成功");

		} else {
			tv_order_type.setText("未知");
		}
		MyListView lv_order = (MyListView) findViewById(R.id.lv_order);
		List<StoreOrderDetailVO> goodslist = vo.getOrderDetailList();
		lv_order.setAdapter(new AdapterOrderShop(goodslist, mContext));
		int i = 0;
		double count = 0;
		// Sums quantities and line amounts: lines of 2 and 1 items at 30.0 and 12.5 give 3 items
		// and ¥42.50.
		for (StoreOrderDetailVO v : goodslist) {
			i += v.getBuyNum();
			count += v.getBuyMoney();

		}
		CharSequence memo = Html.fromHtml("共" + i + "件商品,合计");
		textView(R.id.tv_order_mid).setText(memo);
		CharSequence buyMoney = "¥" + ArithUtil.formatFractionDigits(count, 2);
		textView(R.id.tv_buy_money).setText(buyMoney);
		// The summed amount is struck through, and realPay below is shown as the price actually
		// paid.
		textView(R.id.tv_buy_money).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		CharSequence money = "¥" + ArithUtil.formatFractionDigits(vo.getRealPay(), 2);
		textView(R.id.tv_money).setText(money);

	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("订单详情");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_save:

			// The order is passed to ActivityMailPost under the "PublishOrderVO" key, and this
			// screen is closed.
			startActivity(new Intent(mContext, ActivityMailPost.class).putExtra("PublishOrderVO", vo));
			onBackPressed();
			break;
		}
	}
}
