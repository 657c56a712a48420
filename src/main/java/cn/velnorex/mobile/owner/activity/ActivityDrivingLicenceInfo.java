/*
 * Collects a vehicle's registration details plus the owner's ID and phone in one form, posts them
 * to the server, then opens the next screen. onCreate reads the starting record, a button mode and
 * an optional order id from the Intent. initView shows or hides controls for that mode and
 * attaches the input watchers, and initData copies the record into the fields. Fields can also be
 * filled by a server lookup once the plate text reaches eight characters, or by camera recognition
 * results that arrive in onActivityResult. The shared vo field is the record that initData shows,
 * doSave rebuilds from the form and doSubmit hands on.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import cn.velnorex.mobile.owner.model.IDCardVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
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
 * 行驶证信息
 */
public class ActivityDrivingLicenceInfo extends Container implements View.OnClickListener {
	private final String TAG = "ActivityDrivingLicenceInfo";
	
	/**
	 * Assigned in initView, so initView must run before initData or any click handler touches
	 * these fields.
	 */
	private EditText et_plate_no,et_owner,et_use_character,et_model,et_vin,et_engine_no,et_passport_no,et_phone;
	private TextView tv_register_date,tv_issue_date,tv_passport_type;
	/**
	 * Order matters: entry i stands for ID type code i+1 in both directions (initData and
	 * getPassPortTypeIndex), so code 1 is "身份证" at index 0.
	 */
	private final String[] passport_types = {"身份证","港澳通行证","护照","组织机构码"};
	/**
	 * Record shown and submitted. It stays null until the Intent, a server lookup, a
	 * driving-licence scan or doSave supplies one.
	 */
	private CarDrivingLicenceVO vo;
	/**
	 * Defaults to SHOW_BUTTON_SAVE when the extra is missing; a value other than the three
	 * constants skips every visibility branch in initView.
	 */
	private int show_button;//显示哪种按钮
	public static final int SHOW_BUTTON_SAVE = 0;//保存按钮
	public static final int SHOW_BUTTON_STATE_COMPARED = 1;//续保状态、对比状态按钮
	public static final int SHOW_BUTTON_REGULATION_VIOLATION = 2;//违章按钮
	/**
	 * When non-blank, a successful save goes to ActivityInsuranceType in edit mode instead of the
	 * mode-based routing, and this screen is not finished.
	 */
	private String OFORD_ID;
	/**
	 * The two request codes tell onActivityResult which document a camera result belongs to.
	 */
	private static final int requestCode_scan_drivinglicense = 1;
	private static final int requestCode_scan_idcard = 2;
	/**
	 * isLoaded becomes true only after a lookup returned a record with a plate. isXuBao is set by
	 * the status or compared button and read later in doSubmit's callback.
	 */
	private	boolean isLoaded = false,isXuBao = false;//是否已根据车牌号加载车辆资料,是否为续保状态
	/**
	 * Needed because one date listener serves both date fields and must know which one to update.
	 */
	private int currSelectDateViewId;//当前选择日期控件的id
	/**
	 * Compared with the saved plate in doSubmit to decide the IsScanChepai extra.
	 */
	private String scan_plate_no = "";//扫描识别出的车牌号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_drivinglicence_info);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		vo = (CarDrivingLicenceVO) intent.getSerializableExtra("CarDrivingLicenceVO");
		show_button = intent.getIntExtra("show_button", SHOW_BUTTON_SAVE);
		OFORD_ID = intent.getStringExtra("OFORD_ID");
		
