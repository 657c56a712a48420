/*
 * Gets a single phone location fix with the Baidu location client and passes GPS or network fixes
 * to a MapCallBack. Each request first stops any earlier client. The listener stops its own client
 * as soon as a result arrives, so at most one client runs at a time.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.chat.model.DevicestatusVO;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 百度地图封装（聊天模块）：手机定位
 */
public class BaiduMapView {

	/**
	 * This class invokes only telephoneLocation.
	 */
	public interface MapCallBack {
		void telephoneLocation(BDLocation location);

		void address(ReverseGeoCodeResult result) throws Exception;

		void address(BDLocation location) throws Exception;

		void interestSearch(String address, String locationDescribe, String linkPhone) throws Exception;

		void carInfo(DevicestatusVO carStatus) throws Exception;
	}

	private LocationClient client;

	/** 手机定位一次，成功的结果交给 telephoneLocation */
	public void telephoneLocation(Context context, final MapCallBack callBack) {
		onDestroy();
		client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The client is stopped before the callback runs, so a callback may start a new
				// request right away.
				onDestroy();
				int type = location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
					callBack.telephoneLocation(location);
				} else {
					// Other location types are only logged, and the callback is not called, so the
					// caller receives no failure signal.
					Log.d("BaiduMapView", "定位失败: " + type);
				}
			}
		});
		client.start();
	}

	public void onDestroy() {
		if (client != null) {
			client.stop();
			client = null;
		}
	}
}
