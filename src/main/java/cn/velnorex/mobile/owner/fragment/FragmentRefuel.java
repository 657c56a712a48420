/*
 * Shows a car's refuel records and monthly fuel statistics for a chosen month, and lets the user
 * edit a record's fuel amount or open a screen to add one. The month picker, the onResume refresh
 * and a successful edit all end in loadData with a reportTime of the form yyyy-MM-01. The shared
 * listener then fills the record list, the four statistics labels and any server message from the
 * reply's "body" object. Tapping a row opens an input dialog, and a valid value is sent by
 * doUpdateOil, which reloads the same month when the server reports success.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityRefuelInfo;
import cn.velnorex.mobile.owner.adapter.AdapterRefuel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarOilVO;
import cn.velnorex.mobile.owner.model.RefuelVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车加油记录类<br>
 */
public class FragmentRefuel extends AbstractFragment {
	private final String TAG = "FragmentRefuel";

	/**
	 * loadData switches them with state 1 before each request, and the reply switches them with 2
	 * on success or 3 on failure.
	 */
	private LinearLayout view_loading, view_datas;//支持Http访问请求情况下的显示切换

	private TextView tv_month_refuel, tv_drive_mileage, tv_avg_oil, tv_use_money;
	private TextView tv_new_refuel, tv_not_data;
	private ListView lv_refuel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_refuel_manager, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_not_data = findTextViewById(R.id.tv_not_data);
		LinearLayout ll_select_date = findLayoutById(R.id.ll_select_date);
		// The picker reports the chosen month to onSelectDate. The add button lives inside the
		// picker's layout, so it can only be looked up after the picker is added.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, false, false, true));
		tv_new_refuel = (TextView) ll_select_date.findViewById(R.id.tv_new_refuel);
		tv_new_refuel.setText("新增");
		tv_new_refuel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityRefuelInfo.class);
				startActivity(intent);
			}
		});

		lv_refuel = (ListView) fragment.findViewById(R.id.lv_refuel);
		initView();
	}

	private void initView(){
		view_loading = (LinearLayout) fragment.findViewById(R.id.view_loading);
		view_datas = (LinearLayout) fragment.findViewById(R.id.view_datas);

		tv_month_refuel = findTextViewById(R.id.tv_month_refuel);
		tv_drive_mileage = findTextViewById(R.id.tv_drive_mileage);
		tv_avg_oil = findTextViewById(R.id.tv_avg_oil);
		tv_use_money = findTextViewById(R.id.tv_use_money);
	}

	/**
	 * 本类功能：未选择日期时按当月刷新<br>
	 */
	private void refresh(){
		// reportTime starts empty, so the first refresh uses the current month with the day fixed
		// to 01; a month picked earlier is kept and reloaded unchanged.
		if(StringUtil.isBlank(reportTime)) {
			String current = StringUtil.getCurrentDate("yyyy-MM");
			reportTime = current + "-01";
			loadData(reportTime);		//刷新数据列表
		} else {
			loadData(reportTime);		//刷新数据列表
		}
	}

	@Override
	public void onResume() {
		// Reloads on every return to this screen, for example from the add-record activity.
		refresh();
		super.onResume();
	}

	private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {
		/**
		 * 刷新列表数据<br>
		 * @param date 刷新的日期信息，format:"yyyy-MM"
		 */
		@Override
		public void reloadDatas(String date) {
			// The picker supplies "yyyy-MM", so the day is fixed to 01. The value is stored so
			// later refreshes reuse the same month.
			reportTime = date + "-01";
			loadData(reportTime);		//刷新数据列表
		}
	};

	/**
	 * 显示本月油耗统计信息
	 * @param vo
	 */
	private void initOilInfo(CarOilVO vo){
		// Each statistic shows its label with the value and unit on a second line, or only the
		// label when the value is blank.
		if(!StringUtil.isBlank(vo.getFeeOil()))
			tv_month_refuel.setText("本月耗油\n" + vo.getFeeOil() + "L");
		else
			tv_month_refuel.setText("本月耗油");
		if(!StringUtil.isBlank(vo.getDriverMile()))
			tv_drive_mileage.setText("行驶里程\n" + vo.getDriverMile() + "km");
		else
			tv_drive_mileage.setText("行驶里程");
		if(!StringUtil.isBlank(vo.getAvgOil()))
			tv_avg_oil.setText("平均油耗\n" + vo.getAvgOil() + "L/100km");
		else
			tv_avg_oil.setText("平均油耗");
		if(!StringUtil.isBlank(vo.getOilFee()))
			tv_use_money.setText("消费金额\n$" + vo.getOilFee());
		else
			tv_use_money.setText("消费金额");

		// The check runs on every reply that carries monthly data, so the alert appears again on
		// each reload for such a car.
		if(vo.getIsAutoAddOil().equals("0")){
			AlertUtils.alert("提示", "该车暂不支持自动加油统计，请手动添加加油记录", mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}

	private List<RefuelVO> list = new ArrayList<RefuelVO>();
	private String reportTime = "";
	private void loadData(String time){
		viewSwitch(view_loading, view_datas, 1);

		String CAR_ID = UtilPreference.getStringValue(mContext, "carId");
		int vType = 5;
		String url = "https://service.example/appLoadOilData.do";
		RequestParams params = new RequestParams();
		params.add("carId", CAR_ID);
		params.add("reportTime", time);
		HttpUtil.getVirtual(mContext, vType, url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			viewSwitch(view_loading, view_datas, 2);
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject body = obj.getJSONObject("body");
				// Each key is handled independently, so a reply may update the list, the
				// statistics, a message, or any mix; without "results" the previous list stays on
				// screen.
				if(body.has("results")){
					String datas = body.getString("results");
					Gson gson = new Gson();
					list = gson.fromJson(datas, new TypeToken<List<RefuelVO>>() {}.getType());
					// A null or empty array hides the list and shows the no-data label instead.
					if(list != null && list.size() > 0) {
						lv_refuel.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
						lv_refuel.setAdapter(new AdapterRefuel(mContext, list, clickListener));
					} else {
						lv_refuel.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
				}
				if(body.has("month")){
					String caroil = body.getString("month");
					Gson gson = new Gson();
					List<CarOilVO> carOilVOs = gson.fromJson(caroil, new TypeToken<List<CarOilVO>>() {}.getType());
					// Only the first monthly entry is shown.
					if(carOilVOs != null && carOilVOs.size() > 0)
						initOilInfo(carOilVOs.get(0));
				}
				if(body.has("result")) {
					showErrorMsg(body.getString("result"));
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			viewSwitch(view_loading, view_datas, 3);
		}
	};

	private void doUpdateOil(String id, final String oil){
		String url = "https://service.example/appEditOil.do";
		RequestParams params = new RequestParams();
		params.add("oilId", id);
		params.add("oil", oil);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject body = obj.getJSONObject("body");
					showErrorMsg(body.getString("result"));
					// Success is detected by the message text containing "成功". Only then is the
					// month reloaded through refresh, which keeps reportTime.
					if(body.getString("result").contains("成功")) {
						refresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row view's tag carries the record id as a String, and the dialog field accepts
			// only decimal numbers.
			final String oilId = (String) v.getTag();

			final EditText edittext = new EditText(mContext);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			AlertUtils.editAlert(mContext, "修改加油量", edittext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String oil = edittext.getText().toString();
					// Blank or non-numeric input marks the field with an error and sends nothing.
					if(StringUtil.isBlank(oil) || !StringUtil.isNumeric(oil)) {
						edittext.setError("油量不能为空");
						edittext.requestFocus();
					} else {
						doUpdateOil(oilId, oil);
					}
				}
			});
		}
	};

}
