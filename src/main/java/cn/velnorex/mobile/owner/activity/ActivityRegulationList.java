/*
 * Shows the traffic violations of one vehicle, together with totals for record count, points and
 * fines. The vehicle comes from the intent, and its plate's first two characters select the query
 * conditions. A first GET fetches those conditions, which say how many trailing characters of the
 * engine number and VIN to keep. Only when that GET succeeds does loadData POST the trimmed
 * values. parses then fills the shared list that backs AdapterRegulation and updates the totals
 * through initData and calculate.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterRegulation;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.model.ViolationRegulationVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的违章/违章列表页面
 */
public class ActivityRegulationList extends Container {
	private final String TAG = "ActivityRegulationList";

	/**
	 * vin and engine_no start as the vehicle's full values and are replaced by their trimmed forms
	 * in loadQueryCondition; prefixStr is the plate's first two characters.
	 */
	private String chepai, vin, engine_no, prefixStr;
	/**
	 * calculate only ever adds to the two sums and never resets them.
	 */
	private int sumcout,sumintegral,summoney;
	
	private View loading;
	private TextView tv_not_data, tv_plate, tv_brand;
	private ImageView iv_list_img;
	private ListView listview;
	private List<ViolationRegulationVO> list;
	private AdapterRegulation adapter;
	private CarViolationVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regulation_list);
		MyActivityManager.getInstance().addActivity(this);
		
		// A CarViolationVO extra wins; otherwise one is built from a CarDrivingLicenceVO extra,
		// and with neither the page reports bad parameters and goes back.
		vo = (CarViolationVO) getIntent().getSerializableExtra("carViolationVO");
		CarDrivingLicenceVO car = (CarDrivingLicenceVO) getIntent().getSerializableExtra("CarDrivingLicenceVO");
		if(vo == null && car != null) vo = new CarViolationVO(car);
		if(vo == null) {
			showErrorMsg("参数有误");
			onBackPressed();
			return;
		}
		
		chepai = vo.getcHEPAI();
		vin = vo.getvIN();
		engine_no = vo.geteNGINE_NO();
		// Needs a plate of at least two characters, or substring throws; a plate starting "豫Q"
		// gives the prefix "豫Q".
		prefixStr = chepai.substring(0, 2);
		// The views must exist before the setText calls below and before either network callback
		// touches them.
		initTitle();
		initView();

		tv_plate.setText(chepai);
		tv_brand.setText(vo.getbRAND_NAME());

		// The violation query itself is started only from this request's success callback.
		loadQueryCondition();

	}

	/** 初始化头部元素 */
	private void initTitle() {
		Button btnBack;
		TextView tv_header;

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("违章查询");

		btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * isProgress only decides whether a progress dialog is shown; the loading view and list are
	 * switched with 1 before posting and with 2 in both callbacks.
	 */
	private void loadData(boolean isProgress) {
		String url = "http://app.carowner.example/vilationQuery.do";
		RequestParams params = params();
		if (params == null) {
			showMsgAndDisProgress("参数有误");
		}
		if (isProgress) {
			showProgress("加载中");
		}
		viewSwitch(loading, listview, 1);
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String res) {
				disShowProgress();
				viewSwitch(loading, listview, 2);
				parses(res);
			}

			@Override
			public void failed(Throwable error) {
				Log.d(TAG, "failed");
				error.printStackTrace();
				viewSwitch(loading, listview, 2);
				showMsgAndDisProgress("连接失败，请稍候再试");
			}
		});
	}

	/** 解析数据 */
	private void parses(String res) {
		JSONObject jsonObject;
		try {
			// Only the "body" object is read; a missing body, result or tips key throws
			// JSONException, which is shown as the generic busy message.
			jsonObject = new JSONObject(res).getJSONObject("body");
			if ("1".equals(jsonObject.getString("result"))) {
				// A missing violationrecordnum, or any value below 1, shows the empty-data text
				// instead of the list.
				if (jsonObject.optInt("violationrecordnum", 0) < 1) {
					listview.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				} else {//有数据显示数据
					listview.setVisibility(View.VISIBLE);
					tv_not_data.setVisibility(View.GONE);
					String rows = jsonObject.getString("violationrecord");
					Gson gson = new Gson();
					List<ViolationRegulationVO> temlist = gson.fromJson(rows,
							new TypeToken<List<ViolationRegulationVO>>() {
							}.getType());
					// Totals are computed from the new rows before they replace the adapter's
					// contents.
					initData(temlist);//初始化数据
					// The adapter holds the list created in initView, so it is refilled in place
					// and then notified rather than replaced.
					list.clear();
					list.addAll(temlist);
					adapter.notifyDataSetChanged();
				}
			} else {//服务器没数据的时候
				// The server's tips text is shown both as an error message and as the empty-data
				// text.
				showErrorMsg(jsonObject.getString("tips"));
				listview.setVisibility(View.GONE);
				tv_not_data.setVisibility(View.VISIBLE);
				tv_not_data.setText(jsonObject.getString("tips"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showErrorMsg("系统繁忙,请稍候再试");
		}
	}

	/** 初始化界面 */
	private void initView() {
		loading = findViewById(R.id.view_loading);
		tv_not_data = textView(R.id.tv_not_data);
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		iv_list_img = imageView(R.id.iv_list_img);
		listview = (ListView) findViewById(R.id.listview);
		// This exact instance is shared with the adapter; parses mutates it and never reassigns
		// it.
		list = new ArrayList<ViolationRegulationVO>();
		adapter = new AdapterRegulation(mContext, list);
		listview.setAdapter(adapter);
	}

	/** 初始化数据 */
	private void initData(List<ViolationRegulationVO> list) {
		String carImgUrl = "";
		if (!StringUtil.isBlank(carImgUrl)) {
			ImageLoader.getInstance().displayImage(carImgUrl, iv_list_img);
		}
		calculate(list);
	}

	/** 参数 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		// The phone field is filled from the same "userName" preference as user_name, and brand_id
		// is always "1".
		params.add("user_id", UtilPreference.getStringValue(mContext, "userId"));// 用户id
		params.add("chepai", chepai);// 车牌
		params.add("engine_no", engine_no);// 发动机号
		params.add("vin", vin);// 车架号
		params.add("user_name", UtilPreference.getStringValue(mContext, "userName"));// 用户名字
		params.add("brand_id", "1");// 车品牌id
		params.add("phone", UtilPreference.getStringValue(mContext, "userName"));// 电话
		return params;
	}
	
	/**计算逻辑*/
	private void calculate(List<ViolationRegulationVO> list){
		// With a null list sumcout keeps its old value, but all three labels are still rewritten.
		// For example, if StringUtil.getInt reads degrees "3" and "6" and counts "200" and "100",
		// the labels show 2条, 300元 and 9分.
		if(list != null) {
			sumcout = list.size();
			for(ViolationRegulationVO vo : list ) {
				sumintegral += StringUtil.getInt(vo.getDegree());
				summoney += StringUtil.getInt(vo.getCount());
			}
		}
		textView(R.id.tv_regulation_count).setText(sumcout+"条");
		textView(R.id.tv_regulation_money).setText(summoney+"元");
		textView(R.id.tv_regulation_integral).setText(sumintegral+"分");
	}
	/**加载查询条件*/
	private void loadQueryCondition(){
		String url = "http://app.carowner.example/getViolationQueryCondition.do";
		RequestParams params = new RequestParams();
		params.add("carnumberprefix", prefixStr);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String res) {
				int ent=0;
				try {
					JSONObject json = new JSONObject(res);
					JSONObject jsonObject = json.getJSONObject("body");
					if("1".equals(jsonObject.getString("result"))) {
						// carenginelen 0 clears the engine number, and 99 leaves it unchanged. Any
						// other n keeps the last n characters, so n=6 turns "ABC1234567" into
						// "234567". If the value is shorter than n, an error is shown but the
						// query still runs.
						ent = StringUtil.getInt(jsonObject.getString("carenginelen"));
						switch (ent) {
						case 0:
							engine_no = "";
							break;
						case 99:
							//不判断
							break;
						default:
							if(engine_no.length()>=ent) {
								engine_no = engine_no.substring(engine_no.length()-ent, engine_no.length());
							}else{
								showErrorMsg("发动机号有误");
							}
							break;
						}
						
						// carcodelen is applied to the VIN by the same rule. The one difference is
						// that a "豫Q" prefix forces n to 6 whenever carcodelen is neither 0 nor
						// 99.
						ent = StringUtil.getInt(jsonObject.getString("carcodelen"));
						switch (ent) {
						case 0:
							vin = "";
							break;
						case 99:
							//不判断
							break;
						default:
							if("豫Q".equalsIgnoreCase(prefixStr)) {
								ent = 6;
							}
							if(vin.length()>=ent) {
								vin = vin.substring(vin.length()-ent, vin.length());
							}else{
								showErrorMsg("车架号有误");
							}
							break;
						}
						// Reached only when result is "1"; for any other result value the
						// violation query is never started and no message is shown.
						loadData(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("系统繁忙,请稍候再试");
				}
			}
			@Override
			public void failed(Throwable error) {
				// On failure loadData is never called, so the list stays as it was.
				showErrorMsg("系统繁忙,请稍候再试");
			}
		});
	}
}
