/*
 * Serializable place-search result filled through setters; its coordinates are kept as strings.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 地点搜索结果 */
public class SuggestionSearchVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * district has a setter but no getter, so outside code can store it but never read it back.
	 */
	private String district;
	private String city;
	/**
	 * lat and lon are strings and are passed through without checking; parse them before any
	 * numeric use.
	 */
	private String lat;
	private String lon;
	public String getAddress() { return address; }
	public String getCity() { return city; }
	public String getLat() { return lat; }
	public String getLon() { return lon; }
	public void setAddress(String address) { this.address = address; }
	public void setDistrict(String district) { this.district = district; }
	public void setCity(String city) { this.city = city; }
	public void setLat(String lat) { this.lat = lat; }
	public void setLon(String lon) { this.lon = lon; }
}
