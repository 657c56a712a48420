/*
 * Shows the user's cars in a spinner, makes the picked car the default on the server, and draws
 * that car's score on an animated dial. Each onResume calls loadCarList, which fills the spinner
 * and selects the car whose status is "1". Once the spinner reports a selection, settingDefaultCar
 * runs; when it succeeds it marks the statuses in cars, saves the car to preferences and calls
 * loadScore. The shared listener parses the reply into vo and calls initScore. initScore sets the
 * dial scale through initdial and rotates the needle. onResume also rebuilds the module grid from
 * the user's saved layout.
 */
package cn.velnorex.mobile.owner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterHomePage;
import cn.velnorex.mobile.owner.widget.DraggableGridViewPager;
import cn.velnorex.mobile.owner.activity.ActivityCarStopSubsidy;
import cn.velnorex.mobile.owner.activity.ActivityIntegralStore;
import cn.velnorex.mobile.owner.activity.ActivityScoreDetails;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.model.ScoreVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADBannerView;
import cn.velnorex.mobile.owner.widget.CountView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentHomePage extends AbstractFragment implements View.OnClickListener {

	private final String TAG="FragmentHomePage";
	private String carId;	//车辆ID
	private String userId;	//用户ID
	/**
	 * Nothing in this class changes it, so only page 1 of the car list is requested.
	 */
	private int page=1;
	
	private CountView balance;
	private Spinner spinner;
	/**
	 * Replaced as a whole by each loadCarList reply, and indexed by spinner position, so it must
	 * stay in the same order as the adapter's plate array.
	 */
	List<CarVO> cars = new ArrayList<CarVO>();
    /**
     * Set only by the spinner listener; loadScore reads it, so scores can be loaded only after a
     * selection.
     */
    private CarVO CurrVO ;//当前车辆
	private ScoreVO vo; // 当前车辆的积分信息
	
	
	private ImageView iv_circle;
	private ImageView iv_dial_line;
	/**
	 * Full-scale value of the dial; initdial sets it to 200, 500 or 1000, and the needle turns
	 * 180*score/Max degrees, so a full-scale score is a half turn.
	 */
	private int Max=200;//表盘设置
	/**
	 * Stops the plate toast on the first successful switch; every later successful switch shows
	 * it.
	 */
	private boolean firstSelection=true;//第一次选中车辆时不提示
	/**
	 * Limits automatic list reloads to one per run of failed switches, so a reload that selects a
	 * failing car again cannot loop; it resets on success.
	 */
	private boolean chooseFailedReloaded=false;//车辆选择失败后已重新加载过一次列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext,"userId");
		
		initViews();
	}
	
	
	/**
	 * 1.初始化界面
	 */
	private void initViews(){
		this.fragment.findViewById(R.id.rl_score).setOnClickListener(this);
		this.fragment.findViewById(R.id.rl_stop).setOnClickListener(this);
		this.fragment.findViewById(R.id.details).setOnClickListener(this);

		balance=(CountView) fragment.findViewById(R.id.cv_balance);
		iv_circle=findImageViewById(R.id.iv_dial_redcircle);
		iv_dial_line=findImageViewById(R.id.iv_dial_line);
		
		LinearLayout ll_advertis = (LinearLayout)fragment.findViewById(R.id.advertis);
		ADBannerView adView = new ADBannerView(mContext);
		ll_advertis.addView(adView);
		
		spinner = (Spinner) fragment.findViewById(R.id.spinner_car_status);
        // The position is used as an index into cars, which works because the adapter is built
        // from the same list in the same order.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CurrVO = cars.get(position);
				settingDefaultCar(CurrVO);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
        });
        
	}
	
	/**
	 * 切换默认车辆
	 * @param car
	 */
	protected void settingDefaultCar(final CarVO car) {
		final String url="http://app.carowner.example/appChooseCar.do";
		RequestParams params = new RequestParams();
		// Both ids come from the chosen car itself, not from the fields read in onActivityCreated.
		params.add("carId", car.getCarId());	//当前车辆ID
		params.add("userId", car.getUserId());	//当前用户ID
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// Closes the progress dialog that loadCarList opened and left open for this
				// request.
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject body = jsonObject.getJSONObject("body");
					String result=body.getString("result");
					// Success is judged only by the result text containing "成功"; any other text is
					// shown to the user as an alert.
					if (result.contains("成功")) {
						if (!firstSelection) showErrorMsg("当前车辆 "+car.getChepai().toUpperCase());
						
						firstSelection=false;
						chooseFailedReloaded=false;
						// 更新cars中的状态
						for (CarVO carVO : cars) {
							if(!carVO.getCarId().equals(car.getCarId())){
								carVO.setStatus("0");
							}else{
								carVO.setStatus("1");
							}
						}
						// 切换成功后，保存车辆信息
						saveCarInfoLocal(car);
						// CurrVO was set before this request, so loadScore asks for the car that
						// was just switched to.
						loadScore();
					}else{
						DialogUtil.showAlert(mContext, null, "提示", result);
						// Reloads the list once, so the spinner goes back to the server's default
						// car.
						if (!chooseFailedReloaded) {
							chooseFailedReloaded=true;
							loadCarList();
						}
					}
				} catch (JSONException e) {
					showErrorMsg("车辆选择失败");
					if (!chooseFailedReloaded) {
						chooseFailedReloaded=true;
						loadCarList();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// A network failure does not reload the list, so the spinner keeps the car the
				// user picked.
				showErrorMsg("车辆选择失败，请检查网络！");
			}
		});
	}
	
	/**
	 * 选择后保存选中的车辆信息
	 * @param car
	 */
	protected void saveCarInfoLocal(CarVO car) {
		UtilPreference.saveCarInfo(mContext, "", "", "", "");
		UtilPreference.saveCarInfo(mContext, 
				car.getCarId(), car.getChepai(), car.getDeviceId(),car.getIsBandObd());
	}
	
	/**
	 * 1.加载车辆数据
	 */
	private void loadCarList(){
		showProgress("加载中...");
		String url="http://app.carowner.example/appCarList.do";
		RequestParams params = new RequestParams();
		// Read again from preferences instead of the field, so a user id saved after
		// onActivityCreated is used.
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("userId", userId);
		params.add("currentPage",String.valueOf(page));
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					
					JSONObject body = jsonobj.getJSONObject("body");
					String results=body.getString("results");
					cars = (List<CarVO>) GsonUtil.getInstance().convertJsonStringToList(results,new TypeToken<List<CarVO>>(){}.getType());
					
					//如果返回为空或列表为空即提示添加车辆
					if ((cars == null || cars.size()==0)) {
						AlertUtils.showAddCar(mContext);
						disShowProgress();
						return;
					}
					
					String[] chepai=new String[cars.size()];
					// If several cars have status "1", the last one wins; for statuses "0","1","1"
					// the result is 2. With none it stays 0, the first car.
					int bindCar=0;

					//显示车牌，选中状态为1的车辆，没有则选中第一辆
					for (int i = 0; i < cars.size(); i++) {
						chepai[i]=cars.get(i).getChepai();
						if("1".equals(cars.get(i).getStatus())){//设置默认车辆选中
							bindCar = i;
						}
					}
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext, R.layout.spinner_text,chepai);
					adapter.setDropDownViewResource(R.layout.spinner_select);
					spinner.setAdapter(adapter);
					// The progress dialog stays open here; the callbacks in settingDefaultCar
					// close it.
					spinner.setSelection(bindCar);
				} catch (Exception e) {
					disShowProgress();
					showErrorMsg("抱歉，数据加载失败");
					Log.e(TAG, e.getMessage());
				}

			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				error.printStackTrace();
				showE404();
				
			}
		});
	}
	
	
	/**
	 * 3.从网络加载积分数据
	 */
	private void loadScore(){
		final String url = "https://app.carowner.example/carplus/score/getScore.do";
		
		// 按用户和车辆获取积分信息
		RequestParams params = new RequestParams();
		params.add("usrId", UtilPreference.getStringValue(mContext, "userId"));//用户ID
		params.add("carId", CurrVO.getCarId());//车辆ID
		HttpUtil.get(url, params, listener );
	}
	/**
	 * One listener shared by every score request; it keeps the parsed ScoreVO in vo, which onClick
	 * later passes on.
	 */
	private  HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				
				vo = GsonUtil.getInstance().convertJsonStringToObject(result.optString("body"), ScoreVO.class);
				// Any exception raised while parsing or inside initScore ends in the same error
				// toast.
				initScore(vo);
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				showErrorMsg("抱歉，数据加载失败");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			showE404();
		}
	};
	
	/**
	 * 2.初始化积分
	 * @param vo
	 */
	private void initScore(ScoreVO vo){
		Log.d(TAG, "initScore");
		// For example, a totalScore of 25000 with a rate of 100 gives 250.0. The same value is
		// saved to preferences on the next line.
		final float score=(float)vo.getTotalScore()/ScoreVO.SCORE_RATE;
		
		//按100分折算后保存
		UtilPreference.saveString(mContext, "Activity_Advertis_Rules_Value", String.valueOf(score));//1元/100分转化

		if(score>0){
			// Runs before the needle animation so that Max matches this score. The cast truncates,
			// so 199.9 becomes 199 and keeps a scale of 200.
			initdial((int)score);//设置表盘刻度
			balance.showNumberWithAnimation(score);
			
			//加载表盘
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimationSet animationSet = new AnimationSet(true);
					// Pivots at 88.5% of the image width and half its height. A score of 250 on
					// the 500 scale turns 90 degrees. fillAfter keeps the needle at its final
					// angle.
					RotateAnimation image=new RotateAnimation(0,180*score/(float)Max, 
							Animation.RELATIVE_TO_SELF, 0.885f, 
							Animation.RELATIVE_TO_SELF, 0.5f);
					image.setRepeatCount(0);
					image.setDuration(1000);
					animationSet.addAnimation(image);
					animationSet.setFillAfter(true);
					iv_dial_line.startAnimation(animationSet);
				}
			}, 500);
		}else{
			// For a zero score the angle works out to 0, so this animation puts the needle back at
			// its start.
			balance.setText("暂无积分");
			//加载表盘
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					AnimationSet animationSet = new AnimationSet(true);
					RotateAnimation image=new RotateAnimation(0,180*score/(float)Max, 
							Animation.RELATIVE_TO_SELF, 0.885f, 
							Animation.RELATIVE_TO_SELF, 0.5f);
					image.setRepeatCount(0);
					image.setDuration(1000);
					animationSet.addAnimation(image);
					animationSet.setFillAfter(true);
					iv_dial_line.startAnimation(animationSet);
				}
			});
		}
	}
	
	/**
	 * Picks the scale from the whole score and labels the four quarter marks. For i=350, Max
	 * becomes 500 and the labels are 125, 250, 375 and 500 积分.
	 */
	private void initdial(int i){
		int temp;
		if (i<200) {
			Max=200;
			temp=50;
		}else if(i<500){
			Max=500;
			temp=125;
		}else{
			Max=1000;
			temp=250;
		}

		findTextViewById(R.id.tv_dial_1).setText(new StringBuilder(String.valueOf(temp)).append("积分").toString());
		findTextViewById(R.id.tv_dial_2).setText(new StringBuilder(String.valueOf(temp*2)).append("积分").toString());
		findTextViewById(R.id.tv_dial_3).setText(new StringBuilder(String.valueOf(temp*3)).append("积分").toString());
		findTextViewById(R.id.tv_dial_4).setText(new StringBuilder(String.valueOf(temp*4)).append("积分").toString());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(TAG, "onResume()");
		// 每次回到首页都重新获取车辆列表
		loadCarList();
		initModules();
	}

	/**
	 * 首页功能模块：按用户保存的顺序显示，没有保存过时用默认顺序并保存（违章查询在“更多”中）
	 */
	private void initModules() {
		// Stored per user name, so each user keeps their own module order. A blank value is
		// replaced with the default order and saved at once.
		String key = "homepage_layout_" + UtilPreference.getStringValue(mContext, "userName");
		String layout = UtilPreference.getStringValue(mContext, key);
		if (StringUtil.isBlank(layout)) {
			layout = "1:2:3:4:6:7:8:9";
			UtilPreference.saveString(mContext, key, layout);
		}
		DraggableGridViewPager grid = (DraggableGridViewPager) fragment.findViewById(R.id.gv_homepage);
		grid.setAdapter(new AdapterHomePage(mContext, layout, grid));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Read from preferences at click time, so it reflects the car most recently saved by
		// saveCarInfoLocal.
		String carId = UtilPreference.getStringValue(mContext, "carId");
		switch (v.getId()) {
		case R.id.rl_score:			//兑换
			if (!StringUtil.isBlank(carId)) {
				intent.setClass(mContext, ActivityIntegralStore.class);
				startActivity(intent);
			}else{
				AlertUtils.showAddCar(mContext); //carId为空提示添加车辆
			}
			break;
		case R.id.details:			//积分明细
			if (!StringUtil.isBlank(carId)) {
				intent.setClass(mContext, ActivityScoreDetails.class);
				// The score extra is added only after a score reply has been parsed; before that
				// the activity starts without it.
				if (vo != null) {
					intent.putExtra("driveScore", vo.getTotalScore());//总分
				}
				startActivity(intent);
			}else{
				AlertUtils.showAddCar(mContext); //carId为空提示添加车辆
			}
			break;
		case R.id.rl_stop:			//停车补贴
			if (!StringUtil.isBlank(carId)) {
				intent.setClass(mContext, ActivityCarStopSubsidy.class);
				startActivity(intent);
			}else{
				AlertUtils.showAddCar(mContext); //carId为空提示添加车辆
			}
			break;
		default:
			break;
		}
	}

}
