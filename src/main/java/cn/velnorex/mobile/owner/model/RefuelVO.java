/*
 * Read-only refuelling record whose eleven fields, including coordinates, mileages and fuel
 * figures, are all strings.
 */
package cn.velnorex.mobile.owner.model;

/** 加油记录 */
public class RefuelVO {
	private String oilId;
	/**
	 * lon and lat are strings here, unlike the double coordinates in WarnVO and StoreVO. Numeric
	 * use needs parsing, which throws NumberFormatException on empty or non-numeric text and
	 * NullPointerException when null.
	 */
	private String lon;
	private String lat;
	private String time;
	private String oil;
	private String currentMile;
	private String driverMile;
	private String usedOil;
	private String avgOil;
	private String oilType;
	private String emissions;
	public String getOilId() { return oilId; }
	public String getLon() { return lon; }
	public String getLat() { return lat; }
	public String getTime() { return time; }
	public String getOil() { return oil; }
	public String getCurrentMile() { return currentMile; }
	public String getDriverMile() { return driverMile; }
	public String getUsedOil() { return usedOil; }
	public String getAvgOil() { return avgOil; }
	public String getOilType() { return oilType; }
	public String getEmissions() { return emissions; }
}
