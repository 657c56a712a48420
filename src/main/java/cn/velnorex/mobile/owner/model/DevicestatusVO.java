/*
 * Reads one car's position and status from a JSON object at construction and then only exposes
 * them.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

import org.json.JSONObject;

/** 车辆定位与状态（cflag=1 为当前选中的车辆，direction 为车头方位角） */
public class DevicestatusVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String chepai, status, obdtime, cflag;
	private double lat, lon, direction;

	public DevicestatusVO(JSONObject json) {
		// optString with a null fallback leaves an absent text field null rather than "".
		chepai = json.optString("chepai", null);
		status = json.optString("status", null);
		obdtime = json.optString("obdtime", null);
		cflag = json.optString("cflag", null);
		// Missing coordinates and heading read as 0.
		lat = json.optDouble("lat", 0);
		lon = json.optDouble("lon", 0);
		direction = json.optDouble("direction", 0);
	}
	public String getChepai() { return chepai; }
	public String getStatus() { return status; }
	public String getObdtime() { return obdtime; }
	public String getCflag() { return cflag; }
	public double getLat() { return lat; }
	public double getLon() { return lon; }
	public double getDirection() { return direction; }
}
