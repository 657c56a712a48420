/*
 * Read-only trip record made of start and end time, driverMile and feeTime strings, none of which
 * are assigned here.
 */
package cn.velnorex.mobile.owner.model;

/** 行车记录 */
public class TraceVO {
	private String startTime;
	private String endTime;
	private String driverMile;
	private String feeTime;
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public String getDriverMile() { return driverMile; }
	public String getFeeTime() { return feeTime; }
}
