/*
 * Records a service entry for a car passed in through the intent and posts it to a server.
 * onCreate reads the car and a scan flag, builds the views, and prefills the date, time and user
 * name. onClick opens the date and time pickers, the category list, the plate camera, or the save
 * action. onActivityResult stores the chosen categories in types and the recognized plate in
 * carPlate. doSave validates the form, builds the request from vo, types and the fields, and hands
 * the response to res, which closes the screen on success.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ActivityInvoice extends Container implements android.view.View.OnClickListener {
	private static final String TAG = "ActivityInvoice";
	/**
	 * Request codes that let onActivityResult tell the category list result apart from the plate
	 * scan result.
	 */
	private static final int CODE_BAOYANG = 100;
	private static final int requestCode_scanPlate = 101; 

	private TextView tv_invoice_date, tv_invoice_time, tv_invoice_baoyang, tv_invoice_person;
	private EditText et_invoice_km, et_invoice_baoyang_remark;
	private CarDrivingLicenceVO vo;
	/**
	 * Filled only in onActivityResult from the category list; doSave joins its ids into the
	 * request.
	 */
	private List<GoodsCategoryVO> types;
	private boolean IsScanChepai;
	/**
	 * Both callbacks dismiss the progress dialog first; success treats a "status" of "success" in
	 * any letter case as accepted, otherwise it shows the server's "message", and any parse error
	 * shows a generic message.
	 */
	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				// 转换为json对象
				final JSONObject result = new JSONObject(response);
				if(!"success".equalsIgnoreCase(result.getString("status"))){
					showErrorMsg(result.getString("message"));
					return ;
				}
				showErrorMsg("抢单成功");
				onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("抱歉，数据异常！");
			}			
		}
		
		@Override
		public void failed(Throwable error) {
			// String.valueOf gives Log.d the text "null" instead of a null message.
			Log.d(TAG, String.valueOf(error.getMessage()));
			disShowProgress();
			showErrorMsg(getResources().getString(
					R.string.network_unavailable));
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_invoice);		
		MyActivityManager.getInstance().addActivity(this);		
		Bundle bundle = this.getIntent().getExtras();
		// The caller must put a CarDrivingLicenceVO under "data" in the extras; doSave uses its id
		// as cId and its car number for the plate comparison.
		vo=(CarDrivingLicenceVO) bundle.getSerializable("data");
		IsScanChepai = bundle.getBoolean("IsScanChepai", false);
		// The flag read from the extras is replaced by true, so the plate row is hidden and doSave
		// skips the plate checks.
		IsScanChepai = true;
		// initView reads IsScanChepai and creates the views that initData writes into, so this
		// order is required.
		initTitle();
		initView();
		initData();
	}

	private void initView(){
		tv_invoice_baoyang= textView(R.id.tv_invoice_project);
		et_invoice_baoyang_remark=editText(R.id.et_invoice_project_remark);
		tv_invoice_date= textView(R.id.tv_invoice_date);
		tv_invoice_date.setOnClickListener(this);
		tv_invoice_time= textView(R.id.tv_invoice_time);
		tv_invoice_time.setOnClickListener(this);
		tv_invoice_person= textView(R.id.tv_invoice_name);
		et_invoice_km=editText(R.id.et_lichengshu);
		linearLayout(R.id.ll_invoice_project).setOnClickListener(this);
		if(IsScanChepai){
			linearLayout(R.id.ll_invoice_chepai).setVisibility(View.GONE);
		}else{
			linearLayout(R.id.ll_invoice_chepai).setVisibility(View.VISIBLE);
		}
		
		button(R.id.btn_invoice_save).setOnClickListener(this);
	}
	
	private void initData(){
		tv_invoice_date.setText(StringUtil.getCurrentDate());
		// Time is shown as HH:mm, the same form the time picker listener writes, so createTime is
		// built the same way either way.
		tv_invoice_time.setText(StringUtil.getCurrentDate("HH:mm"));
		tv_invoice_person.setText(UtilPreference.getStringValue(mContext, "userName"));			
	}
	/** 初始化标题 */
	private void initTitle() {				
		button(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		textView(R.id.tv_header).setText("抢单");
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_invoice_chepai:
			intent = new Intent(mContext,
					CameraPlateActivity.class);
			startActivityForResult(intent,requestCode_scanPlate);
			break;
		case R.id.tv_invoice_date:
			// Both pickers open at the current date or time; Calendar.MONTH is zero-based, which
			// DatePickerDialog also expects.
			Calendar c = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, 
								c.get(Calendar.YEAR),c.get(Calendar.MONTH),
										c.get(Calendar.DATE));
			dpd.show();
			break;
		case R.id.tv_invoice_time:
			Calendar c1 = Calendar.getInstance();
			TimePickerDialog tpd = new TimePickerDialog(mContext, mTimeSetListener, 
								c1.get(Calendar.HOUR_OF_DAY),
								c1.get(Calendar.MINUTE),true);
			tpd.show();
			break;								
		case R.id.ll_invoice_project:
			intent = new Intent(this, ActivityGoodsCategoryList.class);
			// Opens the category list with type 2 and multi-select; the chosen list comes back
			// under CODE_BAOYANG.
			intent.putExtra("type", 2);
			intent.putExtra("isMore", true);
			startActivityForResult(intent, CODE_BAOYANG);
			break;
		case R.id.btn_invoice_save:
			doSave();
			break;
		}
	}
	/**
	 * When the plate check runs, a blank or mismatched plate stops the save, and a mismatch also
	 * clears the plate label; the four labels are then checked in order and the first blank one
	 * stops the save.
	 */
	private void doSave(){
		String chepaivali = textView(R.id.tv_invoice_chepai).getText().toString();
		if(!IsScanChepai){			
			if(StringUtil.isBlank(chepaivali)){
				showErrorMsg("请扫描车牌号");
				return;
			}
			// The comparison ignores letter case because a scanned plate is uppercased in
			// onActivityResult.
			if(!vo.getCarNumber().equalsIgnoreCase(chepaivali)){
				showErrorMsg("与所选车牌号不符");
				textView(R.id.tv_invoice_chepai).setText("");
				return;
			}
		}
		if(!verifyTextView(tv_invoice_date))return;
		if(!verifyTextView(tv_invoice_time))return;		
		if(!verifyTextView(tv_invoice_person))return;
		if(!verifyTextView(tv_invoice_baoyang))return;
		String url="https://app.carservice.example/insureapp/service/saveCarSer";
		RequestParams params = new RequestParams();
		String sid="";
		// Category ids are joined with commas, for example ids 3 and 7 give "3,7".
		for (int i = 0; i < types.size(); i++) {
			if(i!=0)sid+=",";
			sid+=types.get(i).getId();			
		}
		params.add("sId",sid);
		params.add("cId", vo.getId());
		// The time gains ":00" for seconds, so a date label plus " 09:05" ends as "... 09:05:00".
		params.add("createTime", tv_invoice_date.getText().toString()+" "
						+tv_invoice_time.getText().toString()+":00");//yyyy-MM-dd HH:mm:ss
		params.add("author", UtilPreference.getStringValue(mContext, "userId"));
		String mileage = et_invoice_km.getText().toString();
		// A blank mileage is sent as "0", while a blank remark is left out of the request
		// entirely.
		if(StringUtil.isBlank(mileage))mileage="0";
		params.add("mileage",mileage);
		if(!StringUtil.isBlank(et_invoice_baoyang_remark.getText().toString())){
			params.add("remark", et_invoice_baoyang_remark.getText().toString());
		}
		showProgress("加载中...");
		HttpUtil.post(url, params,res);
	}
	/**
	 * Returns false for blank text and shows a message chosen by the view id; ids without a case
	 * fail with no message.
	 */
	private boolean verifyTextView(TextView tv){
		boolean pass = true;
		String value=tv.getText().toString();
		if(StringUtil.isBlank(value)){
			pass=false;
			switch (tv.getId()) {
			case R.id.tv_invoice_time:
				showErrorMsg("请选择保养日期");
				break;
			case R.id.tv_invoice_name:
				showErrorMsg("请选择接单人");
				break;	
			case R.id.tv_invoice_project:
				showErrorMsg("请选择保养项目");
				break;	

			default:
				break;
			}
		}
		return pass;
	}
	/**
	 * Marks the mileage field with an error and moves focus to it when it is blank.
	 */
	private boolean verifyEditText(EditText et){
		boolean pass = true;
		String value=et.getText().toString();
		if(StringUtil.isBlank(value)){
			pass=false;
			switch (et.getId()) {
			case R.id.et_lichengshu:
				et.setError("必填");
				et.requestFocus();
				break;

			default:
				break;
			}
		}
		return pass;
	}
	/**
	 * Uppercased plate from the last scan that split into exactly two parts.
	 */
	private String carPlate="";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled pickers leave the earlier state as it was.
		if(resultCode==RESULT_OK){
			if(requestCode==CODE_BAOYANG){
				if(data!=null){
					types = (List<GoodsCategoryVO>) data.getSerializableExtra("GoodsCategoryVOs");
					if(types!=null){
						String s="";
						for (GoodsCategoryVO vo : types) {
							// Names are each prefixed with a space, so "Oil" and "Filter" display
							// as " Oil Filter".
							s+=" "+vo.getCatName();
							Log.d(TAG, vo.getCatName());
						}
						textView(R.id.tv_invoice_project).setText(s);
						return ;
					}
				}
			}
			else if(requestCode==requestCode_scanPlate){
				try{
						String recognizedResult = data.getStringExtra("recognizedResult");					
						Log.d(TAG, recognizedResult);
						if(!StringUtil.isBlank(recognizedResult)){
							// Only a result that splits into exactly two comma-separated parts is
							// used, keeping the first part uppercased, so "ab123,x" gives "AB123";
							// any other count leaves the label unchanged, and a null intent or
							// result is caught below.
							String[] datas = recognizedResult.split(",");
							if (datas.length == 2) {
								carPlate =datas[0].toUpperCase();
								textView(R.id.tv_invoice_chepai).setText(carPlate);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}

	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        public void onDateSet(DatePicker view, int year, int monthOfYear,  
                int dayOfMonth) { 
        	// The picker's month is zero-based, so it is incremented before zero padding: March
        	// arrives as 2 and becomes "03", and day 5 becomes "05", giving a yyyy-MM-dd string.
        	monthOfYear = monthOfYear+1;
        	String selectMonth;
        	if(monthOfYear<10)selectMonth="0"+monthOfYear;
        	else selectMonth = StringUtil.valueOf(monthOfYear);  	
        	String selectDate;
        	if(dayOfMonth<10)selectDate="0"+dayOfMonth;
        	else selectDate=StringUtil.valueOf(dayOfMonth);
        	String selectDateStr = year+"-"+selectMonth+"-"+selectDate;
        	textView(R.id.tv_invoice_date).setText(selectDateStr);
        }  
    };     
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {  
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
        	String selectHour,selectMin;
        	// Hour and minute are zero-padded so 9 and 5 become "09:05", the HH:mm form doSave
        	// extends with seconds.
        	if(hourOfDay<10)selectHour = "0"+hourOfDay;
        	else selectHour=StringUtil.valueOf(hourOfDay);
        	if(minute<10)selectMin = "0"+minute;
        	else selectMin=StringUtil.valueOf(minute);
        	String selectTime = selectHour+":"+selectMin;
        	textView(R.id.tv_invoice_time).setText(selectTime);
        }  
    };    
}
