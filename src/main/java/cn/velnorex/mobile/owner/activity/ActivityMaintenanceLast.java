/*
 * Shows one car passed in as a CarDrivingLicenceVO extra, with shortcuts to related screens and
 * the car's latest service record. On each onResume, the car number and owner are displayed. When
 * the car number is not blank, the last service is requested with the car id and the stored
 * USER_ID, and the response listener fills in the service project, time, person and mileage.
 * Clicks open the driving-licence screen in one of two modes, the invoice screen, an SMS composer
 * for the owner's phone, or this car's history list. A missing car extra makes the screen show an
 * error and go back.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

//车辆的最后保养
public class ActivityMaintenanceLast extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityMaintenanceLast";
	private CarDrivingLicenceVO cdlvo;
	private TextView tv_insurance, tv_violation, tv_grab_one, tv_sendsms;
	/**
	 * Read from the extras with a default of false; it is only forwarded to ActivityInvoice.
	 */
	private boolean IsScanChepai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_last);
		MyActivityManager.getInstance().addActivity(this);
		// The car must arrive as a Serializable under the key CarDrivingLicenceVO; the same object
		// is passed on to every screen opened from here.
		cdlvo = (CarDrivingLicenceVO) getIntent().getExtras().getSerializable("CarDrivingLicenceVO");
		IsScanChepai = getIntent().getExtras().getBoolean("IsScanChepai", false);
		if (cdlvo==null){
			showErrorMsg("车辆数据有误");
			onBackPressed();
			return;
		}
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText(cdlvo.getCarNumber());
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMaintenanceLast.this.onBackPressed();
			}
		});

		Button record = button(R.id.btn_common);
		record.setText("历史记录");
		record.setOnClickListener(this);
	}
	
	private void initViews() {
		tv_insurance = textView(R.id.tv_insurance);
		tv_insurance.setOnClickListener(this);

		tv_violation = textView(R.id.tv_violation);
		tv_violation.setOnClickListener(this);

		tv_grab_one = textView(R.id.tv_grab_one);
		tv_grab_one.setOnClickListener(this);
		
		tv_sendsms = textView(R.id.tv_sendsms);
		tv_sendsms.setOnClickListener(this);
		
	}

	private void setCarData(CarDrivingLicenceVO vo) {
		textView(R.id.tv_home_carnum).setText(vo.getCarNumber());
		textView(R.id.tv_home_carname).setText(vo.getOwner());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// Loading here rather than in onCreate refreshes the service record each time the screen
		// comes back to the front.
		if (cdlvo!=null){
			doSetCar(cdlvo);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_insurance:
			startActivity(new Intent(mContext, ActivityDrivingLicenceInfo.class)
				.putExtra("CarDrivingLicenceVO", cdlvo).putExtra("show_button", ActivityDrivingLicenceInfo.SHOW_BUTTON_STATE_COMPARED));
			break;
		case R.id.tv_violation:
			startActivity(new Intent(mContext, ActivityDrivingLicenceInfo.class)
					.putExtra("CarDrivingLicenceVO", cdlvo).putExtra("show_button", ActivityDrivingLicenceInfo.SHOW_BUTTON_REGULATION_VIOLATION));
			break;
		case R.id.tv_grab_one:
			startActivity(new Intent(mContext, ActivityInvoice.class).putExtra("data", cdlvo).putExtra("IsScanChepai", IsScanChepai));
			break;
		case R.id.tv_sendsms:
			// A blank phone number stops before any intent is built.
			if (StringUtil.isBlank(cdlvo.getPhone())) {
				showErrorMsg("暂无车主电话");return;
			}
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the owner's
			// number.
			Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + cdlvo.getPhone()));   
			startActivity(intent);
            break;
		case R.id.btn_common:
			startActivity(new Intent(mContext,ActivityMaintenanceHistoryList.class).putExtra("carId", cdlvo.getId()));
			break;
		}
	}
	
	private void doSetCar(CarDrivingLicenceVO vo) {
		if (vo!=null){
			Log.d(TAG, "车辆:" + vo.getCarNumber() + ",所有人：" + vo.getOwner());
			setCarData(vo);
			// A blank car number still shows the header fields but skips the service request.
			if(StringUtil.isBlank(vo.getCarNumber())){
				Log.d(TAG, "车牌号为空！");
				return;
			}else{
				loadService(vo);
			}
		}
	}
	
	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			Log.d(TAG, response);
			try {
				JSONObject result = new JSONObject(response);
				// The status is compared ignoring case. Any other value shows the server's message
				// field instead.
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					JSONObject obj = result.getJSONObject("obj");
					// org.json's getJSONObject throws JSONException rather than returning null
					// when "obj" is absent or not an object, so that case ends in the catch below.
					if (obj!=null){
						String project = obj.getString("sId");
						// The remark is appended in parentheses only when it is present and not
						// blank. For example, sId "A1" with remark "oil" shows as "A1(oil)".
						if (obj.has("remark") && !StringUtil.isBlank(obj.getString("remark"))){
							project = project + "(" + obj.getString("remark") + ")";
						}
						textView(R.id.tv_home_service_project).setText(project);
						textView(R.id.tv_home_service_time).setText(obj.getString("updateTime"));
						textView(R.id.tv_home_service_person).setText(obj.getString("author"));
						// Mileage is read as a double, so 12000 is displayed as "12000.0".
						textView(R.id.tv_home_service_km).setText(obj.getDouble("mileage")+"");
					}
				} else {
					showErrorMsg(result.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(getResources().getString(R.string.network_unavailable));
		}
	};

	private void loadService(CarDrivingLicenceVO vo) {
		String url = "https://portal.example/insureapp/service/CarSerlist";
		RequestParams params = new RequestParams();
		params.add("CAR_ID", vo.getId());
		params.add("USER_ID", UtilPreference.getStringValue(mContext, "USER_ID"));
		HttpUtil.get(url, params, res);
	}
}
