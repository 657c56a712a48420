/*
 * Builds a settings menu whose rows open profile, password, vehicle, store, dealer, staff and help
 * screens. Some rows are shown or hidden by role and type values kept in preferences, and initView
 * decides that once, when it is called from onActivityCreated. Each time the fragment resumes,
 * getMyStore posts the stored org id and keeps the parsed store in doorVO. The store row later
 * passes doorVO to its editing screen as an extra. Logout clears stored preferences and hands off
 * to the activity manager's logout.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateStore;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityComment;
import cn.velnorex.mobile.owner.activity.ActivityDealersManager;
import cn.velnorex.mobile.owner.activity.ActivityEmployeManager;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivityStoreManager;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app个人设置
 */
public class FragmentMore extends AbstractFragment implements View.OnClickListener {

	private final String TAG = "FragmentMore";
	private TextView tv_user;
	private String userId;
	private ImageView iv_more_user;
	private RelativeLayout rl_bind_device;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only view setup happens here; store data is loaded in onResume instead.
		initView();// 控件初始化
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// Every row uses this fragment as its click listener, and onClick switches on the view id.
		findRelativeLayoutById(R.id.rl_me_user).setOnClickListener(this);

		findLayoutById(R.id.ll_me_about).setOnClickListener(this);// 关于我们
		findLayoutById(R.id.ll_me_address).setOnClickListener(this);// 我的地址
		findLayoutById(R.id.ll_me_car).setOnClickListener(this);// 我的车辆
		findLayoutById(R.id.ll_me_exit).setOnClickListener(this);// 个人注销
		findLayoutById(R.id.ll_me_feedback).setOnClickListener(this);// 意见反馈
		findLayoutById(R.id.ll_me_message).setOnClickListener(this);// 消息列表
		findLayoutById(R.id.ll_setting_pwd).setOnClickListener(this);// 密码管理
		findLayoutById(R.id.ll_me_store).setOnClickListener(this);// 我的门店
		findLayoutById(R.id.ll_me_guanli).setOnClickListener(this);// 门店管理
		findLayoutById(R.id.ll_me_jxss).setOnClickListener(this);// 经销商管理
		findLayoutById(R.id.ll_me_mdbb).setOnClickListener(this);// 门店班别

		// 门店管理 经销商管理

		String ROLE_NAME = UtilPreference.getStringValue(mContext, "ROLE_NAME");
		// Both values come from preferences. The literals sit on the left of equals, so a missing
		// value fails the comparisons below and the guarded rows end up hidden.
		String TYPE = UtilPreference.getStringValue(mContext, "TYPE");

