/*
 * Shows a detailed quote for one order, grouping its bills into sections and listing one section
 * row by row. loadData fetches the order by the id in the InsurancePriceVO extra, sets the date
 * ranges from obj.showOrder, and uses Gson to parse the top-level "pageDataList" into bills.
 * initData then splits bills through InsuranceBuyHelper, sets each subtotal and the overall total,
 * and hides the sections that have nothing to show.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterBuyDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsuranceBuyDetailVO;
import cn.velnorex.mobile.owner.model.InsuranceBuyHelper;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * @description 保险报价详情
 */
public class ActivityInsuranceBuyDetail extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityInsuranceBuyDetail";
	private InsurancePriceVO ipvo;
	private List<InsuranceBuyDetailVO> bills;
	private MyListView lv;
	private LinearLayout ll_ccs;
	private LinearLayout ll_fcyfjx;
	private LinearLayout ll_jqx;
	private View view_divider_fcyfjx;
	private View view_divider_jqx;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_buy_detail);
		// As in ActivityInsuranceBuy, the extras must contain "data", since ipvo is used without a
		// check.
		ipvo = (InsurancePriceVO) this.getIntent().getExtras().getSerializable("data");
		initTitle();
		initView();
		// initView runs before the request, so lv is already assigned when the response calls
		// initData.
		loadData();
	}
	
	/**
	 * @description 加载数据
	 */
	private void loadData() {
		String url="https://app.insure.example/insureapp/order/APPfindOrderById";
		RequestParams params = new RequestParams();
		params.add("id", ipvo.getOFORD_ID());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				Log.d(TAG, result);
				try {
					JSONObject jo = new JSONObject(result);
					JSONObject pd = jo.getJSONObject("obj").getJSONObject("showOrder");
					if (pd.has("syStartDate") && pd.has("syEndDate")) {
						textView(R.id.tv_syx_date).setText(pd.getString("syStartDate")+"-"+pd.getString("syEndDate"));
					}
					if (pd.has("jqStartDate") && pd.has("jqEndDate")) {
						textView(R.id.tv_jqx_date).setText(pd.getString("jqStartDate")+"-"+pd.getString("jqEndDate"));
					}
					
					// pageDataList is read from the top-level object, not from obj as showOrder
					// is.
					String pageDataList = jo.getString("pageDataList");
					Gson gson = new Gson();
					bills = gson.fromJson(pageDataList, new TypeToken<List<InsuranceBuyDetailVO>>() {
					}.getType());

					// Any failure earlier in this block, including a missing key, skips initData,
					// so no section is filled or hidden.
					initData();
				} catch (Exception e) {
					Log.e(TAG, "parse failed", e);
					showErrorMsg("请求失败，请稍候再试");
				}

			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}
	
	/**
	 * @description 加载数据显示页面
	 */
	private void initData() {
		// Each list holds the bills selected by the number passed (1, 4, 2, 3). The total is
		// computed over all bills, not by adding the four group amounts.
		List<InsuranceBuyDetailVO> list_syx = InsuranceBuyHelper.findInsuranceBuyDetailList(bills, 1);
		List<InsuranceBuyDetailVO> list_fcyfjx = InsuranceBuyHelper.findInsuranceBuyDetailList(bills, 4);
		List<InsuranceBuyDetailVO> list_jqx = InsuranceBuyHelper.findInsuranceBuyDetailList(bills, 2);
		List<InsuranceBuyDetailVO> list_ccs = InsuranceBuyHelper.findInsuranceBuyDetailList(bills, 3);
		
		String money_syx = InsuranceBuyHelper.findInsuranceBuyDetailMoney(list_syx);
		String money_fcyfjx = InsuranceBuyHelper.findInsuranceBuyDetailMoney(list_fcyfjx);
		String money_jqx = InsuranceBuyHelper.findInsuranceBuyDetailMoney(list_jqx);
		String money_ccs = InsuranceBuyHelper.findInsuranceBuyDetailMoney(list_ccs);
		String money_total = InsuranceBuyHelper.findInsuranceBuyDetailMoney(bills);
		
		// Only the list_syx bills are shown row by row; the other groups show only their amounts.
		lv.setAdapter(new AdapterBuyDetail(list_syx, mContext, lv));
		textView(R.id.tv_total_syx).setText("小计:"+money_syx);
		textView(R.id.tv_money_jqx).setText(money_jqx);
		textView(R.id.tv_money_ccs).setText(money_ccs);
		// The jqx divider and both the jqx and ccs rows are hidden unless list_jqx has exactly one
		// entry, so zero entries and two entries both hide them.
		if (list_jqx == null || list_jqx.size() != 1) {
			findViewById(R.id.view_jqx).setVisibility(View.GONE);
			linearLayout(R.id.ll_buydetail_jqx).setVisibility(View.GONE);
			linearLayout(R.id.ll_buydetail_ccs).setVisibility(View.GONE);
		}
		textView(R.id.tv_money_fcyfjx).setText(money_fcyfjx);
		// The fcyfjx row and its divider are hidden when that group is null or empty, although its
		// amount is still set just above.
		if (list_fcyfjx == null || list_fcyfjx.size() == 0) {
			findViewById(R.id.view_divider_fcyfjx).setVisibility(View.GONE);
			linearLayout(R.id.ll_buydetail_fcyfjx).setVisibility(View.GONE);
		}
		
		textView(R.id.tv_total_money).setText("总计:"+money_total+"元");
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		lv = (MyListView) findViewById(R.id.lv_buy_detail);
		view_divider_jqx = findViewById(R.id.view_jqx);
		view_divider_fcyfjx = findViewById(R.id.view_divider_fcyfjx);
	}
	/**
	 * @description 初始化title
	 */
	private void initTitle() {
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("保险报价详情");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityInsuranceBuyDetail.this.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
