/*
 * Gives the chat module its own names for the owner module's GET request and listener type,
 * passing each call straight through.
 */
package cn.velnorex.mobile.chat.http;

import com.loopj.android.http.RequestParams;

/**
 * 网络请求：交给 owner 模块的 HttpUtil（同样支持 ecar.server 设置，回调在主线程）
 */
public class HttpUtil {

	public interface RequestListener extends cn.velnorex.mobile.owner.http.HttpUtil.RequestListener {
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		cn.velnorex.mobile.owner.http.HttpUtil.get(url, params, listener);
	}
}
