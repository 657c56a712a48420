/*
 * Wraps one map-SDK GeoCoder in a lazily created singleton. Callers set a listener, then request
 * forward or reverse geocoding, and the SDK's asynchronous results go to whichever listener is set
 * when they arrive. Only one listener is held, so a later caller replaces an earlier one and may
 * receive its results. onDestroy releases the GeoCoder and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地理编码（地址转坐标）与逆地理编码（坐标转地址），共用一个实例，结果交给最后设置的监听器
 */
public class GeoCoderUtil implements OnGetGeoCoderResultListener {

	private static GeoCoderUtil instance;
	private final GeoCoder geoCoder = GeoCoder.newInstance();
	private OnGeoCodeResultListener listener;

	public interface OnGeoCodeResultListener {
		void onGeoCodeResult(GeoCodeResult result);

		void onReverseGeoCodeResult(ReverseGeoCodeResult result);
	}

	private GeoCoderUtil() {
		// Registering itself here routes both result kinds to the forwarding methods at the end of
		// the class.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	public static synchronized GeoCoderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GeoCoderUtil();
		}
		return instance;
	}

	public void setGeoCodeResultListener(OnGeoCodeResultListener listener) {
		this.listener = listener;
	}

	public void getGeoCoderResult(String city, String address) {
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	public void getReverseGeoCoderResult(LatLng latLng) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	public void onDestroy() {
		geoCoder.destroy();
		listener = null;
		instance = null;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A result that arrives while no listener is set, for example after onDestroy, is dropped.
		if (listener != null) {
			listener.onGeoCodeResult(result);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (listener != null) {
			listener.onReverseGeoCodeResult(result);
		}
	}
}
