/*
 * Read-only alarm message with id, double lon and lat, tip text and a time string; the coordinates
 * default to 0.0 when unset.
 */
package cn.velnorex.mobile.owner.model;

/** 报警消息 */
public class WarnVO {
	private String id;
	private double lon;
	private double lat;
	private String warnTips;
	private String warnTime;
	public String getId() { return id; }
	public double getLon() { return lon; }
	public double getLat() { return lat; }
	public String getWarnTips() { return warnTips; }
	public String getWarnTime() { return warnTime; }
}
