/*
 * Read-only fuel statistics kept as strings: fuel, distance, average use, fuel cost and an
 * auto-add flag.
 */
package cn.velnorex.mobile.owner.model;

/** 车辆油耗统计 */
public class CarOilVO {
	private String feeOil;
	private String driverMile;
	private String avgOil;
	private String oilFee;
	private String isAutoAddOil;
	public String getFeeOil() { return feeOil; }
	public String getDriverMile() { return driverMile; }
	public String getAvgOil() { return avgOil; }
	public String getOilFee() { return oilFee; }
	public String getIsAutoAddOil() { return isAutoAddOil; }
}
