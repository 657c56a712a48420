/*
 * Shows a dashboard for the user's selected car. On every resume it fetches the car list, fills a
 * spinner and selects the car marked active. Each spinner selection sends a choose-car request; on
 * success that car becomes the only active one, is saved to preferences, and its device's OBD
 * readings are fetched. Voltage, speed and temperature from those readings become text and three
 * needle-and-circle gauges that sweep from fixed zero angles. A blank device id or an unparsable
 * reading puts the gauges back at zero with dashes. Four tiles open other screens, and three of
 * them first check for a saved "deviceNo".
 */
package cn.velnorex.mobile.owner.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarScanner;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.activity.ActivityNotice;
import cn.velnorex.mobile.owner.activity.ActivityRegulation;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentCarStatus extends AbstractFragment implements View.OnClickListener {
	private final String TAG = "FragmentCarStatus";
	private List<CarVO> cars = new ArrayList<CarVO>();

	private Spinner spinner;

	private ImageView iv_line_1;
	private ImageView iv_line_2;
	private ImageView iv_line_3;
	private ImageView iv_circle_1;
	private ImageView iv_circle_2;
	private ImageView iv_circle_3;
	/**
	 * Start angles are the gauge zero positions set in initView. End angles are recomputed from
	 * each reading in startAnimation. Each circle image is rotated 90 degrees less than its
	 * needle.
	 */
	private float startRotation1;
	private float endRotation1;
	private float startRotation2;
	private float endRotation2;
	private float startRotation3;
	private float endRotation3;
	private TextView tv_speed;
	private TextView tv_v;
	private TextView tv_tem;
	private TextView tv_time;

	/**
	 * These are degrees of needle sweep across each gauge's full scale, not lengths: 205 degrees
	 * for 15 V, 202 for 240 km/h, 80 for 120 degrees of temperature.
	 */
	private int radius1 = 205;
	private int radius2 = 202;
	private int radius3 = 80;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_status, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * These keys are copied from the response body into datas. A key that is absent is stored as
	 * an empty string, so after a parsed response every key is present.
	 */
	private String[] obdDatas = new String[] { "mile", "obdremaininggas",
			"obdafr", "obdbv", "obdcta", "obdengload", "obdifc", "obdrpm",
			"obdspeed", "obdtemp", "obdwatertemp", "obdengruntime", "obddate" };

	/**
	 * Also read by onClick for the scanner tile, so it holds the last loaded car's readings until
	 * the next load replaces them.
	 */
	private HashMap<String, String> datas = new HashMap<String, String>();
	/**
	 * Any exception in success, whether from the JSON or from number parsing inside
	 * startAnimation, resets the gauges. An empty value makes the substring calls throw and lands
	 * in that catch.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String data) {
			try {
				JSONObject json = new JSONObject(data);
				JSONObject result = json.getJSONObject("body");

				for (int i = 0; i < obdDatas.length; i++) {
					String key = obdDatas[i];
					if (result.has(key)) {
						String value = result.getString(key);
						datas.put(key, value);
					} else {
						datas.put(key, "");
					}
				}

				startAnimation();
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				resetAnimation();
			}
		}

		@Override
		public void failed(Throwable e) {
			disShowProgress();
			showErrorMsg(e.getMessage());
		}
	};

	/**
	 * Drops a unit suffix from each raw value: three characters from voltage, six from speed, one
	 * from temperature. The temperature text is shown with its suffix kept.
	 */
	private void startAnimation() {
		String v = datas.get("obdbv");
		String speed = datas.get("obdspeed");
		String tem = datas.get("obdtemp");
		String time = datas.get("obddate");
		String V = v.substring(0, v.length() - 3).trim();
		String SPEED = speed.substring(0, speed.length() - 6).trim();
		String TEMP = tem.substring(0, tem.length() - 1).trim();

		Log.d(TAG, "V" + V);
		Log.d(TAG, "SPEED" + SPEED);
		Log.d(TAG, "TEMP" + TEMP);

		// Worked example: 12 V gives 12/15*205-75 = 89; 120 km/h gives 120/240*202-11 = 90; 90
		// degrees gives 225-90/120*80 = 165. The temperature needle turns the other way as the
		// value rises.
		endRotation1 = (float) (Float.parseFloat(V) / 15.0) * radius1 - 75;
		endRotation2 = (float) (Float.parseFloat(SPEED) / 240.0) * radius2 - 11;
		endRotation3 = (float) (225.0 - Float.parseFloat(TEMP) / 120.0 * radius3);

		Log.d(TAG, "endRotation1" + endRotation1);
		Log.d(TAG, "endRotation2" + endRotation2);
		Log.d(TAG, "endRotation3" + endRotation3);

		tv_speed.setText(SPEED + "km/h");
		tv_v.setText(V + "V");
		tv_tem.setText(tem);
		tv_time.setText("最后获取行车数据时间：" + time);

		// Each animation runs 500 ms and starts from the zero angle, not from the previous end
		// angle, so a needle jumps back to zero before sweeping to the new value.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new ObjectAnimator();
				ObjectAnimator.ofFloat(iv_line_1, "rotation", startRotation1,
						endRotation1).setDuration(500).start();
				ObjectAnimator.ofFloat(iv_circle_1, "rotation",
						startRotation1 - 90, endRotation1 - 90)
						.setDuration(500).start();

				new ObjectAnimator();
				ObjectAnimator.ofFloat(iv_line_2, "rotation", startRotation2,
						endRotation2).setDuration(500).start();
				ObjectAnimator.ofFloat(iv_circle_2, "rotation",
						startRotation2 - 90, endRotation2 - 90)
						.setDuration(500).start();

				new ObjectAnimator();
				ObjectAnimator.ofFloat(iv_line_3, "rotation", startRotation3,
						endRotation3).setDuration(500).start();
				ObjectAnimator.ofFloat(iv_circle_3, "rotation",
						startRotation3 - 90, endRotation3 - 90)
						.setDuration(500).start();
			}
		};
		handler.post(runnable);
	}

	/**
	 * Created when the fragment object is constructed, so it posts to the looper of that thread.
	 */
	Handler handler = new Handler();

	/**
	 * With no device id there is nothing to query, so the display is reset instead of keeping the
	 * last car's readings.
	 */
	private void loadData(CarVO carvo) {
		Log.d(TAG, "load");
		String deviceNo = carvo.getDeviceId();
		if (StringUtil.isBlank(deviceNo)) {
			resetAnimation();
		} else {
			String url = "http://api.example/appQObd.do";
			RequestParams params = new RequestParams();
			params.add("deviceNo", deviceNo);

			HttpUtil.get(url, params, requestListener);
		}
	}

	/**
	 * Puts the gauges back at their zero angles with the same 90-degree circle offset used when
	 * animating, and clears the text values.
	 */
	private void resetAnimation() {

		tv_speed.setText("--");
		tv_v.setText("--");
		tv_tem.setText("--");
		tv_time.setText("最后获取行车数据时间：");

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				iv_line_1.setRotation(startRotation1);
				iv_line_2.setRotation(startRotation2);
				iv_line_3.setRotation(startRotation3);

				iv_circle_1.setRotation(startRotation1 - 90);
				iv_circle_2.setRotation(startRotation2 - 90);
				iv_circle_3.setRotation(startRotation3 - 90);
			}
		};
		handler.post(runnable);
	}

	@SuppressLint("NewApi")
	private void initView() {
		fragment.findViewById(R.id.tv_status_1).setOnClickListener(this);
		fragment.findViewById(R.id.tv_status_2).setOnClickListener(this);
		fragment.findViewById(R.id.tv_status_3).setOnClickListener(this);
		fragment.findViewById(R.id.tv_status_4).setOnClickListener(this);

		iv_circle_1 = (ImageView) findImageViewById(R.id.iv_circle_1);
		iv_circle_2 = (ImageView) findImageViewById(R.id.iv_circle_2);
		iv_circle_3 = (ImageView) findImageViewById(R.id.iv_circle_3);
		iv_line_1 = (ImageView) findImageViewById(R.id.iv_line_1);
		iv_line_2 = (ImageView) findImageViewById(R.id.iv_line_2);
		iv_line_3 = (ImageView) findImageViewById(R.id.iv_line_3);
		tv_speed = (TextView) fragment.findViewById(R.id.tv_speed);
		tv_v = (TextView) fragment.findViewById(R.id.tv_v);
		tv_tem = (TextView) fragment.findViewById(R.id.tv_tem);
		tv_time = (TextView) fragment.findViewById(R.id.tv_time);

		// These equal the end-angle formulas at a reading of 0: 0/15*205-75 = -75, 0/240*202-11 =
		// -11, 225-0 = 225.
		startRotation1 = -75;
		startRotation2 = -11;
		startRotation3 = 225;

		spinner = (Spinner) fragment.findViewById(R.id.spinner_car_status);
		// The position indexes cars directly. This holds because loadCarList builds the adapter
		// items from the same list, in the same order, just before setting them.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				CarVO carvo = cars.get(position);
				settingDefaultCar(carvo);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		fragment.findViewById(R.id.btn_common).setOnClickListener(this);
	}

	// true until the first car selection succeeds; the "current car" toast is skipped for it
	private boolean firstSelection = true;
	// true after a failed car selection has already triggered one list reload
	private boolean chooseFailedReloaded = false;
	/**
	 * Hides the progress shown by loadCarList in every outcome. A result without the success
	 * marker is shown as a dialog, and the current selection is left unchanged.
	 */
	protected void settingDefaultCar(final CarVO car) {
		String url = "http://api.example/appChooseCar.do";
		RequestParams params = new RequestParams();
		params.add("carId", car.getCarId());
		params.add("userId", car.getUserId());

		HttpUtil.get(url, params,new HttpUtil.RequestListener() {
					@Override
					public void success(String data) {
						disShowProgress();
						try {
							JSONObject json = new JSONObject(data);
							JSONObject result = json.getJSONObject("body");
							String rs = result.getString("result");
							if (rs.contains("成功")) {
								if(!firstSelection){
									showErrorMsg("当前车辆 "+car.getChepai().toUpperCase());
								}
								firstSelection = false;
								chooseFailedReloaded = false;
								// Marks only the chosen car as "1", so a later list build in this
								// fragment selects it again.
								for(CarVO vo : cars){
									if (vo.getCarId().equals(car.getCarId())) {
										vo.setStatus("1");
									}else{
										vo.setStatus("0");
									}
								}
								saveCarInfoLocal(car);
								loadData(car);
							} else {
								DialogUtil.showAlert(mContext, null, "提示",rs);
							}
						} catch (JSONException e) {
							showErrorMsg("车辆选择失败");
							if (!chooseFailedReloaded) {
								chooseFailedReloaded = true;
								loadCarList();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Throwable e) {
						disShowProgress();
						showErrorMsg("车辆选择失败，请检查网络！");
					}
				});
	}

	/**
	 * Writes empty values first, then the chosen car's id, plate, device id and OBD-bound flag.
	 */
	protected void saveCarInfoLocal(CarVO car) {
		UtilPreference.saveCarInfo(mContext, "","", "", "");
		UtilPreference.saveCarInfo(
				mContext,
				car.getCarId(),
				car.getChepai(), car.getDeviceId(), car
						.getIsBandObd());
		Log.d(TAG, "save");
	}

	/**
	 * The progress dialog stays up on success; settingDefaultCar hides it once the resulting
	 * selection is answered. The empty-list and error paths hide it here.
	 */
	private void loadCarList() {
		showProgress("加载中...");
		String url = "http://api.example/appCarList.do";
		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("userId", userId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){

			@Override
			public void success(String data) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject body = json.getJSONObject("body");
					String result = body.getString("results");
					// Replaces the list the spinner listener reads. A null result is handled just
					// below.
					cars = (List<CarVO>) GsonUtil.getInstance().convertJsonStringToList(result,new TypeToken<List<CarVO>>() {}.getType());
					if(cars == null || cars.size()<=0){
						disShowProgress();
						AlertUtils.showAddCar(mContext);
						return;
					}
					// Selects the last car whose status is "1", or the first car if none is
					// active.
					int index = 0;
					String[] items = new String[cars.size()];
					for(int i=0;i<cars.size();i++){
						items[i]=cars.get(i).getChepai();
						String status = cars.get(i).getStatus();
						if ("1".equals(status)) {
							index = i;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext, R.layout.spinner_text,
							items);
					adapter.setDropDownViewResource(R.layout.spinner_select);
					spinner.setAdapter(adapter);
					spinner.setSelection(index);
				} catch (Exception e) {
					disShowProgress();
					Log.e(TAG, "loadCarList() Exception: " + e.getMessage());
					showErrorMsg("车辆列表加载失败");
				}
			}

			@Override
			public void failed(Throwable e) {
				disShowProgress();
				e.printStackTrace();
				showE404();
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			startActivity(new Intent(mContext, ActivityNotice.class));
			break;
		case R.id.tv_status_1:
			if (StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))) {
				showAddDevice();
			}else{
				startActivity(new Intent(mContext, ActivityCarManager.class));
			}
			break;
		case R.id.tv_status_2:
			startActivity(new Intent(mContext, ActivityRegulation.class));
			break;
		case R.id.tv_status_3:
			if (StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))) {
				showAddDevice();
			}else{
				// Strips the same three-character suffix as startAnimation. DV stays 0 when no
				// reading has been loaded or the value is too short.
				String V = datas.get("obdbv");
				double DV = 0;
				if (V != null && V.length() > 3) {
					DV = Double.parseDouble(V.substring(0, V.length() - 3));
				}
				startActivity(new Intent(mContext,
						ActivityCarScanner.class).putExtra("DV", DV));
			}
			break;
		case R.id.tv_status_4:
			if (StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))) {
				showAddDevice();
			}else{
				startActivity(new Intent(mContext, ActivityCarTrace.class));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Only the confirm button has a handler, which opens the car user list. Cancel just dismisses
	 * the dialog.
	 */
	private void showAddDevice() {
		AlertUtils.alert(true, "提示", "车辆尚未绑定OBD设备！是否马上绑定？", mContext,"取消","马上绑定", null,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(mContext, ActivityCarUserList.class));
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list and the active car are fetched again after returning
		// from any screen opened here.
		loadCarList();
	}
}
