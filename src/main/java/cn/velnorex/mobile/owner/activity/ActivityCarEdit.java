/*
 * Shows a form for a car's driving-licence details and saves it to the server. The form is filled
 * either from a CarDrivingLicenceVO passed in the launching Intent or from a licence scan returned
 * by CameraActivity. onCreate binds the views through initView, reads the extras, and calls
 * setData when a record was passed. The field vo is shared by setData, doSave and the network
 * callback. Save runs the field checks, copies the cleaned values into vo and posts them through
 * doSubmit, whose success handler picks the next screen from OFORD_ID and openType.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.CarPlateEditTextWatcher;
import cn.velnorex.mobile.owner.listener.PhoneNumEditTextWatcher;
import cn.velnorex.mobile.owner.listener.Split4EditTextWatcher;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.DrivingLicenceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.etop.widget.Config;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆资料(车主行驶证)
 */
public class ActivityCarEdit extends Container implements View.OnClickListener {
	/** 从首页打开 */
	public static final int OPEN_TYPE_HOMEPAGE = 1;
	/** 扫描行驶证的请求码 */
	private static final int requestCode_scan_drivinglicense = 6;
	/**
	 * Log tag used when the save response cannot be parsed.
	 */
	private final String TAG = "ActivityCarEdit";
	
	private EditText et_plate_no,et_owner,et_vehicle_type,et_use_character,et_model,et_vin,et_engine_no,et_swept_volume,et_phone;
	private TextView tv_register_date,tv_issue_date,tv_seat_num;
	/**
	 * Record being edited; null when adding a new car, created by doSave if needed, and given the
	 * server id after a successful save.
	 */
	private CarDrivingLicenceVO vo;
	/** 0:默认 1:从首页 */
	private int openType;
	/** 当前选中的日期控件*/
	private int currSelectDateViewId;
	/** 询价订单id*/
	private String OFORD_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before any click handler, dialog or request uses it.
		mContext = this;
		setContentView(R.layout.activity_car_edit);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		((TextView)findViewById(R.id.tv_header)).setText(intent.getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// initView has to run before setData, because setData writes into the fields it looks up.
		initView();
		openType = intent.getIntExtra("openType", 0);
		OFORD_ID = intent.getStringExtra("OFORD_ID");
		// A record here means edit mode: setData fills the form and locks the plate.
		vo=(CarDrivingLicenceVO) intent.getSerializableExtra("CarDrivingLicenceVO");
		if (vo != null) {
			setData();
		}
	}
	
	private void setData() {
		et_plate_no.setText(vo.getCarNumber());
		// The plate is greyed and disabled for an existing record; parseRecogResult checks
		// isEnabled so a scan cannot overwrite it.
		et_plate_no.setTextColor(getResources().getColor(android.R.color.darker_gray));
		et_plate_no.setEnabled(false);
		et_use_character.setText(vo.getUseCharacter());
		et_vehicle_type.setText(vo.getVehickeType());
		et_model.setText(vo.getModel());
		et_owner.setText(vo.getOwner());
		et_vin.setText(vo.getVin());
		et_engine_no.setText(vo.getEngineNo());
		tv_register_date.setText(vo.getRegisterDate());
		tv_issue_date.setText(vo.getIssueDate());
		// Displacement and seat count are numeric, so appending "" turns them into text; for
		// example, a displacement of 1.6 shows as "1.6" and a seat count of 0 shows as "0".
		et_swept_volume.setText(vo.getDisplacement() + "");
		tv_seat_num.setText(vo.getMannedNum()+"");
		et_phone.setText(vo.getPhone());
	}

