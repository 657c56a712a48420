/*
 * Lets the user look up vehicles by a plate prefix plus at least three more characters. The prefix
 * can come from the device's province and city, from a history grid, from a wheel dialog or from a
 * camera plate scan. The prefix table arrives asynchronously from loadCarPlate and the location
 * arrives through mapCallback, and whichever finishes second fills tv_plate_pre, so either order
 * works. A new search goes through doReSearch, which clears the results and resets page; doSearch
 * then checks the input and loadDatas asks for the next page. requestListener stores page and
 * totalSize from the reply, and initData appends the rows and keeps the 'more' footer visible
 * while fewer than totalSize rows are held.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarHistory;
import cn.velnorex.mobile.owner.adapter.AdapterCarSearch;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.model.CarPlatePrefix.SelectWheelView;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.BaiduMapView.MapCallBack;
import cn.velnorex.mobile.owner.widget.MyGridView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarSearch extends Container implements OnClickListener {

	private static final String TAG = "ActivityCarSearch";

	/**
	 * Request code passed to the plate-scanning activity and matched again in onActivityResult.
	 */
	private static final int requestCode_scanPlate = 100;

	/**
	 * Value of the OPERATION intent extra that makes onCreate launch the camera scan straight
	 * away.
	 */
	public static final int OPERATION_SCAN = 1;

	private String ROLE_ID;
	private String USER_ID;

	/**
	 * Both stay empty until the first location report that carries both fields; mapCallback
	 * assigns them only while one is still blank, so later fixes never overwrite them.
	 */
	private String province = "", city = "";

	// 控件
	private TextView tv_plate_pre, more;
	private EditText et_keywords;
	private ListView lv;
	private MyGridView gv;

	private AdapterCarHistory adapter;
	private AdapterCarSearch sAdapter;

	/**
	 * list accumulates the search results shown by sAdapter across pages; carlist holds the saved
	 * history entries for the grid and is replaced when history is parsed.
	 */
	private List<CarDrivingLicenceVO> list = new ArrayList<CarDrivingLicenceVO>(), carlist = new ArrayList<CarDrivingLicenceVO>();

	private BaiduMapView baiduMap;
	private MapCallBack mapCallback = new MapCallBack() {

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {
		}

		@Override
		public void address(BDLocation location) throws Exception {
		}

		@Override
		public void telephoneLocation(BDLocation location) {
			// Acts only on the first fix that has both province and city. If the prefix table has
			// already loaded, the derived prefix fills tv_plate_pre unless the label already holds
			// something other than blank or '请选择'. Otherwise loadCarPlate's success makes the same
			// check later.
			if (!StringUtil.isBlank(location.getProvince()) && !StringUtil.isBlank(location.getCity())) {
				if (StringUtil.isBlank(province) || StringUtil.isBlank(city)) {
					province = location.getProvince();
					city = location.getCity();
					Log.i(TAG, "所在地省份：" + province + ",市:" + city);
					if (prefix != null) {
						String prefixStr = prefix.getPPFixByProvince(province, city);
						String oldValue = tv_plate_pre.getText().toString();
						if (StringUtil.isBlank(oldValue) || "请选择".equals(oldValue)) {
							tv_plate_pre.setText(prefixStr);
						}
					}
				}
			}

		}

		@Override
		public void navigationStatus(Boolean status) {
		}

		@Override
		public void interestSearch(PoiResult result, int tag) throws Exception {
		}

		@Override
		public void carInfo(DevicestatusVO carinfo) throws Exception {
		}

		@Override
		public void allCarInfo(List<DevicestatusVO> carinfoList) throws Exception {
		}

		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
		}
	};

	private CarPlatePrefix prefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_select);

		MyActivityManager.getInstance().addActivity(this);

		// USER_ID must be read before inithistory runs, because the saved history is keyed by it.
		ROLE_ID = UtilPreference.getStringValue(mContext, "ROLE_ID");
		USER_ID = UtilPreference.getStringValue(mContext, "USER_ID");
		Log.d(TAG, "ROLE_ID=" + ROLE_ID + "USER_ID=" + USER_ID);

		initTitle();
		initView();
		inithistory();

		// Location lookup and prefix loading start together; mapCallback and loadCarPlate each
		// check whether the other has already finished.
		baiduMap = new BaiduMapView();
		baiduMap.telephoneLocation(mContext, mapCallback);
		loadCarPlate();

		// performClick goes through onClick, so the scan starts exactly as if the button were
		// tapped; this works only because initView has already set the listener.
		if (getIntent().getIntExtra("OPERATION", 0) == OPERATION_SCAN) {
			findViewById(R.id.scan_home).performClick();
		}
	}

	private void initView() {
		tv_plate_pre = textView(R.id.tv_plate_pre);
		tv_plate_pre.setOnClickListener(this);
		textView(R.id.tv_home_query).setOnClickListener(this);
		et_keywords = editText(R.id.et_keywords);
		et_keywords.setHint("请至少输入三位");
		// The query button is shown only at three or more characters, which matches the minimum
		// doSearch enforces on the trimmed text.
		et_keywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "onTextChanged：" + s);
				if (s.length() >= 3) {
					textView(R.id.tv_home_query).setVisibility(View.VISIBLE);
				} else {
					textView(R.id.tv_home_query).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d(TAG, "beforeTextChanged：" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged：" + s.toString());
			}
		});
		findViewById(R.id.scan_home).setOnClickListener(this);
		textView(R.id.tv_history_clear).setOnClickListener(this);

		gv = (MyGridView) findViewById(R.id.gv_car_select);
		lv = (ListView) findViewById(R.id.lv_car_select);
		// The footer is inflated separately so initData can hide 'more' once every result is
		// loaded; tapping it calls doSearch without clearing, which appends the next page.
		View vMore = LayoutInflater.from(mContext).inflate(R.layout.view_more_footer, null);
		more = (TextView) vMore.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		lv.addFooterView(vMore);
		// sAdapter is built once over list; later code changes list in place and calls
		// notifyDataSetChanged instead of creating a new adapter.
		sAdapter = new AdapterCarSearch(list, mContext, lv);
		lv.setAdapter(sAdapter);
	}

	private void inithistory() {
		// History is stored per user as JSON text; a blank value hides the history panel.
		String history = UtilPreference.getStringValue(mContext, "carHistory_" + USER_ID);
		if (StringUtil.isBlank(history)) {
			findViewById(R.id.ll_history).setVisibility(View.GONE);
		} else {
			Log.d(TAG, history);
			findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
		}
		// Text containing 'elements' is parsed as an object and its 'elements' value is used; if
		// parsing throws, the exception is logged and the raw text goes to Gson. Any stored text
		// without 'elements' is treated as no history and reset to empty.
		if (!StringUtil.isBlank(history) && history.contains("elements")) {
			try {
				JSONObject obj = new JSONObject(history);
				if (obj.has("elements")) {
					history = obj.getString("elements");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			carlist = gson.fromJson(history, new TypeToken<List<CarDrivingLicenceVO>>() {
			}.getType());

			adapter = new AdapterCarHistory(carlist, mContext, gv);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A plate starting with a Chinese character is split into a two-character
					// prefix and the remaining keyword; for example, seven characters give a
					// prefix of 2 and a keyword of 5. Any other plate goes wholly into the keyword
					// field and the current prefix is kept.
					String carPlate = carlist.get(position).getCarNumber().toUpperCase();
					if (StringUtil.isChinese(carPlate.charAt(0))) {
						if (carPlate.length() >= 2) {
							tv_plate_pre.setText(carPlate.substring(0, 2));
							et_keywords.setText(carPlate.substring(2));
						} else {
							et_keywords.setText(carPlate);
						}
					} else {
						et_keywords.setText(carPlate);
					}
					doReSearch();
				}
			});
		} else {
			UtilPreference.saveString(mContext, "carHistory_" + USER_ID, "");

		}
	}

	/**
	 * Until this reply arrives prefix is null, so selectPrefix only shows an error and location
	 * results cannot yet be turned into a prefix.
	 */
	private void loadCarPlate() {
		String url = "http://app.carowner.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				prefix = new CarPlatePrefix(response);
				// Applies the location only if it arrived first; the same blank-or-'请选择' check as
				// in mapCallback keeps a prefix the user has already chosen.
				if (!StringUtil.isBlank(province) && !StringUtil.isBlank(city)) {
					String prefixStr = prefix.getPPFixByProvince(province, city);
					String oldValue = tv_plate_pre.getText().toString();
					if (StringUtil.isBlank(oldValue) || "请选择".equals(oldValue)) {
						tv_plate_pre.setText(prefixStr);
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务器繁忙，请稍候再试");
			}
		});
	}

	private void doReSearch() {
		// Clearing list and zeroing page makes loadDatas request page 1; if doSearch then rejects
		// the input, the result list is simply left empty.
		list.clear();
		sAdapter.notifyDataSetChanged();
		page = 0;
		doSearch();
	}

	private void doSearch() {
		String plate_pre = tv_plate_pre.getText().toString();
		String keyWords = et_keywords.getText().toString().trim();
		// Moves the cursor to the end, which matters after the text is set from history or a scan.
		et_keywords.setSelection(et_keywords.length());
		// Returns silently when no prefix is chosen, when the label still shows '请选择', or when
		// fewer than three trimmed keyword characters were entered.
		if (StringUtil.isBlank(plate_pre) || "请选择".equals(plate_pre) || keyWords.length() < 3) {
			return;
		}
		loadDatas(plate_pre, keyWords.toUpperCase());
	}

	private void loadDatas(String plate_pre, String keywords) {
		String url = "https://app.carowner.example/insureapp/carInf/appGetList.json";
		RequestParams params = new RequestParams();
		params.add("prefix", plate_pre);
		params.add("carNumber", keywords);
		// Pages hold 15 rows and the page parameter is one-based: page 0 after doReSearch requests
		// 1, and a reply that sets page to 1 makes the next 'more' tap request 2.
		params.add("pageSize", "15");
		params.add("page", String.valueOf(page + 1));
		showProgress("加载中...");
		HttpUtil.get(url, params, requestListener);
	}

	private int page, totalSize;

	private RequestListener requestListener = new RequestListener() {

		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject result = new JSONObject(response);
				// Any status other than success shows the server's message. A missing key or
				// malformed body throws JSONException, which is only logged, and the list is left
				// unchanged; the progress indicator has already been dismissed either way.
				if (!"success".equalsIgnoreCase(result.getString("status"))) {
					showErrorMsg(result.getString("message"));
				} else {
					JSONObject obj = result.getJSONObject("obj");
					// The server's page number and total replace local state; optInt gives 0 when
					// a key is absent.
					page = obj.optInt("page");
					totalSize = obj.optInt("total");
					String json = obj.getString("rows");
					Gson gson = new Gson();
					List<CarDrivingLicenceVO> datas = gson.fromJson(json, new TypeToken<List<CarDrivingLicenceVO>>() {
					}.getType());
					initData(datas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(getResources().getString(R.string.network_unavailable));
		}
	};

	private void initData(List<CarDrivingLicenceVO> datas) {
		// Appends rather than replaces, so successive pages accumulate; only doReSearch clears the
		// list.
		list.addAll(datas);
		if (list.size() > 0) {
			lv.setVisibility(View.VISIBLE);
			textView(R.id.tv_nodata).setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.GONE);
			textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
		}

		// The count shown is the server's total, not the number of rows loaded so far.
		textView(R.id.tv_searchResult).setText(Html.fromHtml("搜索结果(<font color='#ff0000'>" + totalSize + "</font>)"));
		// 如果所有数据已经加载，则隐藏加载更多底部
		if (list.size() >= totalSize) {
			more.setVisibility(View.GONE);
		} else {
			more.setVisibility(View.VISIBLE);
		}
		sAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("搜索车辆");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCarSearch.this.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_plate_pre:
			selectPrefix(((TextView) v).getText().toString());
			break;
		case R.id.tv_home_query:
			// Hides the soft keyboard before the search starts.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_keywords.getWindowToken(), 0);
			doReSearch();
			break;
		case R.id.scan_home:
			startActivityForResult(new Intent(mContext, CameraPlateActivity.class), requestCode_scanPlate);
			break;
		case R.id.tv_history_clear:
			// Clears both the stored history and the grid; adapter is null when no history existed
			// at startup, hence the check.
			UtilPreference.saveString(mContext, "carHistory_" + USER_ID, "");
			findViewById(R.id.ll_history).setVisibility(View.GONE);
			carlist.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	private void selectPrefix(String proprefix) {
		if (prefix == null) {
			showErrorMsg("数据加载失败！");
		} else {
			String defaultSelectedProvince = null;
			String defaultSelectedCity = null;
			// The label's first two characters become the wheel's initial province and city
			// selections; a blank or shorter label leaves both null.
			if (!StringUtil.isBlank(proprefix) && proprefix.length() >= 2) {
				defaultSelectedProvince = proprefix.substring(0, 1);
				defaultSelectedCity = proprefix.substring(1, 2);
			}
			final SelectWheelView selectView = prefix.new SelectWheelView(mContext, defaultSelectedProvince, defaultSelectedCity);
			DialogUtil.showView(mContext, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming the dialog joins the chosen province and city names into the
					// prefix label.
					tv_plate_pre.setText(selectView.getCurrentProviceName() + selectView.getCurrentCityName());
				}
			}, selectView, "车牌前缀", null);
		}

	}

	/**
	 * Last scanned plate, uppercased and returned by getChaepai; it stays empty until a scan
	 * result arrives.
	 */
	private String scan_carPlate = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Accepts only a recognizedResult of exactly two comma-separated fields, the first
			// being the plate; other shapes are ignored. Any exception, including one from a null
			// data intent, is caught and logged.
			if (requestCode == requestCode_scanPlate && resultCode == Activity.RESULT_OK) {
				String recognizedResult = data.getStringExtra("recognizedResult");
				Log.d(TAG, recognizedResult);
				if (!StringUtil.isBlank(recognizedResult)) {
					String[] datas = recognizedResult.split(",");
					if (datas.length == 2) {
						String carPlate = datas[0].toUpperCase();
						scan_carPlate = datas[0].toUpperCase();
						String s = datas[1];
						// Splits the plate the same way as a history tap, then starts a fresh
						// search.
						if (StringUtil.isChinese(carPlate.charAt(0))) {
							if (carPlate.length() >= 2) {
								tv_plate_pre.setText(carPlate.substring(0, 2));
								et_keywords.setText(carPlate.substring(2));
							} else {
								et_keywords.setText(carPlate);
							}
						} else {
							et_keywords.setText(carPlate);
						}
						doReSearch();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the map helper and drops the reference before the activity is torn down.
		if (baiduMap != null) {
			baiduMap.onDestroy();
			baiduMap = null;
		}
		super.onDestroy();
	}

	public String getChaepai() {
		return scan_carPlate;
	}

}
