/*
 * A vehicle-data form whose fields the user fills in three ways: by typing, by picking a date or a
 * seat count from dialogs, or by scanning a driving licence in CameraActivity. The scan result
 * comes back through onActivityResult and parseRecogResult, which copy the recognised values into
 * the text fields. On save, doSave checks that every field is non-blank, stopping at the first
 * empty one. It then normalises the text, builds a CarDrivingLicenceVO and posts it as form
 * parameters through doSubmit, which keeps a progress indicator up until the HTTP callback
 * answers.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.CameraActivity;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.CarPlateEditTextWatcher;
import cn.velnorex.mobile.owner.listener.Split4EditTextWatcher;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.DrivingLicenceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.etop.widget.Config;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

/**
 * 车辆资料编辑界面
 *
 */
public class FragmentData extends AbstractFragment implements View.OnClickListener {
	/**
	 * Log tag; doSubmit uses it to log the raw server response on success.
	 */
	private final String TAG = "FragmentData";
	
	/**
	 * Request code given to startActivityForResult when scanning; onActivityResult matches it to
	 * route the scan result.
	 */
	private final static int requestCode_scan_drivinglicense = 6;
	
	/**
	 * The views are bound in initView, which must run before onClick, onActivityResult or doSave
	 * touch these fields.
	 */
	private EditText et_plate_no,et_use_character,et_vehicle_type,et_model,et_owner,et_vin,et_engine_no,et_swept_volume;
	private TextView tv_register_date,tv_seat_num;
	
	private boolean isEdit = false;
	/**
	 * Rebuilt from the form on every doSave call; the previous instance is discarded.
	 */
	private CarDrivingLicenceVO vo;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_car_edit, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Hides the layout's own header bar in this fragment.
		findRelativeLayoutById(R.id.rl_header).setVisibility(View.GONE);
		