	private void initView() {
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.scan_car).setOnClickListener(this);
		et_plate_no=editText(R.id.et_plate_no);
		// doSave strips spaces from the plate, model, VIN and phone before sending, so the
		// displayed text may differ from the saved value.
		et_plate_no.addTextChangedListener(new CarPlateEditTextWatcher(et_plate_no));
		et_vehicle_type=editText(R.id.et_vehicle_type);
		et_owner=editText(R.id.et_owner);
		et_use_character=editText(R.id.et_use_character);
		et_model=editText(R.id.et_model);
		et_model.addTextChangedListener(new Split4EditTextWatcher(et_model));
		et_vin=editText(R.id.et_vin);
		et_vin.addTextChangedListener(new Split4EditTextWatcher(et_vin));
		et_engine_no=editText(R.id.et_engine_no);
		tv_register_date=textView(R.id.tv_register_date);
		tv_register_date.setOnClickListener(this);
		tv_issue_date=textView(R.id.tv_issue_date);
		tv_issue_date.setOnClickListener(this);
		et_swept_volume=editText(R.id.et_swept_volume);
		tv_seat_num=textView(R.id.tv_seat_num);
		et_phone=editText(R.id.et_phone);
		et_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_phone));
		// The seat count is picked from a list rather than typed.
		tv_seat_num.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_car:
			Intent intent1 = new Intent(mContext, CameraActivity.class);
			// Tells the camera screen which document type to recognise; the result comes back to
			// onActivityResult under this request code.
			intent1.putExtra("nMainId", Config.PassPort.DrivingLicence.getCode());
			startActivityForResult(intent1, requestCode_scan_drivinglicense);
			break;
		case R.id.tv_register_date:
		case R.id.tv_issue_date:
			// One shared date listener serves both date views, so the id of the tapped view is
			// stored for it.
			currSelectDateViewId = v.getId();
			Calendar c = Calendar.getInstance();
			// The picker opens on the view's current date when the text parses as yyyy-MM-dd;
			// otherwise the Calendar keeps today.
			Date date = StringUtil.getDate(((TextView)v).getText().toString(), "yyyy-MM-dd");
			if(date != null){
				c.setTime(date);
			}
			DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
			break;
		case R.id.tv_save:
			doSave();
			break;
		case R.id.tv_seat_num:
			// Builds the choices "1" to "50", so which 0 maps to "1".
			final String[] items=new String[50];
			for(int i=0;i<items.length;i++){
				items[i]=String.valueOf(i+1);
			}
			AlertUtils.selectAlert(mContext, items, "请选择",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_seat_num.setText(items[which]);
				}
			});
			break;
		default:
			break;
		}
	}

	private void doSave(){
		// The && chain stops at the first failing field, so only that field shows an error and
		// takes focus. Swept volume and seat count are not checked here.
		if(verifyEditText(et_plate_no)&&verifyEditText(et_use_character)&&verifyEditText(et_vehicle_type)
				&&verifyEditText(et_model)&&verifyEditText(et_owner)&&verifyEditText(et_vin)&&verifyEditText(et_engine_no)
				&&verifyTextView(tv_register_date)&&verifyTextView(tv_issue_date)&&verifyEditText(et_phone)
				){
			String plate_no=et_plate_no.getText().toString().replace(" ", "");
			String vehicle_type=et_vehicle_type.getText().toString();
			String owner=et_owner.getText().toString();
			String use_character=et_use_character.getText().toString();
			String model=et_model.getText().toString().replace(" ", "");
			String vin=et_vin.getText().toString().replace(" ", "");
			String engine_no=et_engine_no.getText().toString().replace(" ", "");
			String register_date=tv_register_date.getText().toString();
			String issue_date=tv_issue_date.getText().toString();
			String swept_volume=et_swept_volume.getText().toString();
			String seat_num=tv_seat_num.getText().toString();
			String phone=et_phone.getText().toString().replace(" ", "");

			if(vo==null){
				vo=new CarDrivingLicenceVO();
			}
			// The plate is stored in upper case, so a typed "ab12345" is sent as "AB12345".
			vo.setCarNumber(plate_no.toUpperCase());
			vo.setOwner(owner);
			vo.setVehickeType(vehicle_type);
			vo.setUseCharacter(use_character);
			vo.setVin(vin);
			vo.setModel(model);
			vo.setEngineNo(engine_no);
			vo.setRegisterDate(register_date);
			vo.setIssueDate(issue_date);
			// 0 is the fallback passed to the number parsers for the seat count and the
			// displacement.
			vo.setMannedNum(StringUtil.getInt(seat_num, 0));
			vo.setDisplacement(StringUtil.getFloat(swept_volume, 0.0F));
			vo.setPhone(phone);
			RequestParams params=new RequestParams();
			params.add("carNumber",vo.getCarNumber());
			params.add("owner",vo.getOwner());
			params.add("vehickeType",vo.getVehickeType());
			params.add("useCharacter",vo.getUseCharacter());
			params.add("vin",vo.getVin());
			params.add("model",vo.getModel());
			params.add("engineNo",vo.getEngineNo());
			params.add("registerDate",vo.getRegisterDate());
			params.add("issueDate",vo.getIssueDate());
			params.add("mannedNum",""+vo.getMannedNum());
			params.add("displacement",""+vo.getDisplacement());
			params.add("phone",vo.getPhone());
			// The editor id comes from the stored preference "userId".
			params.add("modifiterId",UtilPreference.getStringValue(mContext, "userId"));
			doSubmit("https://app.example/insureapp/carInf/appSetCarInf.json", params);
		}
	}
	
	private boolean verifyTextView(TextView tv){
		//TODO 判断是否为空 
		
		return true;
	}
	
	/**
	 * Only the plate, VIN and phone have rules; every other field passes. A failure puts the
	 * message on the field and focuses it.
	 */
	private boolean verifyEditText(EditText et){
		boolean pass=true;
		String value=et.getText().toString();
		
		switch (et.getId()) {
		case R.id.et_plate_no:
			//新车上牌验证（新车上牌没有车牌号码），车牌号码验证
			if(!checkBox(R.id.cb_new_car).isChecked()&&!StringUtil.isCarPlate(value.trim().replace(" ", ""))){
				et.setError("车牌号码格式不对");
				et.requestFocus();
				pass=false;
			}
			break;

		case R.id.et_vin:
			//车辆识别代码「VIN」,必须17位
			if(!StringUtil.isBlank(value)){
				// A blank VIN passes. A non-blank VIN is rejected unless it has exactly 17
				// characters once spaces are removed.
				if(value.trim().replace(" ", "").length() != 17){
					et.setError("车辆识别代码必须17位");
					et.requestFocus();
					pass=false;
				}
			}
			break;
		case R.id.et_phone:
			//手机号码验证
			if(!StringUtil.isCellPhone(value.trim().replace(" ", ""))){
				et.setError("手机号码格式不对");
				et.requestFocus();
				pass=false;
			}
			break;
		default:
			break;
		}
		if(!pass){
			//设置光标在末尾 
			et.setSelection(et.length());
		}
		return pass;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled scan leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_scan_drivinglicense:
				if (data != null) {
					String recogResult = data.getStringExtra("recogResult");
					if (!StringUtil.isBlank(recogResult)) {
						parseRecogResult(requestCode_scan_drivinglicense, recogResult);
					}
					// Both extras are read, so one result can fill the fields and also show a
					// message.
					String exception = data.getStringExtra("exception");
					if (!StringUtil.isBlank(exception)) {
						showErrorMsg(exception);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * passport here is the request code of the scan.
	 */
	private void parseRecogResult(int passport,String recogResultString){
		switch (passport) {
		case requestCode_scan_drivinglicense:
			// This local vo hides the field, so a scan fills only the form; the field vo changes
			// on save. Displacement, seat count and phone are not filled from the scan.
			DrivingLicenceVO vo=new DrivingLicenceVO(recogResultString);
			if(et_plate_no.isEnabled()){
				et_plate_no.setText(vo.getPlate_no());
			}
			et_vehicle_type.setText(vo.getVehicle_type());
			et_owner.setText(vo.getOwner());
			et_use_character.setText(vo.getUse_character());
			et_model.setText(vo.getModel());
			et_vin.setText(vo.getVin());
			et_engine_no.setText(vo.getEngine_no());
			tv_register_date.setText(vo.getRegister_date());
			tv_issue_date.setText(vo.getIssue_date());
			break;
		default:
			break;
		}
	}
	
	private void doSubmit(String request,RequestParams params){
		// The progress dialog is dismissed in both the success and failure callbacks.
		showProgress("正在保存...");
		HttpUtil.post(request, params,new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj=new JSONObject(response);
					// Only a "status" of success, in any letter case, counts as saved. A missing
					// "status" or "obj" throws JSONException and shows the failure message.
					if("success".equalsIgnoreCase(obj.getString("status"))){
						JSONObject car=obj.getJSONObject("obj");
						// optString yields "" when the response has no id.
						vo.setId(car.optString("id"));
						// OFORD_ID takes precedence and opens the insurance screen without closing
						// this one. Otherwise, a homepage launch opens ActivityMaintenanceLast
						// with the saved record and closes this screen, and any other launch
						// returns RESULT_OK to its caller.
						if(!StringUtil.isBlank(OFORD_ID)){
							startActivity(new Intent(mContext,ActivityInsuranceType.class).putExtra("OFORD_ID",OFORD_ID)
									.putExtra("openType", ActivityInsuranceType.OPEN_TYPE_EDIT));
						}else if(openType==OPEN_TYPE_HOMEPAGE){
							showErrorMsg("资料已保存");
							startActivity(new Intent(mContext,ActivityMaintenanceLast.class)
								.putExtra("CarDrivingLicenceVO",vo));
							onBackPressed();
						}else{
							showErrorMsg("资料已保存");
							setResult(RESULT_OK);
							onBackPressed();
						}
					}else{
						showErrorMsg("抱歉，保存失败了");
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:"+e.getMessage());
					showErrorMsg("抱歉，保存失败了");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				// On a network failure, vo already holds the new values even though nothing was
				// saved.
				error.printStackTrace();
				showMsgAndDisProgress("请求失败，请稍候再试");
			}
		});
		
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months count from 0, so one is added for display.
			int month = monthOfYear + 1;
		
			String selectMonth = "";
			// Month and day are zero-padded; year 2015, monthOfYear 2, day 5 gives "2015-03-05",
			// the same pattern onClick parses back.
			if (month < 10) {
				selectMonth = "0" + month;
			} else {
				selectMonth = StringUtil.valueOf(month);
			}
			String selectDay = "";
			if (dayOfMonth < 10) {
				selectDay = "0" + dayOfMonth;
			} else {
				selectDay = StringUtil.valueOf(dayOfMonth);
			}
			String selectDate = year + "-" + selectMonth + "-" + selectDay;
			Calendar selectedCalendar=Calendar.getInstance();
			// selectedCalendar keeps the time of day from its creation, a moment before
			// currCalendar, so picking today is not after now and passes.
			selectedCalendar.set(year, monthOfYear, dayOfMonth);
			Calendar currCalendar=Calendar.getInstance();
			
			// Dates before 1990 or after today are rejected, and the view keeps its old text.
			if(year < 1990 || selectedCalendar.after(currCalendar)){
				showErrorMsg("日期范围必须(1990年~今天)");
			}else{
				// Writes into whichever date view opened the picker.
				textView(currSelectDateViewId).setText(selectDate);
			}
		}
	};

}
