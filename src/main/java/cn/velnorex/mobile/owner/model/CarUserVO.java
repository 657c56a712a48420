/*
 * Read-only record of one of the user's cars: plate, car id, device id, registration time and fuel
 * used, all as strings. Serializable for passing between screens.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 用户的车辆 */
public class CarUserVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String chepai;
	private String carId;
	private String deviceId;
	private String regLicenseTime;
	private String usedOil;
	public String getChepai() { return chepai; }
	public String getCarId() { return carId; }
	public String getDeviceId() { return deviceId; }
	public String getRegLicenseTime() { return regLicenseTime; }
	public String getUsedOil() { return usedOil; }
}
