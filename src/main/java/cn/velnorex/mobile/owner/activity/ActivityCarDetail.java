/*
 * Edits or adds a car for violation lookup; a "carViolationVO" extra means edit mode. Startup
 * fills the fields from that record, downloads the plate-prefix table and asks Baidu location for
 * the phone's province and city. Whichever of those two finishes second fills in the local plate
 * prefix if none is chosen, and loadQueryCondition then fetches the engine and chassis length
 * rules for that prefix to set the hints. On save, the rules are fetched again, the fields are
 * checked against them, and saveCarInfo posts to the add or update URL. The two callbacks share
 * prefix, province and city, and brandId comes from the record or from the brand picker.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.model.DevicestatusVO;
import cn.velnorex.mobile.chat.widget.BaiduMapView;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息
 */
public class ActivityCarDetail extends Container implements View.OnClickListener {
	private final String TAG = "ActivityCarDetail";
	
	private TextView tv_plate_pre, tv_brand;
	private Button btn_delete,btn_save;
	private EditText et_car_plate, et_car_engine, et_car_chassis;

	/**
	 * Prefix table parsed from loadCarPlate's response; it stays null until that request succeeds,
	 * and selectPrefix refuses to open a list while it is null.
	 */
	private CarPlatePrefix prefix;
	private BaiduMapView baiduMap;
	/**
	 * Set once, from the first location fix that has both values; the blank check in the callback
	 * ignores later fixes.
	 */
	private String province = "", city = "";
	