		initView();

	}
	
	private void initView(){
		findTextViewById(R.id.tv_save).setOnClickListener(this);
		findImageViewById(R.id.scan_car).setOnClickListener(this);
		
		et_plate_no = findEditTextById(R.id.et_plate_no);
		// The plate watcher may change the text as it is typed; doSave later strips spaces and
		// upper-cases the plate, so its final form is fixed there.
		et_plate_no.addTextChangedListener(new CarPlateEditTextWatcher(et_plate_no));
		
		et_vehicle_type = findEditTextById(R.id.et_vehicle_type);
		
		et_owner = findEditTextById(R.id.et_owner);
		
		et_use_character = findEditTextById(R.id.et_use_character);
		
		et_model = findEditTextById(R.id.et_model);
		// Spaces added here by the watcher are removed again in doSave before model and vin are
		// sent.
		et_model.addTextChangedListener(new Split4EditTextWatcher(et_model));
		
		et_vin = findEditTextById(R.id.et_vin);
		et_vin.addTextChangedListener(new Split4EditTextWatcher(et_vin));
		
		et_engine_no = findEditTextById(R.id.et_engine_no);
		
		tv_register_date = findTextViewById(R.id.tv_register_date);
		tv_register_date.setOnClickListener(this);
		
		et_swept_volume = findEditTextById(R.id.et_swept_volume);
		
		tv_seat_num = findTextViewById(R.id.tv_seat_num);
		tv_seat_num.setOnClickListener(this);
	}
	
	  /**
	   * DatePicker months are zero-based, so one is added and month and day are zero-padded to two
	   * digits. For example, monthOfYear 2 and dayOfMonth 5 give "03" and "05", so the text reads
	   * year-03-05.
	   */
	  private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				int month = monthOfYear+1;
				String selectMonth = "";
				if (month<10) {
					selectMonth ="0"+month;
				}else {
					selectMonth = StringUtil.valueOf(month);
				}
				
				String selectDate = "";
				if (dayOfMonth<10) {
					selectDate = "0"+dayOfMonth;
				}else {
					selectDate = StringUtil.valueOf(dayOfMonth);
				}
				String d  = year+"-"+selectMonth+"-"+selectDate;
				tv_register_date.setText(d);
			}
		};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			doSave();
			break;
		case R.id.scan_car:
			Intent scanCar = new Intent(mContext, CameraActivity.class);
			// nMainId tells CameraActivity which document type to recognise, here the
			// driving-licence code from Config.
			scanCar.putExtra("nMainId",Config.PassPort.DrivingLicence.getCode());
			
			startActivityForResult(scanCar, requestCode_scan_drivinglicense);
			break;
		case R.id.tv_seat_num:
			//选择座位数字典dialog
			final String[] items = new String[50];
			for (int i = 0; i < items.length; i++) {
				items[i] = String.valueOf(i+1);
			}
			AlertUtils.selectAlert(mContext, items, "请选择", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_seat_num.setText(items[which]);
				}
			});
			break;
		case R.id.tv_register_date:
			// The picker opens on the current date; the chosen date is written by
			// mDateSetListener.
			Calendar c = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled or failed camera returns are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			case requestCode_scan_drivinglicense:
				if (data == null) {
					return;
				}
				// The result and the exception extras are checked separately, so a single return
				// can both fill the form and show an error.
				String recogResult = data.getStringExtra("recogResult");
				if (!StringUtil.isBlank(recogResult)){
					parseRecogResult(Config.PassPort.DrivingLicence,recogResult);
				}
				String exception = data.getStringExtra("exception");
				if (!StringUtil.isBlank(exception)){
					showErrorMsg(exception);
				}
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Fills only the text fields the licence supplies; swept volume and seat count stay as they
	 * were and must still be entered before saving.
	 */
	private void parseRecogResult(final Config.PassPort passport,String recogResultString){
		switch (passport) {
		case DrivingLicence:
			// This local vo shadows the field of the same name; only the form views are changed
			// here.
			DrivingLicenceVO vo = new DrivingLicenceVO(recogResultString);
			
			et_plate_no.setText(vo.getPlate_no());
			et_vehicle_type.setText(vo.getVehicle_type());
			et_owner.setText(vo.getOwner());
			et_use_character.setText(vo.getUse_character());
			et_model.setText(vo.getModel());
			et_vin.setText(vo.getVin());
			et_engine_no.setText(vo.getEngine_no());
			tv_register_date.setText(vo.getRegister_date());
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both callbacks dismiss the progress indicator first; success shows the saved message
	 * whatever the response body contains.
	 */
	private void doSubmit(String request,RequestParams params){
		showProgress("正在保存...");
		HttpUtil.post(request, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				Log.d(TAG, response); 
				showErrorMsg("资料已保存");
				
			}
			
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}
	
	/**
	 * Checks run in this fixed order and return at the first blank field, so only one error shows
	 * at a time. Edit-text checks come before the two picker-backed text views.
	 */
	private void doSave(){
		if (!verifyEditText(et_plate_no)) {
			return;
		}
		if (!verifyEditText(et_use_character)) {
			return;
		}
		if (!verifyEditText(et_vehicle_type)) {
			return;
		}
		if (!verifyEditText(et_model)) {
			return;
		}
		if (!verifyEditText(et_owner)) {
			return;
		}
		if (!verifyEditText(et_vin)) {
			return;
		}
		if (!verifyEditText(et_engine_no)) {
			return;
		}
		if (!verifyEditText(et_swept_volume)) {
			return;
		}
		
		if (!verifyTextView(tv_register_date)) {
			return;
		}
		if (!verifyTextView(tv_seat_num)) {
			return;
		}
		
		
		// Spaces are removed from plate, model, vin and engine number; the other fields are sent
		// exactly as typed.
		String plate_no = et_plate_no.getText().toString().replace(" ", "");
		String vehicle_type = et_vehicle_type.getText().toString();
		String owner = et_owner.getText().toString();
		String use_character = et_use_character.getText().toString();
		String model = et_model.getText().toString().replace(" ", "");
		String vin = et_vin.getText().toString().replace(" ", "");
		String engine_no = et_engine_no.getText().toString().replace(" ", "");
		String register_date = tv_register_date.getText().toString();
		String swept_volume = et_swept_volume.getText().toString();
		String seat_num = tv_seat_num.getText().toString();
		vo = new CarDrivingLicenceVO();
		// The plate is upper-cased so letters typed in lower case are stored in capitals.
		vo.setCarNumber(plate_no.toUpperCase());
		vo.setOwner(owner);
		vo.setVehickeType(vehicle_type);
		vo.setUseCharacter(use_character);
		vo.setVin(vin);
		vo.setModel(model);
		vo.setEngineNo(engine_no);
		vo.setRegisterDate(register_date);
		// Seat count and displacement are parsed with 0 and 0.0F passed as fallback values.
		vo.setMannedNum(StringUtil.getInt(seat_num, 0));
		vo.setDisplacement(StringUtil.getFloat(swept_volume, 0.0F));
		
		RequestParams params = new RequestParams();
		params.add("carNumber", vo.getCarNumber());
		params.add("owner", vo.getOwner());
		params.add("vehickeType", vo.getVehickeType());
		params.add("useCharacter", vo.getUseCharacter());
		params.add("vin", vo.getVin());
		params.add("model", vo.getModel());
		params.add("engineNo", vo.getEngineNo());
		params.add("registerDate", vo.getRegisterDate());
		params.add("issueDate", vo.getIssueDate());
		params.add("mannedNum", vo.getMannedNum()+"");
		params.add("displacement", vo.getDisplacement()+"");
		params.add("phone", vo.getPhone());
		// The modifier id is taken from the "userId" value stored in preferences.
		params.add("modifiterId", UtilPreference.getStringValue(mContext, "userId"));
		doSubmit("https://app.carowner.example/insureapp/carInf/appSetCarInf.json", params);
	}
	
	
	/**
	 * Returns false for blank text; a toast is shown only for the seat-count and register-date
	 * ids, and any other id fails silently.
	 */
	private boolean verifyTextView(TextView tv){
		boolean pass = true;
		String value = tv.getText().toString();
		if (StringUtil.isBlank(value)) {
			pass = false;
			switch (tv.getId()) {
			case R.id.tv_seat_num:
				showErrorMsg("请选择车辆座位数");
				break;
			case R.id.tv_register_date:
				showErrorMsg("请选择注册登记日期");
				break;

			default:
				break;
			}
		}
		return pass;
	}
	
	/**
	 * A blank field fails, gets an inline error and takes focus so the user lands on it; ids not
	 * listed fail without a message.
	 */
	private boolean verifyEditText(EditText et){
		boolean pass = true;
		String value = et.getText().toString();
		if (StringUtil.isBlank(value)) {
			pass = false;
			switch (et.getId()) {
			case R.id.et_name:
				et.setError("请输入名称");
				et.requestFocus();
				break;
			case R.id.et_address:
				et.setError("请输入邮寄地址");
				et.requestFocus();
				break;
			case R.id.et_plate_no:
				et.setError("请输入车牌号码");
				et.requestFocus();
				break;
			case R.id.et_vehicle_type:
				et.setError("请输入车牌类型");
				et.requestFocus();
				break;
			case R.id.et_owner:
				et.setError("请输入所有人");
				et.requestFocus();
				break;
			case R.id.et_use_character:
				et.setError("请输入使用性质");
				et.requestFocus();
				break;
			case R.id.et_model:
				et.setError("请输入品牌型号");
				et.requestFocus();
				break;
			case R.id.et_vin:
				et.setError("请输入车辆识别代码");
				et.requestFocus();
				break;
			case R.id.et_engine_no:
				et.setError("请输入发动机号码");
				et.requestFocus();
				break;
			case R.id.et_swept_volume:
				et.setError("请输入排量");
				et.requestFocus();
				break;
			case R.id.et_idcard:
				et.setError("请输入证件号码");
				et.requestFocus();
				break;

			default:
				break;
			}
		}
		return pass;
	}
	
}
