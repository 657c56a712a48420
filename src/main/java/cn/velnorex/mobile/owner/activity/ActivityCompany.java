/*
 * Lets the user tick one or more insurance companies and confirm them. Tapping a row flips its
 * pitchUp flag, and confirm collects the rows whose flag is 1. If the screen was started for a
 * result, the selection goes back in the companies extra. Otherwise ActivityInsuranceType opens
 * with buyType, the forwarded CarDrivingLicenceVO and the selection. Both branches then finish
 * this screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCompany;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择保险公司：为结果启动时返回所选公司companies，否则带着所选公司进入保险信息
 */
public class ActivityCompany extends Container {
	private List<InsuranceCompanyVO> list = new ArrayList<InsuranceCompanyVO>();
	private AdapterCompany adapter;
	/**
	 * Read from the buyType extra, defaulting to ActivityInsuranceType.BUY_TYPE_TOUBAO. It is
	 * passed to the adapter and forwarded on confirm.
	 */
	private int buyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("选择保险公司");
		buyType = getIntent().getIntExtra("buyType", ActivityInsuranceType.BUY_TYPE_TOUBAO);
		textView(R.id.tv_right).setText("确定");
		textView(R.id.tv_right).setVisibility(View.VISIBLE);
		textView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_company);
		adapter = new AdapterCompany(list, mContext, buyType);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InsuranceCompanyVO vo = list.get(position);
				// Toggle: 1 becomes 0, and any other value, including 0, becomes 1.
				vo.setPitchUp(vo.getPitchUp() == 1 ? 0 : 1);
				adapter.notifyDataSetChanged();
			}
		});
		loadData();
	}

	/** 车主按前缀获取保险公司，其他角色按机构获取 */
	private void loadData() {
		RequestParams params = new RequestParams();
		String url;
		// isCarUser chooses the endpoint. Car owners query by a fixed prefix, and everyone else by
		// the saved ORG_ID.
		if (UtilPreference.getBooleanValue(mContext, "isCarUser")) {
			url = "https://app.carservice.example/insureapp/insuranceCompany/appGetListByPrefix.json";
			params.add("prefix", "ycyb");
		} else {
			url = "https://app.carservice.example/insureapp/insuranceCompany/appGetListByOrg";
			params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		}
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Parsing happens before list.clear, so a bad response keeps the earlier
					// entries.
					List<InsuranceCompanyVO> datas = new Gson().fromJson(new JSONObject(response).getString("obj"),
							new TypeToken<List<InsuranceCompanyVO>>() {
							}.getType());
					list.clear();
					list.addAll(datas);
					adapter.notifyDataSetChanged();
					textView(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					showErrorMsg("数据异常");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络连接失败");
			}
		});
	}

	private void confirm() {
		// Declared as ArrayList so it can go into putExtra as a Serializable.
		ArrayList<InsuranceCompanyVO> companies = new ArrayList<InsuranceCompanyVO>();
		for (InsuranceCompanyVO vo : list) {
			if (vo.getPitchUp() == 1) {
				companies.add(vo);
			}
		}
		// If nothing is ticked, the user is warned and the screen stays open.
		if (companies.isEmpty()) {
			showErrorMsg("请选择保险公司");
			return;
		}
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("companies", companies));
		} else {
			startActivity(new Intent(mContext, ActivityInsuranceType.class).putExtra("buyType", buyType)
					.putExtra("CarDrivingLicenceVO", getIntent().getSerializableExtra("CarDrivingLicenceVO"))
					.putExtra("companies", companies));
		}
		finish();
	}
}
