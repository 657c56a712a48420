/*
 * Keeps one application-wide location client and passes each fix to the single current listener.
 * startLocation records whether to keep running, then starts the client or, if it is already
 * running, asks for another fix. onReceiveLocation stops the client again for one-shot requests.
 * GPS and network fixes are also written to preferences so other screens can read the last
 * position; any other result gives zero coordinates and leaves the stored values unchanged.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

import cn.velnorex.mobile.owner.model.LocationVO;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位（应用内共用一个）：定位成功时把经纬度、地址、城市存入偏好设置
 * （locationLat、locationLon、locationAddress、locationCity）后回调监听器；失败时回调的地址和城市为空
 */
public class LocationUtil implements BDLocationListener {

	private static LocationUtil instance;
	private final Context context;
	private final LocationClient client;
	private OnLocationListener listener;
	private boolean continuous;

	public interface OnLocationListener {
		void onLocationResult(LocationVO locationResult);
	}

	private LocationUtil(Context context) {
		// The application context is kept because the singleton outlives any single screen.
		this.context = context.getApplicationContext();
		client = new LocationClient(this.context);
		client.registerLocationListener(this);
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	public void setLocationListener(OnLocationListener listener) {
		this.listener = listener;
	}

	/** continuous为true时持续定位，否则得到一次结果后停止 */
	public void startLocation(boolean continuous) {
		// The flag is shared by the whole instance, so a one-shot call made during continuous
		// tracking turns tracking off after the next fix.
		this.continuous = continuous;
		if (client.isStarted()) {
			client.requestLocation();
		} else {
			client.start();
		}
	}

	public void onStop() {
		client.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped before the result is checked, so one-shot mode ends even when the
		// fix failed.
		if (!continuous) {
			client.stop();
		}
		LocationVO vo;
		int type = location.getLocType();
		// Only these two types count as success; any other type, including error codes, gives (0,
		// 0) with a null address and city.
		if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
			vo = new LocationVO(location.getLatitude(), location.getLongitude(), location.getAddrStr(), location.getCity());
			UtilPreference.saveString(context, "locationLat", String.valueOf(vo.getLatitude()));
			UtilPreference.saveString(context, "locationLon", String.valueOf(vo.getLontitude()));
			// valueOf turns a null address or city into an empty string before saving.
			UtilPreference.saveString(context, "locationAddress", StringUtil.valueOf(vo.getAddress()));
			UtilPreference.saveString(context, "locationCity", StringUtil.valueOf(vo.getCity()));
		} else {
			vo = new LocationVO(0, 0, null, null);
		}
		if (listener != null) {
			listener.onLocationResult(vo);
		}
	}
}
