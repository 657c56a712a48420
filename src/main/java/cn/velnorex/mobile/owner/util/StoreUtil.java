/*
 * Fetches the shop member record for the logged-in user and caches its fields in preferences. It
 * then reports the raw response or the error to an optional listener.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 处理店铺相关业务
 */
public class StoreUtil {

	private static final String TAG = "StoreUtil";
	
	public static final String STORE_NAME = "ycyb";
	
	
	public static void init(final Context context, final InitListener initListener) {
		RequestParams params = new RequestParams();
		// account is STORE_NAME prefixed to the saved userName, e.g. userName "abc" gives
		// "ycybabc"; orgId is STORE_NAME alone.
		params.add("account", STORE_NAME + UtilPreference.getStringValue(context, "userName"));
		params.add("orgId", STORE_NAME);		
		
		HttpUtil.get("https://app.example/shopapp/login/getMember", params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					// A missing obj throws and is routed to failed. Missing fields are saved as
					// empty strings by optString. Everything is saved before the listener runs, so
					// success can read the cached values.
					JSONObject json = new JSONObject(response).getJSONObject("obj");
					UtilPreference.saveString(context, "ONAME", STORE_NAME);
					UtilPreference.saveString(context, "memberId", json.optString("id"));
					UtilPreference.saveString(context, "memberName", json.optString("name"));
					UtilPreference.saveString(context, "memberAccount", json.optString("account"));
					UtilPreference.saveString(context, "memberStatus", json.optString("status"));
					if (initListener!=null) {
						
						initListener.success(response);
					}
				} catch (Exception e) {
					// With no listener, errors are only logged.
					if (initListener!=null) {
						initListener.failed(e);
					} else {
						Log.e(TAG, e.getMessage());
					}
				}
			}
			
			@Override
			public void failed(Throwable error) {
				if (initListener!=null) {
					initListener.failed(error);
				} else {
					// String.valueOf lets a null message be logged as "null".
					Log.e(TAG, String.valueOf(error.getMessage()));
				}
			}
		});
	}
	
	
	/**
	 * success receives the unparsed response text; failed receives either the network error or a
	 * parsing exception.
	 */
	public interface InitListener {
		public void success(String response);
		public void failed(Throwable error);
	}
}