		((TextView) findViewById(R.id.tv_header)).setText("行驶证信息");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// initData writes into the views that initView looks up, so this order is required.
		initView();
		initData();
	}

	private void initView() {
		// 扫描按钮
		findViewById(R.id.scan_car).setOnClickListener(this);
		findViewById(R.id.scan_people).setOnClickListener(this);
		// 提交按钮
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.tv_status).setOnClickListener(this);
		findViewById(R.id.tv_compared).setOnClickListener(this);
		findViewById(R.id.tv_regulation_violation).setOnClickListener(this);

		// Only save mode lets the plate be edited. The violation mode hides exactly the fields
		// that doSave skips checking in that mode.
		if(show_button == SHOW_BUTTON_SAVE){//显示保存按钮
			editText(R.id.et_plate_no).setEnabled(true);
			editText(R.id.et_plate_no).setTextColor(getResources().getColor(R.color.blue));
			findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_status_compared).setVisibility(View.GONE);
			findViewById(R.id.tv_regulation_violation).setVisibility(View.GONE);
		}else if(SHOW_BUTTON_STATE_COMPARED == show_button){//显示状态、对比按钮
			editText(R.id.et_plate_no).setEnabled(false);
			editText(R.id.et_plate_no).setTextColor(getResources().getColor(R.color.gray));
			findViewById(R.id.tv_save).setVisibility(View.GONE);
			findViewById(R.id.ll_status_compared).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_regulation_violation).setVisibility(View.GONE);
		}else if(SHOW_BUTTON_REGULATION_VIOLATION == show_button){//显示违章按钮
			editText(R.id.et_plate_no).setEnabled(false);
			editText(R.id.et_plate_no).setTextColor(getResources().getColor(R.color.gray));
			findViewById(R.id.tv_save).setVisibility(View.GONE);
			findViewById(R.id.ll_status_compared).setVisibility(View.GONE);
			findViewById(R.id.ll_use_character).setVisibility(View.GONE);
			findViewById(R.id.ll_model).setVisibility(View.GONE);
			findViewById(R.id.ll_register_date).setVisibility(View.GONE);
			findViewById(R.id.ll_issue_date).setVisibility(View.GONE);
			
			findViewById(R.id.ll_passport_type).setVisibility(View.GONE);
			findViewById(R.id.ll_passport_no).setVisibility(View.GONE);
			
			findViewById(R.id.tv_regulation_violation).setVisibility(View.VISIBLE);
		}
		// 车牌号码
		et_plate_no 		= editText(R.id.et_plate_no);
		// This watcher can start the server lookup, see MyCarPlateEditTextWatcher.
		et_plate_no.addTextChangedListener(new MyCarPlateEditTextWatcher(et_plate_no));
		
		et_owner 			= editText(R.id.et_owner);
		et_use_character 	= editText(R.id.et_use_character);
		et_model 			= editText(R.id.et_model);
		et_engine_no 		= editText(R.id.et_engine_no);
		et_vin 				= editText(R.id.et_vin);
		// doSave and verifyEditText remove spaces from the VIN, so any spacing shown in the field
		// does not reach the server or the 17-character check.
		et_vin.addTextChangedListener(new Split4EditTextWatcher(et_vin));
		
		tv_register_date 	= textView(R.id.tv_register_date);
		tv_register_date.setOnClickListener(this);
		tv_issue_date 		= textView(R.id.tv_issue_date);
		tv_issue_date.setOnClickListener(this);
		
		tv_passport_type 	= textView(R.id.tv_passport_type);
		tv_passport_type.setOnClickListener(this);
		et_passport_no 	= editText(R.id.et_passport_no);
		et_phone 			= editText(R.id.et_phone);
		et_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_phone));
	}

	private void initData() {
		// No-op when there is no record. Called from onCreate and again after a successful lookup
		// replaces vo.
		if(vo != null){
			et_plate_no.setText(vo.getCarNumber());
			et_owner.setText(vo.getOwner());
			et_use_character.setText(vo.getUseCharacter());
			et_model.setText(vo.getModel());
			et_engine_no.setText(vo.getEngineNo());
			et_vin.setText(vo.getVin());
			tv_register_date.setText(vo.getRegisterDate());
			tv_issue_date.setText(vo.getIssueDate());
			
			// ownerIdType is 1-based: 2 gives index 1, "港澳通行证". A 0 or out-of-range code leaves
			// the type label as it was.
			int czIndex = vo.getOwnerIdType()-1;
			if(czIndex>-1 && czIndex<passport_types.length){
				tv_passport_type.setText(passport_types[czIndex]);
			}
			
			et_passport_no.setText(vo.getOwnerIdNum());
			et_phone.setText(vo.getPhone());
		}
	}
	
	/**根据证件类型名称查找证件类型索引，比如：“身份证”证件类型为1*/
	private int getPassPortTypeIndex(String typeName){
		// Stays -1 when the name is not in the list, for example when no type was ever chosen.
		// doSave then stores -1 as ownerIdType.
		int index = -1;
		for(int i = 0;i<passport_types.length;i++){
			if(passport_types[i].equals(typeName)){
				index = i+1;
			}
		}
		return index;
	}
	
	private void loadDataByCarPlate(String carPlate){
		// Looks up a stored vehicle by plate. On a success status it replaces vo and refreshes the
		// form. Otherwise it shows the server message, and parse errors are only logged.
		RequestParams params = new RequestParams();
		params.add("carNumber", carPlate);
		String address = "https://app.example/insureapp/carInf/appDetail";
		HttpUtil.get(address,params,new HttpUtil.RequestListener(){

			@Override
			public void success(String response) {
				disShowProgress();
				
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if(!"success".equalsIgnoreCase(status)){
						showErrorMsg(json.getString("message"));
					}else{
						String str = json.getString("obj");
						CarDrivingLicenceVO data = GsonUtil.getInstance().convertJsonStringToObject(str, CarDrivingLicenceVO.class);
						// A record without a plate is ignored, so an empty result never wipes what
						// the user typed. isLoaded lets the watcher skip asking again for the same
						// plate.
						if(data !=null && !StringUtil.isBlank(data.getCarNumber())){
							isLoaded = true;
							vo = data;
							// If rewriting the plate field fires the watcher again, its comparison
							// with vo and isLoaded keeps it from sending a second request for the
							// same plate.
							initData();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showMsgAndDisProgress("请求失败，请稍候再试");
			}
		});
	}
	
	private class MyCarPlateEditTextWatcher extends CarPlateEditTextWatcher{

		public MyCarPlateEditTextWatcher(EditText editText) {
			super(editText);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			
			if(s.length() == 8){
				// Text length is counted before spaces are removed. A request goes out when there
				// is no record, the plate differs from vo's ignoring case, or nothing came from
				// the server yet.
				String carPlate = s.toString().replaceAll(" ", "");
				
				/**防止对同一个车牌号频繁请求后台*/
				if(vo==null || !carPlate.equalsIgnoreCase(vo.getCarNumber()) || !isLoaded)
					loadDataByCarPlate(carPlate.toUpperCase());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_car:
			Intent intent = new Intent(mContext, CameraActivity.class);
			// nMainId tells CameraActivity which document to recognize. The result returns through
			// onActivityResult under the matching request code.
			intent.putExtra("nMainId", Config.PassPort.DrivingLicence.getCode());
			startActivityForResult(intent,requestCode_scan_drivinglicense);
			break;
		case R.id.tv_regulation_violation://点击查看违章信息按钮
			// Saves first. doSubmit opens the violation list only after the server accepts the
			// data.
			doSave();
			break;
		case R.id.tv_status://点击续保状态按钮
			// Must be set before doSave because doSubmit reads it later, in the asynchronous
			// success callback.
			isXuBao =true;
			doSave();
			break;
		case R.id.tv_compared://点击对比状态按钮
			isXuBao = false;
			doSave();
			break;
		case R.id.scan_people:
			Intent intent2 = new Intent(mContext, CameraActivity.class);
			intent2.putExtra("nMainId", Config.PassPort.IDCard.getCode());
			startActivityForResult(intent2,requestCode_scan_idcard);
			break;
		case R.id.tv_passport_type://选择证件类型
			// Held so the dialog callback can write the entry at position which into this label.
			TextView passport_type = (TextView) v;
			AlertUtils.alert(mContext, passport_types, "请选择", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					passport_type.setText(passport_types[which]);
				}
			});
			break;
		case R.id.tv_register_date://选择注册日期
		case R.id.tv_issue_date://选择核发日期
			// Remembered for mDateSetListener, which is shared by both date fields.
			currSelectDateViewId = v.getId();
			Calendar c = Calendar.getInstance();
			// The picker starts at the field's current date when it parses as yyyy-MM-dd,
			// otherwise at today.
			Date date = StringUtil.getDate(((TextView)v).getText().toString(), "yyyy-MM-dd");
			
			if(date != null){
				c.setTime(date);
			}
			// Calendar.MONTH is 0-based, the same convention the dialog expects, so no adjustment
			// is needed here.
			DatePickerDialog dpd = new DatePickerDialog(mContext,mDateSetListener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
			
			break;
		case R.id.tv_save:
			doSave();
			break;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
    		new DatePickerDialog.OnDateSetListener(){
					
    	@Override
    	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
    		String selectMonth,selectDay,selectDate;
    		// monthOfYear is 0-based. monthOfYear 2 becomes month 3, and with day 5 the text ends
    		// in "-03-05", zero-padded to match the yyyy-MM-dd format parsed elsewhere.
    		int month = monthOfYear+1;
    		
    		if(month < 10){
    			selectMonth = "0"+month;
    		}else{
    			selectMonth = StringUtil.valueOf(month);
    		}
    		
    		if(dayOfMonth < 10){
    			selectDay = "0"+dayOfMonth;
    		}else{
    			selectDay = StringUtil.valueOf(dayOfMonth);
    		}
    		
    		selectDate = year + "-" + selectMonth + "-" + selectDay;
    		
    		// set() keeps the time of day from getInstance, created just before currCalendar, so
    		// choosing today is not "after" now and passes.
    		Calendar selectedCalendar = Calendar.getInstance();
    		selectedCalendar.set(year, monthOfYear, dayOfMonth);
    		Calendar currCalendar = Calendar.getInstance();
    		
    		// Same 1990-to-today rule that verifyTextView enforces. On failure the field keeps its
    		// previous text.
    		if(year < 1990 || selectedCalendar.after(currCalendar)){
    			showErrorMsg("日期范围必须(1990年~今天)");
    		}else{
    			textView(currSelectDateViewId).setText(selectDate);
    		}
    	}
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans are ignored. The recognized text and an exception message are each
		// handled when present, independently of each other.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_scan_drivinglicense:
				if (data != null) {
					String recogResult = data.getStringExtra("recogResult");
					if (!StringUtil.isBlank(recogResult)) {
						parseRecogResult(Config.PassPort.DrivingLicence, recogResult);
					}
					String exception = data.getStringExtra("exception");
					if (!StringUtil.isBlank(exception)) {
						showErrorMsg(exception);
					}
				}
				break;
			case requestCode_scan_idcard:
				if (data != null) {
					String recogResult = data.getStringExtra("recogResult");
					if (!StringUtil.isBlank(recogResult)) {
						parseRecogResult(Config.PassPort.IDCard, recogResult);
					}
					String exception = data.getStringExtra("exception");
					if (!StringUtil.isBlank(exception)) {
						showErrorMsg(exception);
					}
				}

				break;
			}
		}
	}

	private void parseRecogResult(Config.PassPort passport, String recogResultString) {
		switch (passport) {
			case IDCard: {
				// An ID scan always sets the type to the first entry, so a later save sends
				// ownerIdType 1.
				IDCardVO person = new IDCardVO(recogResultString);
				et_passport_no.setText(person.getIdcard());
				tv_passport_type.setText(passport_types[0]);
				break;
			}
			case DrivingLicence:

				// The plate is written only in save mode, where the plate field is editable.
				// scan_plate_no records it for the IsScanChepai check.
				DrivingLicenceVO dl = new DrivingLicenceVO(recogResultString);
				//首次自动填写车牌号
				if(show_button == SHOW_BUTTON_SAVE) {
					et_plate_no.setText(dl.getPlate_no());
					scan_plate_no= dl.getPlate_no();
				}
				et_owner.setText(dl.getOwner());
				et_use_character.setText(dl.getUse_character());
				et_model.setText(dl.getModel());
				et_vin.setText(dl.getVin());
				et_engine_no.setText(dl.getEngine_no());
				tv_register_date.setText(dl.getRegister_date());
				tv_issue_date.setText(dl.getIssue_date());
				// Scanned values go into a new record only when none exists. Vehicle type has no
				// form field, so this is the only place the form path gets it.
				if(vo == null){
					vo = new CarDrivingLicenceVO();
					vo.setCarNumber(dl.getPlate_no());
					vo.setEngineNo(dl.getEngine_no());
					vo.setModel(dl.getModel());
					vo.setOwner(dl.getOwner());
					vo.setRegisterDate(dl.getRegister_date());
					vo.setIssueDate(dl.getIssue_date());
					vo.setUseCharacter(dl.getUse_character());
					vo.setVehickeType(dl.getVehicle_type());
					vo.setVin(dl.getVin());
				}
				break;
			default:
				break;
		}
	}

	//提交数据
	private void doSubmit(String request,RequestParams params){
		// Posts the assembled params. On a success status it stores the returned id on vo, then
		// routes by OFORD_ID, then by show_button.
		showProgress("保存数据中...");
		HttpUtil.post(request,params,new HttpUtil.RequestListener(){
			@Override
			public void success(String response) {
				disShowProgress();
				
				try {
					JSONObject json = new JSONObject(response);
					if("success".equalsIgnoreCase(json.getString("status"))){//保存车辆信息成功
						JSONObject car =json.getJSONObject("obj");
						// The id is set before vo is passed on, so the next screen gets the saved
						// record's server id.
						vo.setId(car.optString("id"));
						if (!StringUtil.isBlank(OFORD_ID)) {
							startActivity(new Intent(mContext, ActivityInsuranceType.class)
									.putExtra("OFORD_ID", OFORD_ID)
									.putExtra("openType", ActivityInsuranceType.OPEN_TYPE_EDIT));
						} else {
							if (show_button == SHOW_BUTTON_SAVE) {//首次提交
								showErrorMsg("资料已保存");
								Intent intent = new Intent(mContext, ActivityMaintenanceLast.class);
								intent.putExtra("CarDrivingLicenceVO", vo);
								// Flags the next screen when the saved plate matches the last
								// scanned plate, ignoring case.
								if (vo.getCarNumber().equalsIgnoreCase(scan_plate_no)) {
									Log.d("","扫描车牌和保存车牌" + vo.getCarNumber() + "+++++" + scan_plate_no);
									intent.putExtra("IsScanChepai", true);
								}
								startActivity(intent);
								finish();
							} else if (SHOW_BUTTON_STATE_COMPARED == show_button) {
								// isXuBao picks the renewal or new-purchase buy type for
								// ActivityCompany.
								if (isXuBao) {
									startActivity(new Intent(mContext, ActivityCompany.class).
											putExtra("buyType", ActivityInsuranceType.BUY_TYPE_XUBAO)
											.putExtra("CarDrivingLicenceVO", vo));
								} else {
									startActivity(new Intent(mContext, ActivityCompany.class).
											putExtra("buyType", ActivityInsuranceType.BUY_TYPE_TOUBAO)
											.putExtra("CarDrivingLicenceVO", vo));
								}
								finish();
							} else if (SHOW_BUTTON_REGULATION_VIOLATION == show_button) {
								startActivity(new Intent(mContext, ActivityRegulationList.class).putExtra("CarDrivingLicenceVO", vo));
								finish();
							}
						}
					}else{
						// A non-success status shows a fixed failure text. The server's own
						// message is not displayed.
						showErrorMsg("抱歉，保存失败了");
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showMsgAndDisProgress("请求失败，请稍候再试");
			}
		});
	}
	
	private void doSave() {
		// The && chain stops at the first failing field, so only one error shows and focus moves
		// to it.
		if(verifyEditText(et_plate_no) && verifyEditText(et_owner)
				&& verifyEditText(et_engine_no)
				&& verifyEditText(et_vin) && verifyEditText(et_phone)){
			//保存或续保/对比状态时才验证
			if (show_button == SHOW_BUTTON_SAVE || SHOW_BUTTON_STATE_COMPARED == show_button) {
				// Use character, model and both dates are required only in save and compared
				// modes. In violation mode these fields are hidden and skipped.
				if(verifyEditText(et_use_character) && verifyEditText(et_model)
						&& verifyTextView(tv_register_date) && verifyTextView(tv_issue_date)){
				}else{
					return;
				}
			}
				
				// Spaces are removed from plate, engine number, VIN and phone only. Owner, model
				// and ID number are sent as typed.
				String plate_no = et_plate_no.getText().toString().replace(" ", "");
				String owner = et_owner.getText().toString();
				String use_character = et_use_character.getText().toString();
				String model = et_model.getText().toString();
				String engine_no = et_engine_no.getText().toString().replace(" ", "");
				String vin = et_vin.getText().toString().replace(" ", "");
				
				String register_date = tv_register_date.getText().toString();
				String issue_date = tv_issue_date.getText().toString();
				
				String passport_type = tv_passport_type.getText().toString();
				String passport_no = et_passport_no.getText().toString();
				String phone = et_phone.getText().toString().replace(" ", "");
				
				// An existing record keeps fields the form does not edit, such as id, vehickeType,
				// mannedNum and displacement, and those go into the request.
				if(vo == null){
					vo = new CarDrivingLicenceVO();
				}
				vo.setCarNumber(plate_no.toUpperCase());
				vo.setOwner(owner);
				vo.setUseCharacter(use_character);
				vo.setModel(model);
				vo.setEngineNo(engine_no);
				vo.setVin(vin);
				vo.setRegisterDate(register_date);
				vo.setIssueDate(issue_date);
				
				// Maps the label back to a 1-based code, or -1 when the label matches no entry.
				vo.setOwnerIdType(getPassPortTypeIndex(passport_type));
				vo.setOwnerIdNum(passport_no);
				vo.setPhone(phone);
				
				RequestParams params = new RequestParams();
				params.add("carNumber", vo.getCarNumber());//车牌号
				params.add("owner", vo.getOwner());//车辆所有人
				params.add("useCharacter", vo.getUseCharacter());//使用性质
				params.add("model", vo.getModel());//厂牌型号
				params.add("vehickeType", vo.getVehickeType());//车辆类型
				params.add("vin", vo.getVin());//车辆识别代码
				params.add("engineNo", vo.getEngineNo());//发动机号
								
				params.add("registerDate", vo.getRegisterDate());//注册日期
				params.add("issueDate", vo.getIssueDate());//发证日期
				// Numeric fields are converted to strings with +"" because the params take text
				// values.
				params.add("mannedNum", vo.getMannedNum()+"");//核定载客
				params.add("displacement", vo.getDisplacement()+"");//排量
				
				params.add("ownerIdType", vo.getOwnerIdType() + "");//车主证件类型
				params.add("ownerIdNum", vo.getOwnerIdNum());//车主证件号码
				params.add("phone", vo.getPhone());//手机号
				// Identifies the current user from the saved preference value "userId".
				params.add("modifiterId", UtilPreference.getStringValue(mContext, "userId"));

				String request = "https://app.example/insureapp/carInf/appSetCarInf.json";
				doSubmit(request,params);
		}
	}
	
	/**
	 * 验证TextView框输入内容
	 * @param tv TextView框对象
	 * @return true-输入正确，false-输入不正确
	 */
	private boolean verifyTextView(TextView tv){
		// Only the three handled ids are checked. Any other view passes.
		boolean pass = true;
		String value = tv.getText().toString();
		switch (tv.getId()) {
		case R.id.tv_seat_num:
			if(StringUtil.isBlank(value)){
				showErrorMsg("请选择车辆座位数");
				pass = false;
			}
			break;
		case R.id.tv_register_date:
			if(StringUtil.isBlank(value)){
				showErrorMsg("请选择注册日期");
				pass = false;
			}else{
				Date date = StringUtil.getDate(value, "yyyy-MM-dd");				
				if(date == null){
					showErrorMsg("注册日期格式不对");
					pass = false;
				}else{
					Calendar selectedCalendar = Calendar.getInstance();
					selectedCalendar.setTime(date);
					Calendar currCalendar = Calendar.getInstance();				
					// Rejects a year before 1990 or any date after now, matching the rule used
					// when picking a date.
					if(selectedCalendar.get(Calendar.YEAR) < 1990 || selectedCalendar.after(currCalendar)){
						showErrorMsg("注册日期范围必须(1990年~今天)");
						pass = false;
					}
				}
			}
			break;
		case R.id.tv_issue_date:
			if(StringUtil.isBlank(value)){
				showErrorMsg("请选择发证日期");
				pass = false;
			}else{
				Date date = StringUtil.getDate(value, "yyyy-MM-dd");				
				if(date == null){
					showErrorMsg("发证日期格式不对");
					pass = false;
				}else{
					Calendar selectedCalendar = Calendar.getInstance();
					selectedCalendar.setTime(date);
					Calendar currCalendar = Calendar.getInstance();				
					if(selectedCalendar.get(Calendar.YEAR) < 1990 || selectedCalendar.after(currCalendar)){
						showErrorMsg("发证日期范围必须(1990年~今天)");
						pass = false;
					}
				}
			}
			break;
		}
		return pass;
	}
	
	/**
	 * 验证EditText框输入内容
	 * @param et EditText框对象
	 * @return true-输入正确，false-输入不正确
	 */
	private boolean verifyEditText(EditText et){
		// Every field must be non-blank. Plate, phone and VIN then get format checks on the value
		// with spaces removed.
		boolean pass = true;
		String value = et.getText().toString();
		if(StringUtil.isBlank(value)){
			et.setError("必填");
			et.requestFocus();
			pass = false;
		}else{
			switch (et.getId()) {
			case R.id.et_plate_no:
				if(!StringUtil.isCarPlate(value.trim().replace(" ", ""))){
					et.setError("车牌号码格式不对");
					et.requestFocus();
					pass = false;
				}
				break;
			case R.id.et_phone:
				if(!StringUtil.isCellPhone(value.trim().replace(" ", ""))){
					et.setError("手机号码格式不对");
					et.requestFocus();
					pass = false;
				}
				break;
				case R.id.et_vin://车辆识别代码
					// This rejects any length other than 17 characters once spaces are removed.
					if (value.trim().replace(" ", "").length() != 17) {
						et.setError("车辆识别代码必须17位");
						et.requestFocus();
						pass = false;
					}
					break;
			}
			if(!pass){
				// Puts the cursor at the end of the text so the user can correct the flagged field
				// straight away.
				et.setSelection(et.length());
			}
		}
		return pass;
	}
}