	private CarViolationVO carViolationVO;
	/**
	 * Sent as brand_id. Save refuses to continue while it is blank.
	 */
	private String brandId;
	private CarModelSeriesVO brand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_detail);
		MyActivityManager.getInstance().addActivity(this);
		
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//接收数据
		carViolationVO = (CarViolationVO) getIntent().getSerializableExtra("carViolationVO");
		// initView must come first, since initData writes into the views it looks up.
		initView();
		initData();
	}
	
	private void initView() {
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		tv_plate_pre = (TextView) findViewById(R.id.tv_plate_pre);
		tv_plate_pre.setOnClickListener(this);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_brand.setOnClickListener(this);
		et_car_plate = (EditText) findViewById(R.id.et_car_plate);
		et_car_plate.setHint("请输入车牌号");
		
		et_car_engine = (EditText) findViewById(R.id.et_car_engine);
		et_car_chassis = (EditText) findViewById(R.id.et_car_chassis);
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		if(carViolationVO == null){
			tvHeader.setText("添加车辆信息");
			btn_delete.setVisibility(View.GONE);
		} else
			tvHeader.setText("车辆信息编辑");
		
		//百度地图
		baiduMap = new BaiduMapView();
		// The fix may arrive before or after the prefix table; each callback checks the other's
		// state, so either order ends with the prefix filled.
		baiduMap.telephoneLocation(mContext, mapCallback);
	}
	
	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() {
		@SuppressWarnings("deprecation")
		@Override
		public void telephoneLocation(BDLocation location) {
			if(!StringUtil.isBlank(location.getProvince())
					&& !StringUtil.isBlank(location.getCity())){
				if(StringUtil.isBlank(province) || StringUtil.isBlank(city)){
					province = location.getProvince();
					city = location.getCity();
					
					Log.i(TAG, "所在地省份："+province+",市:"+city);
					
					// If the table is not loaded yet, loadCarPlate's success handler performs this
					// same fill using the stored province and city.
					if(prefix != null){
						String tv_plate = prefix.getPPFixByProvince(province, city);
						String tv_plate_str = tv_plate_pre.getText().toString();
						// A prefix the user or initData has already set is never overwritten; only
						// blank or the "请选择" text is replaced.
						if("请选择".equals(tv_plate_str) || StringUtil.isBlank(tv_plate_str)){
							tv_plate_pre.setText(tv_plate);
							loadQueryCondition(tv_plate);
						}
					}
				}
			}
		}
		@Override
		public void address(ReverseGeoCodeResult reverseGeoCodeResult) throws Exception {}
		@Override
		public void address(BDLocation bdLocation) throws Exception {}
		@Override
		public void interestSearch(String address, String locationDescribe,String linkPhone) throws Exception {}
		@Override
		public void carInfo(DevicestatusVO dv) throws Exception {}
	};
	
	//加载查询条件
	private void loadQueryCondition(final String tv_plate_pre){
		String url = "http://api.example/getViolationQueryCondition.do";
		RequestParams params = new RequestParams();
		params.add("carnumberprefix", tv_plate_pre);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					final JSONObject jsonEntity = jsonObject.getJSONObject("body");
					// Only a result of "1" changes the hints; any other result leaves the fields
					// as they were.
					if("1".equals(jsonEntity.getString("result"))){
						//Step 1:发动机 
						et_car_engine.setInputType(InputType.TYPE_CLASS_TEXT);
						String carenginelen_ = jsonEntity.getString("carenginelen");
						int carenginelen = StringUtil.getInt(carenginelen_);
						// 0 means not required, 99 means the full number, and any other n means
						// the last n characters; for example, "6" gives the hint "请输入发动机号后6位".
						switch (carenginelen) {
						case 0:
							et_car_engine.setText("");
							et_car_engine.setHint("不填");
							et_car_engine.setInputType(InputType.TYPE_NULL);
							break;
						case 99:
							et_car_engine.setHint("请输入完整的发动机号");
							break;
						default:
							et_car_engine.setHint("请输入发动机号后"+carenginelen+"位");
							break;
						}
						//Step 2:车架号 
						et_car_chassis.setInputType(InputType.TYPE_CLASS_TEXT);
						String carcodelen_ = jsonEntity.getString("carcodelen");
						int carcodelen = StringUtil.getInt(carcodelen_);
						switch (carcodelen) {
						case 0:
							et_car_chassis.setText("");
							et_car_chassis.setHint("不填");
							et_car_chassis.setInputType(InputType.TYPE_NULL);
							break;
						case 99:
							et_car_chassis.setHint("请输入完整的车架号");
							break;
						default:
							//豫Q车牌的车架号按6位处理
							if("豫Q".equalsIgnoreCase(tv_plate_pre))
								et_car_chassis.setHint("请输入车架号后6位");
							else
								et_car_chassis.setHint("请输入车架号后"+carcodelen+"位");
							break;
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "JSON数据解析有误");
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				// Only the error page is shown; the hints keep whatever the previous prefix set.
				showE404();
			}
		});
	}
	
	//初始化数据
	private void initData() {
		if(carViolationVO != null){
			String chepai = carViolationVO.getcHEPAI();
			String vin = carViolationVO.getvIN();
			String engine_no = carViolationVO.geteNGINE_NO();
			if(!StringUtil.isBlank(chepai)){
				// A stored 7-character plate with a one-character prefix leaves 6 characters for
				// the input, and a two-character prefix leaves 5, which matches the 7 -
				// prefix.length() check on save.
				String first = chepai.substring(0, 1);
				//无下级城市的前缀只占一个字，否则占两个字
				if(CarPlatePrefix.hasNotCitys(first)){
					tv_plate_pre.setText(chepai.substring(0, 1));
					et_car_plate.setText(chepai.substring(1).toUpperCase());
				} else {
					tv_plate_pre.setText(chepai.substring(0, 2));
					et_car_plate.setText(chepai.substring(2).toUpperCase());
				}
			}
			if(!StringUtil.isBlank(vin))
				et_car_chassis.setText(vin);
			if(!StringUtil.isBlank(engine_no))
				et_car_engine.setText(engine_no);
			
			brandId = carViolationVO.getbRAND_ID();
			tv_brand.setText(carViolationVO.getbRAND_NAME());
		}
		// Runs in both add and edit mode, because the prefix table is also needed for manual
		// selection.
		this.loadCarPlate();
	}
	
	private void loadCarPlate() {
		String url = "http://api.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String responseString) {
				// The location may already be known by now; if it is, the local prefix is filled
				// here, under the same not-yet-chosen rule as in the location callback.
				prefix = new CarPlatePrefix(responseString);
				if(!StringUtil.isBlank(province) && !StringUtil.isBlank(city)){
					String tv_plate = prefix.getPPFixByProvince(province, city);
					String tv_plate_str = tv_plate_pre.getText().toString();
					if("请选择".equals(tv_plate_str) || StringUtil.isBlank(tv_plate_str)){
						tv_plate_pre.setText(tv_plate);
						loadQueryCondition(tv_plate);
					}
				}
			}
			@Override
			public void failed(Throwable error) {
				// On failure prefix stays null, so tapping the prefix label shows "数据加载失败！".
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		baiduMap.onDestroy();
		baiduMap = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_plate_pre:
				// Null starts the picker at the province level.
				selectPrefix(null);
				break;
			case R.id.tv_brand:
				Intent intent = new Intent(mContext, ActivityCarBrandSelect.class);
				intent.putExtra("isNextLevel", false);
				// Request code 1 is not checked on return; onActivityResult reacts to resultCode 4
				// only.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_delete:
				deleteCarInfo();
				break;
			case R.id.btn_save:
				// This local shadows the prefix table field within this case.
				String prefix =	tv_plate_pre.getText().toString();
				if("请选择".equals(prefix) || StringUtil.isBlank(prefix)){
					showErrorMsg("请选择车牌前缀");
					return ;
				}
				String carPlate = et_car_plate.getText().toString();
				// A full plate is 7 characters; for example, a two-character prefix needs 5 more
				// and a one-character prefix needs 6.
				int needLen = 7 - prefix.length();
				if(carPlate.length() != needLen){
					et_car_plate.setError("请输入"+needLen+"位车牌号");
					et_car_plate.requestFocus();
					return ;
				}
				
				if(StringUtil.isBlank(brandId)){
					showErrorMsg("请选择车品牌");
					return ;
				}
				
				// Save re-fetches the rules for the current prefix rather than trusting the hints,
				// so a prefix changed after a failed hint load is still checked.
				String url = "http://api.example/getViolationQueryCondition.do";
				RequestParams params = new RequestParams();
				params.add("carnumberprefix", prefix);
				
				HttpUtil.get(url, params, new HttpUtil.RequestListener() {
					@Override
					public void success(String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							final JSONObject jsonEntity = jsonObject.getJSONObject("body");
							if("1".equals(jsonEntity.getString("result"))){
								//Step 1:发动机
								int carenginelen = StringUtil.getInt(jsonEntity.getString("carenginelen"));
								String engine = et_car_engine.getText().toString();
								switch (carenginelen) {
								// Rule 0 clears the field, so an empty engine_no is sent.
								case 0:
									et_car_engine.setText("");
									break;
								case 99:
									if(StringUtil.isBlank(engine)){
										et_car_engine.setError("请输入完整的发动机号");
										et_car_engine.requestFocus();
										// This return leaves only the success callback, so
										// saveCarInfo is skipped and the error stays on the field.
										return ;
									}
									break;
								default:
									// Other rules need an exact length; for example, rule 6 with
									// "12345" fails.
									if(carenginelen != engine.length()){
										et_car_engine.setError("请输入发动机号后"+carenginelen+"位");
										et_car_engine.requestFocus();
										return ;
									}
									break;
								}
								//Step 2:车架号
								int carcodelen = StringUtil.getInt(jsonEntity.getString("carcodelen"));
								String chassis = et_car_chassis.getText().toString();
								switch (carcodelen) {
								case 0:
									et_car_chassis.setText("");
									break;
								case 99:
									if(StringUtil.isBlank(chassis)){
										et_car_chassis.setError("请输入完整的车架号");
										et_car_chassis.requestFocus();
										return ;
									}
									break;
								default:
									//豫Q车牌的车架号按6位处理
									if("豫Q".equalsIgnoreCase(prefix))
										carcodelen = 6;
									if(carcodelen != chassis.length()){
										et_car_chassis.setError("请输入车架号后"+carcodelen+"位");
										et_car_chassis.requestFocus();
										return ;
									}
									break;
								}
								// Reached only when both the engine and chassis checks pass.
								saveCarInfo();
							} else
								showErrorMsg("该车牌前缀暂不支持查询");
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorMsg(e.getMessage());
						}
					}
					@Override
					public void failed(Throwable error) {
						showErrorMsg(error.getMessage());
					}
				});
				break;
		}
	}
	
	/**
	 * Two-level picker: a null argument lists provinces; choosing one that has cities calls this
	 * again with that province, which lists its city letters, and the label becomes province plus
	 * city. Either final choice triggers loadQueryCondition.
	 */
	private void selectPrefix(final String proprefix){
		if(prefix == null)
			showErrorMsg("数据加载失败！");
		else {
			String[] ss;
			if(!StringUtil.isBlank(proprefix))
				ss = prefix.getCityPFArr(proprefix);
			else
				ss = prefix.getProPFArr();
			
			DialogUtil.showDialogList(mContext, ss, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					String propf = ss[position];
					if(!StringUtil.isBlank(proprefix)){
						tv_plate_pre.setText(proprefix+propf);
						loadQueryCondition(proprefix+propf);
					} else {
						if(CarPlatePrefix.hasNotCitys(propf)){
							tv_plate_pre.setText(propf);
							loadQueryCondition(propf);
						} else
							selectPrefix(propf);
					}
				}
			}, "车牌前缀", "请选择！");
		}
	}
	
	//刪除车辆信息
	private void deleteCarInfo(){
		// Edit mode only; initView hides the delete button when adding.
		if(carViolationVO != null){
			String url = "http://api.example/deleteViolation.do";
			RequestParams params = new RequestParams();
			params.add("id",carViolationVO.getiD());
			params.add("chepai", carViolationVO.getcHEPAI());
			params.add("phone", UtilPreference.getStringValue(mContext,"userName"));
			// Both callbacks dismiss this progress dialog.
			showProgress("操作中");
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String responseString) {
					disShowProgress();
					// The screen closes after any successful response; its body is not read.
					onBackPressed();
				}
				@Override
                public void failed(Throwable error) {
					disShowProgress();
					error.printStackTrace();
					showE404();
                }
            });
		}
	}
	
	//保存车辆信息
	private void saveCarInfo() {
		String url = "http://api.example/addViolationCar.do";
		// An existing record switches the request to the update URL, and params() adds its id.
		if(carViolationVO != null)
			url = "http://api.example/updateViolation.do";
		
		showProgress("操作中");
		HttpUtil.post(url, params(), new HttpUtil.RequestListener() {
			@Override
			public void success(String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonEntity = jsonObject.getJSONObject("body");
					// The screen closes after a parseable body, with or without tips; a parse
					// error shows "系统繁忙" and keeps the screen open.
					if(jsonEntity.has("tips"))
						showMsgAndDisProgress(jsonEntity.getString("tips"));
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
					showMsgAndDisProgress("系统繁忙");
				}
			}
			@Override
            public void failed(Throwable error) {
				disShowProgress();
				showE404();
				error.printStackTrace();
            }
        });
	}
	
	private RequestParams params(){
		RequestParams params = new RequestParams();
		params.add("user_name",UtilPreference.getStringValue(mContext,"userName"));
		// The same stored "userName" value is sent as both user_name and phone.
		params.add("phone", UtilPreference.getStringValue(mContext,"userName"));
		
		String tv_plate = tv_plate_pre.getText().toString();
		String et_plate = et_car_plate.getText().toString();
		// Upper-casing matches initData, which upper-cases the plate body when loading a record.
		if(et_plate != null) et_plate = et_plate.toUpperCase();
		params.add("chepai", tv_plate+et_plate);
		params.add("engine_no", et_car_engine.getText().toString());
		params.add("vin", et_car_chassis.getText().toString());
		params.add("brand_id", brandId);
		if(carViolationVO != null)
			params.add("id", carViolationVO.getiD());
		
		return params;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 4 leaves the current brand unchanged.
		if(resultCode == 4){
			brand = (CarModelSeriesVO) data.getSerializableExtra("brand");
			if(brand != null)  {
				brandId = brand.getId();
				tv_brand.setText(brand.getText());
			}
		}
	}
}
