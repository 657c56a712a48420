/*
 * Requests homepage ad rows as soon as the view is constructed and, if any come back, adds an
 * ADCommonView carousel that fills this layout. Each row's URL field is prefixed with
 * ConfigApp.SERVER_API. A malformed body or failed request is only logged and leaves the layout
 * empty.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告：从服务器取首页广告图片，以轮播显示
 */
public class ADBannerView extends LinearLayout {

	public ADBannerView(Context context) {
		super(context);
		HttpUtil.get(ConfigApp.HC_ADVERTISEM2, new RequestParams(), new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				try {
					JSONArray rows = new JSONObject(body).getJSONArray("rows");
					List<String> urls = new ArrayList<String>();
					for (int i = 0; i < rows.length(); i++) {
						urls.add(ConfigApp.SERVER_API + rows.getJSONObject(i).getString("URL"));
					}
					// An empty rows array adds nothing rather than an empty carousel.
					if (!urls.isEmpty()) {
						addView(new ADCommonView(getContext(), urls), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					}
				} catch (Exception e) {
					Log.e("ADBannerView", "首页广告数据有误: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.e("ADBannerView", "首页广告加载失败: " + error.getMessage());
			}
		});
	}
}
