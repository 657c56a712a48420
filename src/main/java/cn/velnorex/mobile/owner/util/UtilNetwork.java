/*
 * Checks connectivity and posts raw HTTP entities such as multipart uploads through one shared
 * AsyncHttpClient, resolving the path with HttpUtil.server. Results come back through OnReceive:
 * the response body on success, or on failure the error message, with 上传失败 when no throwable is
 * given.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import cn.velnorex.mobile.owner.http.HttpUtil;

/**
 * 网络状态与上传（回调在主线程）
 */
public class UtilNetwork {

	private static final UtilNetwork instance = new UtilNetwork();
	private final AsyncHttpClient client = new AsyncHttpClient();

	public interface OnReceive {
		void onSuccess(String result);

		void onFail(String errorMessage);
	}

	public static UtilNetwork getInstance() {
		return instance;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 以实体（如MultipartEntity）提交 */
	public void requestEntity(Context context, String url, HttpEntity entity, final OnReceive receive) {
		client.post(context, HttpUtil.server(url), entity, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				receive.onSuccess(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				// The status code and body are not passed on, and getMessage itself can return
				// null.
				receive.onFail(error == null ? "上传失败" : error.getMessage());
			}
		});
	}
}
