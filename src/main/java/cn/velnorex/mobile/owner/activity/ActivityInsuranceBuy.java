/*
 * Shows one insurance order's quote: its date ranges, price breakdown and totals. onCreate takes
 * the InsurancePriceVO extra and wires the clicks, then loadData fetches the order by id. The
 * response's obj.showOrder becomes the odv field, which initData renders. Both clickable views
 * read odv, so before the response arrives they see null: the detail link shows an alert and the
 * total link passes null onward.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.model.OrderDetailVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * @description 保险购买
 */
public class ActivityInsuranceBuy extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityInsuranceBuy";
	private InsurancePriceVO ipvo;
	private OrderDetailVO odv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_buy);
		MyActivityManager.getInstance().addActivity(this);
		// getExtras must be non-null and hold "data", because loadData reads ipvo's id without a
		// check.
		ipvo = (InsurancePriceVO) this.getIntent().getExtras().getSerializable("data");
		initTitle();
		initView();
		loadData();
	}
	
	private void initView() {
		textView(R.id.tv_total_money).setOnClickListener(this);
		textView(R.id.tv_right).setOnClickListener(this);
	}

	private void initTitle() {
		((TextView)findViewById(R.id.tv_header)).setText("保险报价详情");
		textView(R.id.tv_right).setText("明细查看");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityInsuranceBuy.this.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both branches depend on odv, which stays null until loadData succeeds.
		switch (v.getId()) {
		case R.id.tv_right:// 明细查看
			// The order's path is appended to the host to form the image url. A null odv or a
			// blank path shows the alert instead.
			if(odv!=null&&!StringUtil.isBlank(odv.getPath())){
				String url="https://app.insure.example"+odv.getPath();
				startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", url).putExtra("title", "保险明细截图"));
			}else{
				AlertUtils.alert("暂无相关信息", mContext);
			}
			break;
		case R.id.tv_total_money:// 查看明细详情
			// ActivityInsuranceBuyDiscount finishes itself when it receives a null odv, so a tap
			// before the data loads just returns to this screen.
			startActivity(new Intent(mContext, ActivityInsuranceBuyDiscount.class).putExtra("data", odv));
			break;

		default:
			break;
		}
	}
	/**
	 * @description 加载数据
	 */
	private void loadData() {
		showProgress("加载中...");
		String url="https://app.insure.example/insureapp/order/APPfindOrderById";
		RequestParams params = new RequestParams();
		params.add("id", ipvo.getOFORD_ID());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				// Dismissed first in both callbacks so the dialog closes whatever the outcome.
				disShowProgress();
				Log.d(TAG, result);
				try {
					JSONObject pd = new JSONObject(result).getJSONObject("obj").getJSONObject("showOrder");
					// Each date range is written only when both its start and end keys exist;
					// otherwise the layout's existing text stays.
					if (pd.has("syStartDate") && pd.has("syEndDate")) {
						textView(R.id.tv_syx_date).setText(pd.getString("syStartDate")+"-"+pd.getString("syEndDate"));
					}
					if (pd.has("jqStartDate") && pd.has("jqEndDate")) {
						textView(R.id.tv_jqx_date).setText(pd.getString("jqStartDate")+"-"+pd.getString("jqEndDate"));
					}
					// Built after the date fields, so an exception above leaves odv null and skips
					// initData.
					odv = new OrderDetailVO(pd);
					initData();
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					showFail("数据加载失败");
				}

			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showFail(error.getMessage());
			}
		});
	}

	/**
	 * @description 加载绑定数据
	 */
	private void initData() {
		// The total here uses getPrice, while ActivityInsuranceBuyDiscount shows getPlayPrice;
		// each amount goes through StringUtil.getZeroToStr for display.
		textView(R.id.tv_total_money).setText("总计："+StringUtil.getZeroToStr(odv.getPrice())+"元");
		textView(R.id.tv_company_dingdanhao).setText("(订单号："+odv.getOrderNum()+")");
		textView(R.id.tv_company_name).setText(odv.getIcName());
		
		textView(R.id.tv_money_syx).setText(StringUtil.getZeroToStr(odv.getbPrice()));
		textView(R.id.tv_money_jqx).setText(StringUtil.getZeroToStr(odv.getPmPrice()));
		textView(R.id.tv_money_ccs).setText(StringUtil.getZeroToStr(odv.getTax()));
		
		textView(R.id.tv_type_syx).setText(odv.getPbname());
		textView(R.id.tv_type_jqx).setText(odv.getPbname());
	}

}
