// Stand-in for the Baidu map SDK (not served by any registry): navigation engine; start-up and key check succeed, launch hands the route on.
package com.baidu.navisdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private boolean ready;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Context context, String sdcardPath, final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		initListener.engineInitStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The key check always passes with code 0, and context and sdcardPath are ignored.
				authListener.onAuthResult(0, "");
				ready = true;
				initListener.engineInitSuccess();
			}
		});
	}

	public boolean checkEngineStatus(Context context) {
		return ready;
	}

	public void launchNavigator(Context context, BNaviPoint start, BNaviPoint end, int strategy, boolean realGps, int audio,
			final OnStartNavigationListener listener) {
		final Bundle b = new Bundle();
		put(b, "start_", start);
		put(b, "end_", end);
		// strategy, realGps and audio are ignored, and onJumpToDownloader is never called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(b);
			}
		});
	}

	private static void put(Bundle b, String prefix, BNaviPoint p) {
		b.putDouble(prefix + "lon", p.longitude);
		b.putDouble(prefix + "lat", p.latitude);
		b.putString(prefix + "name", p.name);
	}
}
