/*
 * Lets the user add a new car or edit an existing one, then sends it to the server. The form
 * covers plate prefix and number, the brand, series and model chain, registration date, fuel type
 * and an optional device ID. When the intent carries a "caruservo" object the screen runs in edit
 * mode: the plate is locked, the other fields are prefilled from that object, and the stored
 * brand, series and model are fetched over HTTP. Two asynchronous sources fill the plate prefix,
 * the prefix list download and the phone location callback, and whichever finishes second applies
 * it. Picker screens return brand, series and model through result codes into shared fields.
 * Saving validates in getParams_2 and then posts in doSubmit.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarInfoVO;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.model.CarUserVO;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.SpinnerAdapter;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class ActivityAddOrUpdateCar extends Container implements OnClickListener{
	private static final String TAG = "ActivityAddOrUpdateCar";

	private EditText et_car_plate;
	private EditText et_deviceid;
	private TextView tv_deviceid;
	private TextView tv_car_brand;
	private TextView tv_car_series;
	private TextView tv_car_model;
	private TextView tv_car_plate_on;
	private TextView tv_plate_pre;
	/**
	 * Parsed prefix table. It stays null until loadCarPlate succeeds, so selectPrefix and the
	 * location callback both check it before use.
	 */
	private CarPlatePrefix prefix; //车牌前缀
	private Spinner sp_car_oil;
	private SpinnerAdapter sa_car_oil;
	
	/**
	 * These three fields form a chain. A new brand clears series and model, and a new series
	 * clears model, so a child picked under an old parent never survives. In edit mode
	 * selectCarType fills them from server lists.
	 */
	private CarModelSeriesVO brand; //选择的车品牌
	private CarModelSeriesVO series; // 选择的车系
	private CarModelSeriesVO model; // 选择的车型
	
	/**
	 * Non-null only in edit mode. Its presence switches the header, the save endpoint, the carId
	 * parameter and whether the scanner may open.
	 */
	private CarUserVO car;
	
	/**
	 * Written once, by the first location fix that has both province and city. Later fixes are
	 * ignored because the callback only writes while either field is blank.
	 */
	private String province ="" ;	// 车属省份
	private String city ="";	//车属城市

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_add_or_update_car);
		MyActivityManager.getInstance().addActivity(this);
		
		// When the extra is absent, car stays null and the screen works in add mode.
		car = (CarUserVO) getIntent().getSerializableExtra("caruservo");
		
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initView();
		// The location request and loadCarPlate run concurrently and may finish in either order,
		// which is why both callbacks contain the same prefix-filling step.
		new BaiduMapView().telephoneLocation(mContext, mapCallback);
		loadCarPlate(); //加载车牌前缀
		if(car != null){
			// In edit mode the plate cannot change. Brand, series and model arrive asynchronously
			// through loadCarInfo, while initOtherInfo fills the remaining fields at once from the
			// passed object.
			tv_plate_pre.setEnabled(false);
			et_car_plate.setEnabled(false);
			((TextView) findViewById(R.id.tv_header)).setText("编辑车辆");
			this.loadCarInfo(car.getCarId());
			initOtherInfo();
		}else{
			((TextView) findViewById(R.id.tv_header)).setText("添加车辆");
			et_deviceid.setEnabled(true);
		}
	}

	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() {
		
		@Override public void address(BDLocation location) throws Exception {}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {
		}

		@Override
		public void interestSearch(PoiResult poiResults,
				int index) throws Exception {

		}

		@Override
		public void address(ReverseGeoCodeResult result)
				throws Exception {

		}

		@Override
		public void telephoneLocation(BDLocation location) {
			if(!StringUtil.isBlank(location.getProvince()) 
					&& !StringUtil.isBlank(location.getCity())){
				if(StringUtil.isBlank(province) || StringUtil.isBlank(city)){
					province = location.getProvince();
					city = location.getCity();
					Log.i(TAG, "所在地省份："+province+",市:"+city);
					if(prefix != null){
						String prefixStr = prefix.getPPFixByProvince(province, city);
						String oldPlatePrefix = tv_plate_pre.getText().toString();
						// Only an empty or placeholder prefix is replaced, so a prefix the user
						// already chose by hand is kept.
						if(StringUtil.isBlank(oldPlatePrefix) 
								|| "请选择".equals(oldPlatePrefix)){
							tv_plate_pre.setText(prefixStr);
						}
					}
				}
			}
		}

		@Override
		public void allCarInfo(List<DevicestatusVO> carStatus)
				throws Exception {
		}

		@Override
		public void carInfo(DevicestatusVO carStatus)
				throws Exception {
		}

		@Override
		public void navigationStatus(Boolean status) {
		}
		
	};
	/**
	 * 初始化view
	 */
	private void initView(){
		findViewById(R.id.ll_car_brand).setOnClickListener(this); //车品牌事件
		findViewById(R.id.ll_car_series).setOnClickListener(this);
		findViewById(R.id.ll_car_model).setOnClickListener(this); 
		findViewById(R.id.ll_car_plate_on).setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		
		sp_car_oil = (Spinner) findViewById(R.id.sp_car_oil);
		String[] oil = getResources().getStringArray(R.array.oil_type);
		// The adapter wraps the oil_type string array. Its selected item id is what getParams_2
		// later sends as usedOil.
		sa_car_oil = new SpinnerAdapter(mContext, sp_car_oil, oil);
		
		
		tv_car_brand = textView(R.id.tv_car_brand); //车品牌
		tv_car_series = textView(R.id.tv_car_series);
		tv_car_model = textView(R.id.tv_car_model);
		tv_plate_pre = textView(R.id.tv_plate_pre);
		tv_plate_pre.setOnClickListener(this);
		tv_car_plate_on = textView(R.id.tv_car_plate_on);
		tv_deviceid = textView(R.id.tv_deviceid);
		
		et_car_plate = editText(R.id.et_car_plate); //车牌号
		et_deviceid = editText(R.id.et_deviceid); //设备号
		
		button(R.id.btn_save).setOnClickListener(this);
	}
	
	//加载车牌前缀
	private void loadCarPlate(){
		String url = "http://app.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new RequestListener() {
			@Override public void success(String response) {
				// The prefix is only applied here if the location fix has already arrived.
				// Otherwise the location callback applies it later using this table.
				prefix = new CarPlatePrefix(response);
				if(!StringUtil.isBlank(province)
						 && !StringUtil.isBlank(city)){
					String prefixStr = prefix.getPPFixByProvince(province, city);
					String oldPlatePrefix = tv_plate_pre.getText().toString();
					if(StringUtil.isBlank(oldPlatePrefix) 
							|| "请选择".equals(oldPlatePrefix)){
						tv_plate_pre.setText(prefixStr);
					}
				}
			}
			@Override public void failed(Throwable error) {
				showErrorMsg("服务器繁忙，请稍候再试");
			}
		});
	}
	
	/**
	 * 组装保存车辆请求参数
	 */
	private RequestParams getParams_2(){
		RequestParams rp = new RequestParams();
		
		String chepai = et_car_plate.getText().toString();
		String prefix = tv_plate_pre.getText().toString();
		// A prefix still showing the placeholder counts as no plate at all.
		if(StringUtil.isBlank(chepai) || prefix.equals("请选择")){
			showErrorMsg("车牌不能为空！");
			return null;
		}
		// The whole plate must be seven characters including the prefix. For example, a
		// two-character prefix requires a five-character number and a one-character prefix
		// requires six. The number is upper-cased before the two are joined.
		int lenPP = 7;
		int state = lenPP - prefix.length();
		if(chepai.length() != state) {
			showErrorMsg("车牌号不正确！");
			return null;
		}else{
			rp.add("chePai", prefix+chepai.toUpperCase());
		}
		
		// Checks run in order brand, model, then series, and the first missing one decides the
		// message shown. Any failure returns null, which onClick treats as "do not submit".
		if(brand != null) rp.add("carBrandId", brand.getId());
		else{showErrorMsg("车品牌不能为空！");return null;}
		
		
		if(model != null) rp.add("carModelId", model.getId());
		else{showErrorMsg("车型不能为空！");return null;}
			
		if(series != null) rp.add("carSeriesId", series.getId());
		else{showErrorMsg("车系不能为空！");return null;}
		
		String plate_on = tv_car_plate_on.getText().toString();
		if(StringUtil.isBlank(plate_on)){
			showErrorMsg("请选择上牌时间！");
			return null;
		}else{
			rp.add("regLicenseTime", plate_on);
		}
		
		if(!StringUtil.isBlank(sa_car_oil.getSelectItemId())){
			String id = sa_car_oil.getSelectItemId();
			rp.add("usedOil", id);
			
			// userId is read from stored preferences and is added only once a fuel type has passed
			// the check.
			String userId = UtilPreference.getStringValue(mContext, "userId");
			rp.add("userId", userId);
		}else{
			showErrorMsg("请选择燃油油耗！");
			return null;
		}
		return rp;
	}
	/**
	 * 提交车辆信息，并保存
	 */
	private void doSubmit(RequestParams rp){
		String url = "http://app.example/appAddCar.do";
		// Editing switches to the edit endpoint and identifies the car by carId. All other
		// parameters are the same as for adding.
		if(car != null){
			url = "http://app.example/appEditCar.do";
			rp.add("carId", car.getCarId());
		}
		String deviceId = et_deviceid.getText().toString();
		// deviceId is sent only when the field is non-blank, so an empty field leaves any existing
		// binding out of the request.
		if(!StringUtil.isBlank(deviceId)){
			rp.add("deviceId", deviceId);
		}		
		HttpUtil.get(url, rp, new RequestListener() {
			@Override public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					String result = body.getString("result");
					// Success is recognised by the server's result text containing the success
					// word. The activity then returns result code 55 to its caller and closes. Any
					// other text is shown verbatim in an alert.
					if(result.contains("成功")){
						setResult(55);
						onBackPressed();
					}else{
						DialogUtil.showAlert(mContext, null, "提示", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("服务器繁忙，请稍候再试");
				}
			}
			@Override public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	/**
	 * 日期选择器
	 */
	private void createAndShowDialog() {
		// The picker opens on today's date. Only onDateSet writes the chosen value back.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(mContext, 
				mDateSetListener, 
				c.get(Calendar.YEAR), 
				c.get(Calendar.MONTH), 
				c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}
	
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so one is added. Month and day are then
			// zero-padded: monthOfYear 2 and day 5 become "-03-05", giving a yyyy-MM-dd string
			// that is sent as regLicenseTime.
			int month_ = monthOfYear + 1;
			String selectMonth = month_<10 ? "0"+month_ : StringUtil.valueOf(month_);
			String selectDay = dayOfMonth<10 ? "0"+dayOfMonth : StringUtil.valueOf(dayOfMonth);
			tv_car_plate_on.setText(year+"-"+selectMonth+"-"+selectDay);
		}
	};
	
	@Override
	public void onClick(View v) {
		// This shared bundle carries the parent selection to the series or model picker.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.btn_save: // 保存
				RequestParams rp = getParams_2();
				if(rp != null){
					doSubmit(rp);
				}
				break;
			case R.id.tv_plate_pre:
				selectPrefix(null);
				break;
			case R.id.ll_car_brand:
				Intent brandIntent = new Intent(mContext, ActivityCarBrandSelect.class);
				brandIntent.putExtra("isNextLevel", true);
				startActivityForResult(brandIntent, 1);
				break;
			case R.id.ll_car_series:
				// A series needs a brand and a model needs a series, matching the order in which
				// onActivityResult clears the chain.
				if(brand == null){
					showErrorMsg("请先选择车品牌！");
					return;
				}
				bundle.putSerializable("brand",brand);
				Intent seriesIntent = new Intent(mContext, ActivityCarSeriesSelect.class);
				seriesIntent.putExtras(bundle).putExtra("isNextLevel", true);;
				startActivityForResult(seriesIntent,1);  
				break;
			case R.id.ll_car_model:
				if(series == null){
					showErrorMsg("请先选择车系！");
					return;
				}
				bundle.putSerializable("series", series);
				Intent modelIntent = new Intent(mContext, ActivityCarModelSelect.class);
				modelIntent.putExtras(bundle).putExtra("isNextLevel", true);
				startActivityForResult(modelIntent,1);   
				break;
			case R.id.ll_car_plate_on:
				createAndShowDialog();
				break;
			case R.id.btn_scan:
				// The scanner opens only when adding a car or editing one with no device. Request
				// code 0 marks its result in onActivityResult.
				if(car == null || StringUtil.isBlank(car.getDeviceId())){
					Intent intent =new Intent();
				    intent.setClass(mContext, ActivityScanner.class);
				    startActivityForResult(intent, 0);
				}
				break;
			default: break;
		}
	}
	
	/**
	 * A two-level picker. With a null argument it lists province prefixes. A chosen province that
	 * has cities calls this method again with that prefix to list city letters, and the final
	 * label is province plus city. A province without cities is set directly.
	 */
	private void selectPrefix(final String proprefix){
		if(prefix == null){ 
			showErrorMsg("数据加载失败！");
			return;
		}
		String[] ss = null;
		if(!StringUtil.isBlank(proprefix)){
			ss = prefix.getCityPFArr(proprefix);
		}else{
			ss = prefix.getProPFArr();
		}
		// Holds the list shown in this dialog so the listener maps the clicked position to the
		// same array.
		final String[] prefixes = ss;
		DialogUtil.showDialogList(mContext, ss, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int position) {
				String propf = prefixes[position];
				if(!StringUtil.isBlank(proprefix)){ //选完城市前缀
					tv_plate_pre.setText(proprefix+propf);
				}else{
					//没有城市前缀的直接选中，否则继续选城市
					if(CarPlatePrefix.hasNotCitys(propf)){
						tv_plate_pre.setText(propf);
					}else{
						selectPrefix(propf);
					}
				}
			}
		}, "车牌前缀", "请选择！");
	}
	
	/**
	 * All three pickers are launched with request code 1, so they are told apart by result code: 4
	 * for brand, 3 for series, 2 for model. A picker may return deeper levels at once, such as a
	 * brand together with a series and model.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从品牌选择返回
		if(resultCode == 4){ 
			brand = (CarModelSeriesVO)data.getSerializableExtra("brand");
			tv_car_brand.setText(brand.getText());
			tv_car_series.setText("");
			tv_car_model.setText("");
			series = null;
			model = null;
			if(data.hasExtra("series")){ //直接到了车系的品牌
				series = (CarModelSeriesVO)data.getSerializableExtra("series");
				tv_car_series.setText(series.getText());
			}
			if(data.hasExtra("model")){ //直接到了车型的品牌
				model = (CarModelSeriesVO)data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
			}
		}
		//从车系选择返回
		if(resultCode == 3){
			series = (CarModelSeriesVO)data.getSerializableExtra("series");
			tv_car_series.setText(series.getText());
			tv_car_model.setText("");
			model = null;
			if(data.hasExtra("model")){ //直接到了车型
				model = (CarModelSeriesVO)data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
			}
		}
		//从车型选择返回
		if(resultCode == 2){
			model = (CarModelSeriesVO)data.getSerializableExtra("model");
			tv_car_model.setText(model.getText());
		}
		// The scanner delivers its text under the "Code" extra, and only an OK result updates the
		// device field.
		if(requestCode == 0 && resultCode ==RESULT_OK) {
			String scanResult = data.getStringExtra("Code");
			et_deviceid.setText(scanResult);
		}
	}
	
	/**
	 * 加载当前车辆信息
	 */
	private void loadCarInfo(String carId){
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		String url = "http://app.example/appLoadCarInfo.do";
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				// The progress indicator is dismissed on both success and failure paths.
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					if(body.has("results")){
						String datas = body.getString("results");
						Gson gs = new Gson();
						Type type = new TypeToken<List<CarInfoVO>>() {
						}.getType();
						// Only the first car in the list is used. An empty list leaves the fields
						// unchanged.
						List<CarInfoVO> carList = gs.fromJson(datas, type);
						if (carList != null
								&& (carList.size() > 0)) {
							CarInfoVO carInfoVO = carList.get(0);
							initCarInfo(carInfoVO);
						}
					}else if(body.has("result")){
						showErrorMsg(body.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	private void initOtherInfo(){
		String chepai = car.getChepai();
		if(!StringUtil.isBlank(chepai)){
			// The stored plate is split at the prefix boundary. If the first character has no city
			// sublist, the prefix is one character; otherwise it is two. A seven-character plate
			// with a city letter therefore splits into two and five.
			String first = chepai.substring(0, 1);
			if(CarPlatePrefix.hasNotCitys(first)){
				tv_plate_pre.setText(chepai.substring(0, 1));
				et_car_plate.setText(chepai.substring(1).toUpperCase());
			}else{
				tv_plate_pre.setText(chepai.substring(0, 2));
				et_car_plate.setText(chepai.substring(2).toUpperCase());
			}
		}
		
		tv_car_plate_on.setText(car.getRegLicenseTime());
		Integer oil = StringUtil.getInt(car.getUsedOil());
		// usedOil is a one-based id while spinner positions start at zero, so "3" selects position
		// 2. An unparsable value falls back to position 0.
		sp_car_oil.setSelection(oil!=null? (oil-1) : 0);

		// A bound device is shown read-only. Otherwise the editable field and scan button stay
		// visible.
		if(!StringUtil.isBlank(car.getDeviceId())){
			findViewById(R.id.ll_add_device).setVisibility(View.GONE);
			findViewById(R.id.ll_show_device).setVisibility(View.VISIBLE);
			tv_deviceid.setText(car.getDeviceId());
		}else{
			findViewById(R.id.ll_add_device).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_show_device).setVisibility(View.GONE);
			et_deviceid.setText(car.getDeviceId());
		}
	}
	
	private void initCarInfo(CarInfoVO vo){
		String brandId = vo.getBrandId();
		String seriesId = vo.getSeriesId();
		String modelId = vo.getModelId();
		//获取品牌
		this.selectCarType(brandId, null, "1");
		//获取车系
		this.selectCarType(seriesId, brandId, "2");
		//获取车型
		this.selectCarType(modelId, seriesId, "3");
	}
	
	/**
	 * 按类型加载车品牌、车系或车型列表，并选中指定项
	 */
	private void selectCarType(final String selectedId,String parentId,final String type){
		RequestParams params = new RequestParams();
		params.add("_type", type);
		// Type "1" is the brand list. Series ("2") and model ("3") lists are filtered by the
		// parent id.
		if(!type.equals("1")){ //车品牌没有上一级
			params.add("parent_id", parentId);
		}
		String url = "http://app.example/carBSMList.do";
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				Gson gs = new Gson();
				Type listType = new TypeToken<List<CarModelSeriesVO>>() {
				}.getType();
				List<CarModelSeriesVO> datas = gs.fromJson(response, listType);
				// This is a linear scan by id. A match sets both the field and its label, and no
				// match leaves the previous selection in place.
				for (CarModelSeriesVO vo : datas) {
					if(vo.getId().equals(selectedId)){
						if(type.equals("1")){ //车品牌
							brand = vo;
							tv_car_brand.setText(vo.getText());
						}else if(type.equals("2")){ //车系
							series = vo;
							tv_car_series.setText(vo.getText());
						}else if(type.equals("3")){ //车型
							model = vo;
							tv_car_model.setText(vo.getText());
						}
					}
				}
			}
			@Override public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	/**
	 * Only delegates to the superclass. No listeners or requests are released here.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
	}

}
