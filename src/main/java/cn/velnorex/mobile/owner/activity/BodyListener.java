/*
 * Container screens subclass this listener and implement only onBody. Both outcomes first close
 * the screen's progress dialog. A network failure shows the server-unreachable message instead of
 * calling onBody.
 */
package cn.velnorex.mobile.owner.activity;

import cn.velnorex.mobile.owner.http.HttpUtil;

import org.json.JSONObject;

/**
 * 车辆工具界面的请求回调：关闭进度框后把应答的body交给onBody，解析出错或网络失败时提示
 */
abstract class BodyListener implements HttpUtil.RequestListener {

	private final Container container;

	BodyListener(Container container) {
		this.container = container;
	}

	abstract void onBody(JSONObject body) throws Exception;

	@Override
	public void success(String response) {
		container.disShowProgress();
		try {
			// A response without a body object and an exception thrown by onBody itself both land
			// in the same catch and show the same parse-failure toast.
			onBody(new JSONObject(response).getJSONObject("body"));
		} catch (Exception e) {
			container.showErrorMsg("数据解析失败");
		}
	}

	@Override
	public void failed(Throwable error) {
		container.disShowProgress();
		container.showE404();
	}
}
