/*
 * A car entry for the home list: ids, plate, device, binding flag, status and icon URL, plus an
 * edit flag. Only status and edit have setters, so those are the fields a screen can change on an
 * existing object.
 */
package cn.velnorex.mobile.owner.model;

/** 首页车辆 */
public class CarVO {
	private String carId;
	private String userId;
	private String chepai;
	private String deviceId;
	private String isBandObd;
	private String status;
	private String iconurl;
	private boolean edit;
	public String getCarId() { return carId; }
	public String getUserId() { return userId; }
	public String getChepai() { return chepai; }
	public String getDeviceId() { return deviceId; }
	public String getIsBandObd() { return isBandObd; }
	public String getStatus() { return status; }
	public String getIconurl() { return iconurl; }
	public boolean isEdit() { return edit; }
	public void setStatus(String status) { this.status = status; }
	public void setEdit(boolean edit) { this.edit = edit; }
}
