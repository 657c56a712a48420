/*
 * Sends HTTP requests through one shared async client with a 15-second timeout and reports each
 * result to a RequestListener. get, post and getVirtual first pass the URL through server(), which
 * may swap its host. They then wrap the listener with handler(), which forwards the body on
 * success or an error on failure.
 */
package cn.velnorex.mobile.owner.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求工具：回调都在主线程
 */
public class HttpUtil {

	/** 每个请求一个子上下文：共用的上下文里并发请求会读到别的请求已释放的连接 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext context, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context androidContext) {
			// A BasicHttpContext with a parent reads attributes it lacks from the shared context
			// and keeps its own writes local.
			return super.newAsyncHttpRequest(c, new BasicHttpContext(context), request, contentType, handler, androidContext);
		}
	};

	static {
		// The value is in milliseconds: 15 * 1000 gives a 15-second limit.
		client.setTimeout(15 * 1000);
	}

	public interface RequestListener {
		void success(String body);

		void failed(Throwable error);
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		client.get(server(url), params, handler(listener));
	}

	public static void post(String url, RequestParams params, RequestListener listener) {
		client.post(server(url), params, handler(listener));
	}

	/** vType为数据类别，不随请求发送 */
	public static void getVirtual(Context context, int vType, String url, RequestParams params, RequestListener listener) {
		// This is the only method here that registers a Context, which is the key onCancelRequest
		// cancels by.
		client.get(context, server(url), params, handler(listener));
	}

	public static void onCancelRequest(Context context) {
		client.cancelRequests(context, true);
	}

	/** 设置了系统属性 ecar.server 时，请求发往该地址 */
	public static String server(String url) {
		String server = System.getProperty("ecar.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", server);
	}

	private static TextHttpResponseHandler handler(final RequestListener listener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				listener.success(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				// A failure with no Throwable gets one built from the status code, so failed never
				// receives null.
				listener.failed(error != null ? error : new Exception("请求失败：" + statusCode));
			}
		};
	}
}
