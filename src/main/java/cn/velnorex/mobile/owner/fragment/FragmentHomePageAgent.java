/*
 * Agent home screen: shows the organisation name and level from preferences, routes every entry
 * view in ENTRIES to one click handler, and hides the entries the user's role may not use. On each
 * resume it fetches the score balance, and the cash entry passes along the last balance fetched.
 * Insurance starts by picking a customer car for a result, then looks the returned car id up on
 * the server and hands that car to the insurance screen, with a progress dialog covering the
 * lookup.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityAcquireCash;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityDealersManager;
import cn.velnorex.mobile.owner.activity.ActivityEmployeManager;
import cn.velnorex.mobile.owner.activity.ActivityInComeList;
import cn.velnorex.mobile.owner.activity.ActivityInsurance;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairList;
import cn.velnorex.mobile.owner.activity.ActivityMyWallet;
import cn.velnorex.mobile.owner.activity.ActivityGoodsManager;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderList;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;
import cn.velnorex.mobile.owner.activity.ActivityStoreManager;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UserPermissionUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 代理商首页：门店名称与等级、积分，以及各功能入口（按角色显示）
 */
public class FragmentHomePageAgent extends AbstractFragment implements View.OnClickListener {

	/**
	 * Identifies the car-picker result in onActivityResult.
	 */
	private static final int requestCode_car = 1;
	/**
	 * Each id here gets this fragment as its click listener; an id needs a matching case in
	 * onClick to do anything, and it must exist in fragment_home_page_agent, or findViewById
	 * returns null.
	 */
	private static final int[] ENTRIES = { R.id.tv_search, R.id.iv_scan, R.id.tv_customer, R.id.tv_insurance,
			R.id.tv_repair, R.id.tv_order, R.id.tv_goods, R.id.tv_store, R.id.tv_dealers, R.id.tv_employe,
			R.id.tv_wallet, R.id.tv_cash, R.id.tv_income, R.id.tv_score };
	/**
	 * Last balance from the score request; it stays 0.0 until the first successful response and is
	 * passed to the cash screen.
	 */
	private double balance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_page_agent, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findTextViewById(R.id.tv_org_name).setText(UtilPreference.getStringValue(mContext, "ONAME"));
		((RatingBar) fragment.findViewById(R.id.rb_level)).setRating(
				StringUtil.getFloat(UtilPreference.getStringValue(mContext, "ELEVEL")));
		// Listeners are set on all entries, including the ones hidden below; a GONE view receives
		// no taps.
		for (int id : ENTRIES) {
			fragment.findViewById(id).setOnClickListener(this);
		}
		// The store and dealer entries need both the dealer organisation type and the manager
		// role; if either check is false, both entries are hidden.
		boolean dealer = UserPermissionUtils.checkOrgTypeDLS(mContext) && UserPermissionUtils.checkOrgManager(mContext);
		show(R.id.tv_store, dealer);
		show(R.id.tv_dealers, dealer);
		// Each remaining entry depends on its own permission check; entries not named here always
		// stay visible.
		show(R.id.tv_goods, UserPermissionUtils.checkPublishProduct(mContext));
		show(R.id.tv_repair, UserPermissionUtils.checkInvoiceRepair(mContext));
		show(R.id.tv_order, UserPermissionUtils.checkOrderManagement(mContext));
		show(R.id.tv_cash, UserPermissionUtils.checkAcquireCash(mContext));
	}

	private void show(int id, boolean visible) {
		// GONE rather than INVISIBLE, so hidden entries take up no space.
		fragment.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested in onResume, so the balance refreshes each time the screen comes back, for
		// example after the cash screen closes.
		RequestParams params = new RequestParams();
		params.add("usrId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_GET_SCORE, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				try {
					// Expects {"body":{"money":n}}: money 12.5 shows "12.5 合利币", and 10 shows
					// "10.0 合利币" because a double prints with a decimal part. A missing key or bad
					// JSON shows the error toast and keeps the previous balance.
					balance = new JSONObject(body).getJSONObject("body").getDouble("money");
					findTextViewById(R.id.tv_money).setText(balance + " 合利币");
				} catch (Exception e) {
					showErrorMsg("积分加载失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				// A network failure shows the generic "server unreachable" message.
				showE404();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			goActivity(ActivityCarSearch.class);
			break;
		case R.id.iv_scan:
			// Scanning opens the same search screen, with OPERATION_SCAN passed as the "OPERATION"
			// extra.
			startActivity(new Intent(mContext, ActivityCarSearch.class).putExtra("OPERATION", ActivityCarSearch.OPERATION_SCAN));
			break;
		case R.id.tv_customer:
			goActivity(ActivityCarList.class);
			break;
		case R.id.tv_insurance:// 先选客户车辆再投保
			// The chosen car comes back through onActivityResult under requestCode_car.
			startActivityForResult(new Intent(mContext, ActivityCarList.class).putExtra("openType", true), requestCode_car);
			break;
		case R.id.tv_repair:
			goActivity(ActivityInvoiceRepairList.class);
			break;
		case R.id.tv_order:
			goActivity(ActivityPublishOrderList.class);
			break;
		case R.id.tv_goods:
			goActivity(ActivityGoodsManager.class);
			break;
		case R.id.tv_store:
			goActivity(ActivityStoreManager.class);
			break;
		case R.id.tv_dealers:
			goActivity(ActivityDealersManager.class);
			break;
		case R.id.tv_employe:
			goActivity(ActivityEmployeManager.class);
			break;
		case R.id.tv_wallet:
			goActivity(ActivityMyWallet.class);
			break;
		case R.id.tv_cash:
			// The balance may still be 0.0 if no score response has arrived yet.
			startActivity(new Intent(mContext, ActivityAcquireCash.class).putExtra("balance", balance));
			break;
		case R.id.tv_income:
			goActivity(ActivityInComeList.class);
			break;
		case R.id.tv_score:
			goActivity(ActivityScoreList.class);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and any result other than RESULT_OK, such as a cancelled
		// pick.
		if (requestCode != requestCode_car || resultCode != Activity.RESULT_OK) {
			return;
		}
		// Both callbacks close this dialog first, so it is dismissed whatever the outcome.
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		// The picker is expected to return the car id under the "carId" extra.
		params.add("id", data.getStringExtra("carId"));
		HttpUtil.get(ConfigApp.HC_GET_CAR, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(body);
					// The car is parsed by Gson from the "obj" field; a null result shows the
					// server's "message" or, failing that, the default text.
					CarDrivingLicenceVO car = GsonUtil.getInstance().convertJsonStringToObject(result.optString("obj"),
							CarDrivingLicenceVO.class);
					if (car == null) {
						showErrorMsg(result.optString("message", "车辆信息有误，请联系管理员"));
					} else {
						startActivity(new Intent(mContext, ActivityInsurance.class).putExtra("CarDrivingLicenceVO", car));
					}
				} catch (Exception e) {
					// Parse errors show the same default text; the progress dialog is already
					// closed by this point.
					showErrorMsg("车辆信息有误，请联系管理员");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
