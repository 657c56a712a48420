/*
 * Preloads the guide page images for one size type and records their addresses. loadDataFromServer
 * requests the server's image list and keeps the rows whose SIZE_TYPE matches. It prefixes each
 * path with the API base, starts caching it through the image loader, and saves the joined list
 * under guide_images.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 预先加载指导页图片，地址存在 guide_images（逗号分隔）
 */
public class GuideImageUtil {

	/**
	 * One shared instance, replaced whenever a different size type is requested.
	 */
	private static GuideImageUtil instance;
	private final Context mContext;
	private final int sizeType;

	private GuideImageUtil(Context context, int sizeType) {
		// Holds the application context, so the static instance keeps no activity alive.
		this.mContext = context.getApplicationContext();
		this.sizeType = sizeType;
	}

	public static GuideImageUtil getInstance(Context context, int sizeType) {
		if (instance == null || instance.sizeType != sizeType) {
			instance = new GuideImageUtil(context, sizeType);
		}
		return instance;
	}

	public void loadDataFromServer() {
		RequestParams params = new RequestParams();
		params.add("type_id", "2");
		params.add("project_name", "ECar");
		HttpUtil.get(ConfigApp.HC_LOAD_SERVER_IMG, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				try {
					JSONArray rows = new JSONObject(body).getJSONArray("rows");
					StringBuilder urls = new StringBuilder();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject json = rows.getJSONObject(i);
						if (json.getInt("SIZE_TYPE") == sizeType) {
							String url = ConfigApp.SERVER_API + json.getString("URL");
							ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener());
							// Joined with commas and no trailing separator, as in a,b,c; with no
							// matching row, an empty string is saved.
							urls.append(urls.length() > 0 ? "," : "").append(url);
						}
					}
					UtilPreference.saveString(mContext, "guide_images", urls.toString());
				} catch (Exception e) {
					// On a parse error nothing is saved, though image loads already started
					// continue.
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
			}
		});
	}
}