		// The store-management and dealer rows need both conditions. For example, TYPE "2" with
		// the store-management role hides these two rows, while the store row below stays visible.
		if ("1".equals(TYPE) && "门店管理".equals(ROLE_NAME)) {
			findLayoutById(R.id.ll_me_guanli).setVisibility(View.VISIBLE);
			findLayoutById(R.id.ll_me_jxss).setVisibility(View.VISIBLE);
		} else {
			findLayoutById(R.id.ll_me_guanli).setVisibility(View.GONE);
			findLayoutById(R.id.ll_me_jxss).setVisibility(View.GONE);
		}
		// The store row depends on the role alone, whatever TYPE holds.
		if ("门店管理".equals(ROLE_NAME)) {// 只有门店管理可用
			findLayoutById(R.id.ll_me_store).setVisibility(View.VISIBLE);
		} else {
			findLayoutById(R.id.ll_me_store).setVisibility(View.GONE);
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {

		userId = UtilPreference.getStringValue(mContext, "userId");

		RequestParams params = new RequestParams();
		params.add("userId", userId);
		final String url = "https://app.server.example/appFCLoadPersonInfo.do";

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {

				disShowProgress();
				try {
					JSONObject object = new JSONObject(response);
					String obj = object.getString("body");
					UserInfoVO info = GsonUtil.getInstance().convertJsonStringToObject(obj,
							UserInfoVO.class);
					initUserInfo(info);

				} catch (JSONException e) {
					disShowProgress();
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {

				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	/**
	 * 初始化用户信息
	 * 
	 * @param vo
	 */
	private void initUserInfo(UserInfoVO vo) {

		if (vo != null) {
			tv_user.setText(vo.getCust_name());

			String url = "https://app.server.example" + vo.getHead_path();
			ImageLoader.getInstance().displayImage(url, iv_more_user);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_setting_pwd:// 密码管理
			Intent intent = new Intent(mContext, ActivityPassword.class);
			intent.putExtra("title", "密码修改");
			startActivity(intent);
			break;
		case R.id.rl_me_user:
			Intent intent2 = new Intent(mContext, ActivityUserInfo.class);
			intent2.putExtra("title", "用户设置");
			startActivity(intent2);
			break;
		case R.id.ll_me_car: // 我的车辆
			startActivity(new Intent(mContext, ActivityCarList.class));// 我的车辆
			break;
		case R.id.ll_me_message: // 消息列表
			// This row only shows an alert and opens no screen.
			AlertUtils.alert("正在建设中...敬请期待！", mContext);
			break;
		case R.id.ll_me_address: // 我的地址
			// goActivity comes from the base fragment; the other rows build their Intents inline.
			goActivity(ActivityAddress.class);
			break;
		case R.id.ll_me_store:// 我的门店

			// doorVO holds the last store parsed by getMyStore and is null until the first
			// successful response, so the store screen can receive a null data extra.
			startActivity(new Intent(mContext, ActivityAddOrUpdateStore.class).putExtra("data", doorVO).putExtra(
					"title", "我的门店"));
			break;
		case R.id.ll_me_guanli:// 门店管理
			startActivity(new Intent(mContext, ActivityStoreManager.class));
			break;
		case R.id.ll_me_jxss:// 经销商管理
			startActivity(new Intent(mContext, ActivityDealersManager.class));
			break;
		case R.id.ll_me_mdbb:// 门店班别
			startActivity(new Intent(mContext, ActivityEmployeManager.class));
			break;
		case R.id.ll_me_about: // 关于我们
			Intent intent1 = new Intent(mContext, ActivitySettingHelp.class);
			intent1.putExtra("title", "帮助");
			// Started through mContext rather than through the fragment, unlike most rows.
			mContext.startActivity(intent1);
			break;
		case R.id.ll_me_feedback: // 意见反馈
			Intent i = new Intent(mContext, ActivityComment.class);
			startActivity(i);
			break;
		case R.id.ll_me_exit: // 退出登录
			UtilPreference.clearNotKeyValues(mContext);
			// Unlike the profile fragment's exit row, this path calls logout after the preferences
			// are cleared.
			MyActivityManager.getInstance().logout(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * Written by the getMyStore callback and read in onClick; it is declared mid-class but shared
	 * by both.
	 */
	private DoorVO doorVO = null;

	private void getMyStore() {

		// 根据机构id，获取我的门店
		String url = "https://app.server.example/insureapp/org/appGetOrg.json";
		RequestParams params = new RequestParams();
		// The org id comes from preferences. This request is a POST, while the profile request
		// uses GET.
		params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// Status is compared case-insensitively, so "SUCCESS" also counts. Any other
					// value shows the server's message and leaves doorVO unchanged.
					if (!"success".equalsIgnoreCase(result.getString("status"))) {// 失败
						showErrorMsg(result.getString("message"));
					} else {
						String obj = result.getString("obj");
						Gson gson = new Gson();
						// The obj value is a JSON string parsed into DoorVO, with an anonymous
						// TypeToken supplying the target type.
						doorVO = gson.fromJson(obj, new TypeToken<DoorVO>() {
						}.getType());
					}
				} catch (Exception e) {
					// Bad JSON or a missing key is only printed, and doorVO keeps its previous
					// value.
					e.printStackTrace();
				}
			}

			// A network failure shows the error message, and doorVO keeps its previous
			// value.
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume means returning from any started screen reloads the store
		// into doorVO.
		getMyStore();
	}

}
