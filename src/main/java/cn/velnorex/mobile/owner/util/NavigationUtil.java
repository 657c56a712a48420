/*
 * Wraps Baidu navigation for one Activity: building the instance starts location and initializes
 * the navigation engine, navigate fills the shared start and end fields, a confirmation dialog
 * then calls doNavigator, and doNavigator checks the engine and start coordinates before opening
 * the navigator screen. All state is static and shared through the single instance, so the
 * Activity captured on first creation is the one used until onDestroy clears the instance. Callers
 * are expected to call getInstance, then navigate, and finally onDestroy when the Activity ends.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * <p>
 * Description: 百度地图导航引擎.
 * </p>
 */
public class NavigationUtil {

	private static final String TAG = "NavigationUtil";
	// 单例实例
	private static NavigationUtil instance;
	// Activity对象
	private static Activity activity;
	// 当前经纬度与地址
	private static String sLat, sLon, sAddress;
	// 终点经纬度与地址
	private static String eLat, eLon, eAddress;

	/**
	 * 构造方法
	 */
	private NavigationUtil(Activity context) {
		super();
		// The Activity is kept in a static field because the static dialog and launch methods use
		// it; it changes only when a new instance is built.
		activity = context;
		// 开始定位
		LocationUtil.getInstance(activity).startLocation(false);
		// 初始化百度导航引擎
		BaiduNaviManager.getInstance().initEngine(activity, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String result;
						// A status of 0 counts as a successful key check; any other status is
						// logged together with the message the SDK returned.
						if (0 == status) {
							result = "key校验成功!";
						} else {
							result = "key校验失败, " + msg;
						}
						Log.i(TAG, result);
					}
				});
	}

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 *            Activity对象
	 * @return 单例对象
	 */
	public static NavigationUtil getInstance(Activity context) {
		// Only the first call's Activity is used; later calls return the existing instance and
		// ignore their argument until onDestroy resets it.
		if (null == instance) {
			instance = new NavigationUtil(context);
		}
		return instance;
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return SD卡路径，未挂载时为null
	 */
	private String getSdcardDir() {
		// When external storage is not mounted, the engine is given null as its directory.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 导航
	 * 
	 * @param fromLat
	 *            当前纬度
	 * @param fromLon
	 *            当前经度
	 * @param fromAddr
	 *            当前地址
	 * @param toLat
	 *            终点纬度
	 * @param toLon
	 *            终点经度
	 * @param toAddr
	 *            终点地址
	 */
	public void navigate(String fromLat, String fromLon, String fromAddr,
			String toLat, String toLon, String toAddr) {
		// 当前纬度
		sLat = fromLat;
		// Each blank start value falls back to the last location stored in preferences, so a
		// caller may pass empty strings, e.g. navigate("", "", "", "39.9", "116.4", "Shop") uses
		// the saved start values.
		if (StringUtil.isBlank(sLat)) {
			// 当前纬度为空则从偏好设置中读取
			sLat = UtilPreference.getStringValue(activity, "locationLat");
		}
		// 当前经度
		sLon = fromLon;
		if (StringUtil.isBlank(sLon)) {
			// 当前经度为空则从偏好设置中读取
			sLon = UtilPreference.getStringValue(activity, "locationLon");
		}
		// 当前位置或地址
		sAddress = fromAddr;
		if (StringUtil.isBlank(sAddress)) {
			// 当前地址为空则从偏好设置中读取
			sAddress = UtilPreference.getStringValue(activity, "locationAddress");
		}
		// 终点纬度
		eLat = toLat;
		// 终点经度
		eLon = toLon;
		// 终点地址
		eAddress = toAddr;

		// Only the destination is checked here: if either coordinate fails to parse into a Double,
		// no dialog is shown and a toast reports the missing address.
		Double endLatTemp = StringUtil.getDouble(eLat);
		// 终点经度
		Double endLonTemp = StringUtil.getDouble(eLon);
		if (null != endLatTemp && null != endLonTemp) {
			// 跳转导航提示对话框
			doNavTip(endLatTemp, endLonTemp, eAddress);
		} else {
			// 该商户地址不存在
			ToastUtil.showL(activity, "该商户地址不存在，请咨询客服！");
			Log.e(TAG, "该商户地址不存在，请咨询客服！");
		}
	}

	/**
	 * 导航提示对话框
	 * 
	 * @param eLat
	 *            终点纬度
	 * @param eLon
	 *            终点经度
	 * @param eAddr
	 *            终点地址
	 */
	private static void doNavTip(final double eLat, final double eLon,
			final String eAddr) {
		DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
			// 确定按钮
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 导航
				doNavigator(eLat, eLon, eAddr);
			}
		};
		// sAddress comes from the static field that navigate sets, so this dialog relies on
		// navigate having run first.
		String sAddressTimp = "当前位置：" + sAddress + "\n目的地：" + eAddr;
		DialogUtil.showDialog(activity, lis, "导航", sAddressTimp);
	}

	/**
	 * 根据当前纬度、经度和地址，终点纬度、经度和地址导航
	 * 
	 * @param eLat
	 *            终点纬度
	 * @param eLon
	 *            终点经度
	 * @param eAddr
	 *            终点地址
	 */
	private static void doNavigator(double eLat, double eLon, String eAddr) {
		// Engine readiness is checked only when the user confirms, so an engine that failed or has
		// not finished initializing stops the launch with a toast.
		boolean isInitSuccess = BaiduNaviManager.getInstance()
				.checkEngineStatus(activity.getApplicationContext());
		if (!isInitSuccess) {
			// 初始化导航引擎失败
			ToastUtil.showL(activity, "初始化导航引擎失败，请稍后再试！");
			Log.i(TAG, "初始化导航引擎失败，请稍后再试！");
			return;
		}
		// Start coordinates can still be blank here if neither the caller nor the preferences
		// supplied them.
		if (StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon)) {
			// 定位失败
			ToastUtil.showL(activity, "定位失败，请稍后再试！");
			Log.i(TAG, "定位失败，请稍后再试！");
			return;
		}
		Log.i(TAG, "当前位置：" + sAddress + ";经度 " + sLon + " 纬度 " + sLat);
		Log.i(TAG, "目的地：" + eAddr + ";经度 " + eLon + " 纬度 " + eLat);
		// BNaviPoint takes longitude before latitude, and both points are declared as BD09_MC
		// coordinates.
		double sLatTemp = StringUtil.getDouble(sLat);
		double sLonTemp = StringUtil.getDouble(sLon);
		// 创建出发点
		BNaviPoint startPoint = new BNaviPoint(sLonTemp, sLatTemp, sAddress,
				BNaviPoint.CoordinateType.BD09_MC);
		// 创建目的地
		BNaviPoint endPoint = new BNaviPoint(eLon, eLat, eAddr,
				BNaviPoint.CoordinateType.BD09_MC);
		// These three values are passed unchanged to launchNavigator as the transport method,
		// continuous flag and audio type.
		int mTransportMethod = 2;
		boolean isContinuous = true;
		int audioType = 1;
		// 开始导航
		BaiduNaviManager.getInstance().launchNavigator(activity, startPoint,
				endPoint, mTransportMethod, isContinuous, audioType,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// 跳转
						Intent intent = new Intent(activity,
								BaiduNavigatorActivity.class);
						// The bundle the SDK supplies is copied into the intent so
						// BaiduNavigatorActivity receives its parameters.
						intent.putExtras(configParams);
						activity.startActivity(intent);
					}

					// The downloader callback is empty, so that path ends without any message.
					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	/**
	 * 停止定位并释放单例
	 */
	public void onDestroy() {
		// 关闭定位
		LocationUtil.getInstance(activity).onStop();
		// 设置监听器为空
		LocationUtil.getInstance(activity).setLocationListener(null);
		// Clearing the singleton lets the next getInstance build a new one, which restarts
		// location and engine initialization with the Activity passed at that time.
		instance = null;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor passes it to initEngine; its callbacks only write log messages.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		public void engineInitSuccess() {
			Log.i(TAG, "初始化导航引擎成功");
		}

		public void engineInitStart() {

		}

		public void engineInitFail() {
			Log.i(TAG, "初始化导航引擎失败");
		}
	};

}
