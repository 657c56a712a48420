/*
 * Shows the owner's profile page. On activity creation it reads the stored user and car ids, binds
 * the header views and row listeners, then fires two GET requests whose callbacks fill in the
 * name, phone, plate, avatar and coin balance. The profile and score requests are independent,
 * each with its own listener, so either may finish first. Taps on the rows go through onClick,
 * which opens one screen per row. The exit row instead clears stored preferences and hands off to
 * the activity manager's exit.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.activity.ActivityMyOrderList;
import cn.velnorex.mobile.owner.activity.ActivityOfflineMap;
import cn.velnorex.mobile.owner.activity.ActivityRecharge;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivitySettingInfo;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置
 */
public class FragmentMine extends AbstractFragment implements View.OnClickListener{

	private final String TAG = "FragmentMine";
	
	private ImageView iv_avatar;
	/**
	 * Bound in initViews and written only from the profile callback, so initViews must run before
	 * that callback fills them.
	 */
	private TextView tv_user_nick, tv_user_tel, tv_chepai;

	private String deviceNo;
	/**
	 * Read from preferences in onActivityCreated; userId goes into both requests, while carId goes
	 * only into the score request.
	 */
	private String userId, carId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Preferences are read first because both request builders below use userId and carId.
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");
		
		// Views are bound before the loads start so the callbacks find their TextViews already
		// assigned.
		initViews();
		loadUserInfo();
		// The score request is fired right after the profile one without waiting for it to finish.
		loadScore();
	}

	private void initViews() {
		// 用户详情
		findRelativeLayoutById(R.id.rl_user_info).setOnClickListener(this);
		iv_avatar = findImageViewById(R.id.iv_avatar);
		tv_user_nick = findTextViewById(R.id.tv_user_nick);
		tv_user_tel = findTextViewById(R.id.tv_user_tel);
		tv_chepai = findTextViewById(R.id.tv_chepai);
		// 我的地址
		fragment.findViewById(R.id.rl_my_address).setOnClickListener(this);
		// 离线地图
		findRelativeLayoutById(R.id.rl_offline_map).setOnClickListener(this);
		// This row has no label comment; onClick sends it to ActivitySettingInfo.
		fragment.findViewById(R.id.rl_message).setOnClickListener(this);
		// 关于我们
		fragment.findViewById(R.id.rl_about_us).setOnClickListener(this);
		// 我的订单
		fragment.findViewById(R.id.rl_my_order).setOnClickListener(this);
		// 我的车辆
		fragment.findViewById(R.id.rl_my_cars).setOnClickListener(this);
		// 我的钱包
		fragment.findViewById(R.id.rl_my_wallet).setOnClickListener(this);
		// 消息中心
		fragment.findViewById(R.id.rl_message_center).setOnClickListener(this);
		// 退出
		fragment.findViewById(R.id.rl_exit).setOnClickListener(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		final String url = "https://app.server.example/appFCLoadPersonInfo.do";

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
	
				try {
					JSONObject object = new JSONObject(response);
					// The profile sits under the body key as a JSON string, which Gson turns into
					// UserInfoVO. A missing body key throws JSONException, which is only logged,
					// and the views stay unchanged.
					String obj = object.getString("body"); 
					UserInfoVO info = GsonUtil.getInstance().convertJsonStringToObject(obj, UserInfoVO.class);
					initUserInfo(info);
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// The raw exception message is shown here, whereas the score request shows a fixed
				// text on failure.
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	/**
	 * 初始化用户信息
	 * @param vo
	 */
	private void initUserInfo(UserInfoVO vo) {

		if (vo != null) {
			
			// A blank head path skips the image load and leaves iv_avatar as the layout set it;
			// otherwise the relative path is appended to the server base.
			if (!StringUtil.isBlank(vo.getHead_path())) {
				String uri = "https://app.server.example" + vo.getHead_path();
				ImageLoader.getInstance().displayImage(uri, iv_avatar);
			}
			
			tv_user_nick.setText(vo.getNick_name());
			tv_user_tel.setText(vo.getTele());
			// A blank plate shows the placeholder text instead of an empty field.
			tv_chepai.setText(StringUtil.isBlank(vo.getCar_chepai()) ? "暂无" : vo.getCar_chepai());
		}
	}
	
	/**
	 * 加载积分信息
	 */
	private void loadScore() {
		final String url = "https://app.server.example/insureapp/score/appGetScore.json";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("usrId", userId);
		HttpUtil.get(url, params, listener);
	}
	
	/**
	 * A field initializer, so it exists from construction and is ready before onActivityCreated
	 * calls loadScore; every score request shares it.
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			
			try {
				JSONObject object = new JSONObject(response).getJSONObject("body");
				double money = object.getDouble("money");
				
				// The double is concatenated as Java prints it, so 12.5 shows as "12.5 合利币" and a
				// whole 10 as "10.0 合利币". The view is looked up on each response rather than
				// cached.
				findTextViewById(R.id.tv_money).setText(money + " 合利币");
			} catch (Exception e) {
				// Any parse failure, including a missing body or money field, is only logged, and
				// the previous balance text stays.
				Log.e(TAG, e.getMessage());
			}
		}
		
		@Override
		public void failed(Throwable error) {
			
			showErrorMsg("服务繁忙，加载数据失败");
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.rl_exit:
			// Stored values are cleared first, then the activity manager's exit takes over; no
			// screen is started on this path.
			UtilPreference.clearNotKeyValues(mContext);
			MyActivityManager.getInstance().exit(mContext);
			break;
		case R.id.rl_user_info:
			Intent intent = new Intent(mContext, ActivityUserInfo.class);
			// Only this row passes a title extra; the other rows start their activities with no
			// extras.
			intent.putExtra("title", "我的详情");
			startActivity(intent);
			break;
		case R.id.rl_my_wallet:
			startActivity(new Intent(mContext, ActivityRecharge.class));
			break;
		case R.id.rl_my_order:// 我的订单
			startActivity(new Intent(mContext, ActivityMyOrderList.class));
			break;
		case R.id.rl_my_address:
			startActivity(new Intent(mContext, ActivityAddress.class));
			break;
		case R.id.rl_my_cars:
			startActivity(new Intent(mContext, ActivityCarUserList.class));
			break;
		case R.id.rl_message_center:
			startActivity(new Intent(mContext, ActivityAlarms.class));
			break;
		case R.id.rl_offline_map:
			startActivity(new Intent(mContext, ActivityOfflineMap.class));
			break;
		case R.id.rl_message:
			startActivity(new Intent(mContext, ActivitySettingInfo.class));
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(mContext, ActivitySettingHelp.class));
			break;
		// Only ids registered in initViews reach this method, so the default branch has nothing to
		// do.
		default :
		}
	}

	/**
	 * The lifecycle overrides from here down only log or defer to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
}
