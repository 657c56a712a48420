/*
 * Lets a member book a service with a shop. On create it shows a progress dialog, wires the time
 * field to the date and time pickers, requests the member's saved order details to pre-fill the
 * form, and wires the submit button. requestListener fills project, phone and name fields and
 * closes the progress dialog. requestListener1 handles the save response. The date and time
 * pickers share isTimeInit, so one time value is appended after each chosen date.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function	商家预约
 *
 */
public class ActivityShopOrder extends Container {

	/**
	 * Set true by onDateSet and cleared by onTimeSet once it has appended a time, so a later time
	 * pick cannot append a second time to the same date.
	 */
	private boolean isTimeInit = true;// 选定日期后是否还需追加时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order);

		MyActivityManager.getInstance().addActivity(this); // 保证应用完全退出

		((TextView) findViewById(R.id.tv_header)).setText("详细信息");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityShopOrder.this.onBackPressed(); // 返回
			}
		});
		// Any exception from these three calls is only printed. The progress dialog shown here is
		// closed only by requestListener's callbacks.
		try {
			this.showProgress("正在加载维修数据，请稍候！");
			findView();
			loadData();
			submitData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		// 预约时间
		editText(R.id.et_order_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog();
			}
		});
	}

	/**
	 * 加载页面表单信息
	 */
	private void loadData() {
		// Both ids come from preferences and are sent as they are, even if absent; a reply missing
		// the expected fields ends in requestListener's error message.
		String mId = UtilPreference.getStringValue(this, "memberId");
		String userId = UtilPreference.getStringValue(this, "userId");
		RequestParams params = new RequestParams();
		params.add("mId", mId);
		params.add("userId", userId);
		HttpUtil.get("https://app.carservice.example/appLoadOrderInfo.do", params, requestListener);
	}
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject jsobj = new JSONObject(response); 
				JSONObject jsbody = jsobj.getJSONObject("body");
				JSONArray jsonarray = jsbody.getJSONArray("results");
				// Only the first result is used. An empty "results" array throws JSONException
				// here, which leads to the manual-entry message rather than a crash.
				JSONObject jbody = jsonarray.getJSONObject(0);
				
				if(jbody.has("mname")) {
					editText(R.id.et_order_project).setText(jbody.getString("mname"));
				}
				if(jbody.has("phone")) {
					editText(R.id.et_order_phone).setText(jbody.getString("phone"));
				}
				if(jbody.has("userName")) {
					editText(R.id.et_order_name).setText(jbody.getString("userName"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("数据中心没有您的记录，请手动填写维修信息，谢谢！");
			}
			// Reached after both the parse success and the JSONException path, so the progress
			// dialog closes either way.
			disShowProgress();
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
			disShowProgress();
		}
	};
	
	/**
	 * 数据提交
	 */
	private void submitData() {
		// 获取数据
		final String mId =  UtilPreference.getStringValue(this, "memberId");
		final String userId =  UtilPreference.getStringValue(this, "userId");
		final String carId =  UtilPreference.getStringValue(this, "carId");

		// If any preference value is null the submit button gets no listener at all, so tapping it
		// does nothing beyond this one error message.
		if(mId != null && userId != null && carId != null) {
			button(R.id.submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String order_project = editText(R.id.et_order_project).getText().toString();
					String order_phone = editText(R.id.et_order_phone).getText().toString();
					String order_time = editText(R.id.et_order_time).getText().toString();
					String order_remark = editText(R.id.et_order_remark).getText().toString();
					// Project, phone and time are required; the remark may be blank and is still
					// sent as "applyContent".
					if (!StringUtil.isBlank(order_project) && !StringUtil.isBlank(order_phone)
							&& !StringUtil.isBlank(order_time)) {
						
						RequestParams params = new RequestParams();
						params.add("mId", mId);
						params.add("userId", userId);
						params.add("carId", carId);
						params.add("mname", order_project);
						params.add("phone", order_phone);
						params.add("applyTime", order_time);
						params.add("applyContent", order_remark);
						
						HttpUtil.get("https://app.carservice.example/appSaveOrders.do", params, requestListener1);
					} else {
						showErrorMsg("请填写完成后再提交，谢谢！");
					}
				}
			});
		} else {
			showErrorMsg("用户参数不全！");
		}
	}

	/**
	 * Handles the save reply: the server text under body.results is shown as a message and the
	 * screen closes; without that key the screen stays open with no message.
	 */
	private HttpUtil.RequestListener requestListener1 = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject jsobj = new JSONObject(response); 
				JSONObject jsbody = jsobj.getJSONObject("body");

				if(jsbody.has("results")) {
					showErrorMsg(jsbody.getString("results"));
					onBackPressed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("提交结果未知，请稍后确认预约状态，谢谢！");
			}
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};

	/**
	 * 选择日期
	 */
	public void dateDialog() {
		final Calendar mCalendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				isTimeInit = true;
				// 设置日历的年，月，日
				String month, day;
				// DatePicker months are zero-based, so monthOfYear 2 becomes "03", and day 7
				// becomes "07", giving text like year-03-07.
				int tempMonth = monthOfYear + 1;
				if (tempMonth < 10) {
					month = "0" + tempMonth;
				} else {
					month = tempMonth + "";
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				} else {
					day = dayOfMonth + "";
				}
				editText(R.id.et_order_time).setText(year + "-" + month + "-" + day);
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
				mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		// The time dialog is shown first and the date dialog after it, so the date dialog appears
		// on top; the user picks the date, then the time dialog underneath.
		timeDialog();
		dialog.show();
	}

	/**
	 * 选择时间
	 */
	public void timeDialog() {
		final Calendar mCalendar = Calendar.getInstance();
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
				// Appends only once per chosen date. If no new date was set since the last time
				// pick, the field is left unchanged.
				if (isTimeInit) {
					String time = editText(R.id.et_order_time).getText().toString();
					// Only minutes are zero-padded: hour 9, minute 5 appends " 9:05"; hour 14,
					// minute 30 appends " 14:30". hourOfDay is 0–23 even though the dialog shows a
					// 12-hour clock.
					if (minute < 10) {
						time += " " + hourOfDay + ":0" + minute;
					} else {
						time += " " + hourOfDay + ":" + minute;
					}
					isTimeInit = false;
					editText(R.id.et_order_time).setText(time);
				}
			}
		};

		Dialog dialog = new TimePickerDialog(this, timeListener, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), false);
		dialog.show();
	}
}
