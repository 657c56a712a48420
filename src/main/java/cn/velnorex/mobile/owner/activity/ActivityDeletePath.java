/*
 * Lets the user pick a start and end day and asks the server to clear the recorded route of the
 * car stored in preferences for that range. Tapping either time field opens a date picker. The
 * picked day is written back into that field as "yyyy-MM-dd 00:00:00", and the field text is what
 * gets sent. The confirm button sends carId, userId, startTime and endTime in a GET request. The
 * server's result text is shown and the screen closes when the response body carries it.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除路径
 */
public class ActivityDeletePath extends Container {
	private final String TAG = "ActivityDeletePath";
	/**
	 * Read from preferences in onCreate.
	 */
	String carId;
	String userId;
	String deviceNo;
	/**
	 * These views both show the chosen times and hold them until doDeletePath reads their text.
	 */
	TextView tv_start_time, tv_end_time;
	Button btn_cancel, btn_ok;
	/**
	 * Records which time field opened the picker, so onDateSet knows which field to fill; it is
	 * set before the dialog is shown.
	 */
	TextView select_text_view;

	/**
	 * Set to this activity in onCreate; the picker listener needs it.
	 */
	private Context mContext;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			select_text_view = (TextView)v;
			// The picker always opens on today's date, not on the date already in the field.
			Calendar c = Calendar.getInstance();
			DatePickerDialog dpd=new DatePickerDialog(mContext,
					mDateSetListener , c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			String sMonth = null;
			String selectMonth  = null;
			String sDay = null;
			String selectDay = null;
			String selectDate = null;
			String date = null;
			// DatePicker months are zero-based, so 1 is added; month and day are then padded to
			// two digits, turning month index 2 and day 5 into "03-05".
			int month = monthOfYear+1;
			if(month<10){
				sMonth = "0"+month;
			}
			else{
				sMonth = StringUtil.valueOf(month);
			}
			selectMonth = sMonth ;
			if(dayOfMonth<10){
				sDay = "0"+dayOfMonth;
			}else{
				sDay = StringUtil.valueOf(dayOfMonth);
			}
			selectDay = sDay ;
			selectDate = year + "-" + selectMonth + "-" + selectDay;
			// Both fields get midnight as their time part.
			date = selectDate + " 00:00:00";
			// Compares view objects to tell whether the start field or the end field was tapped.
			if (select_text_view.equals(tv_start_time)) {
				tv_start_time.setText(date);
			}else{
				tv_end_time.setText(date);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_delete_path);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("删除路径");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_start_time.setOnClickListener(clickListener);

		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_end_time.setOnClickListener(clickListener);

		// 确定
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeletePath();
			}
		});

		// 取消
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void doDeletePath() {
		RequestParams params = new RequestParams();
		// The field texts are sent exactly as displayed.
		String start = tv_start_time.getText().toString();
		String end = tv_end_time.getText().toString();
		params.add("carId",carId);
		params.add("userId",userId);
		params.add("startTime",start);
		params.add("endTime",end);
		doRequest("http://app.carservice.example/appClearWay.do", params, null, null);
	}

	private void doRequest(String requestUrl, RequestParams params, final String settingName, final String settingValue) {
		this.showProgress("正在删除路径，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("body");
					// The message is shown and the screen closed only when the body has a "result"
					// key; otherwise the screen stays open without feedback.
					if (data.has("result")) {
						showErrorMsg(data.getString("result"));
						finish();
					}
				} catch (JSONException e) {
					Log.e(TAG, "doDeletePath() Exception: " + e.getMessage());
					// A response that cannot be parsed leaves the outcome unknown, so the user is
					// told that deletion could not be confirmed.
					showErrorMsg("服务器返回数据异常，无法确认路径是否已删除");
				} catch (Exception e) {
					Log.e(TAG, "doDeletePath() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// 显示网络异常信息
				showErrorMsg(error.getMessage());
			}

		});
	}

}
