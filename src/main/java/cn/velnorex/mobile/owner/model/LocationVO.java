/*
 * Immutable, serializable location fix made of coordinates, an address and a city, all set once by
 * the constructor.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 定位结果 */
public class LocationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	/**
	 * The field and its getter are spelled lontitude, so callers must use getLontitude.
	 */
	private double lontitude;
	private String address;
	private String city;
	/**
	 * Both coordinates are doubles, so passing them in swapped order compiles without any error.
	 */
	public LocationVO(double latitude, double lontitude, String address, String city) {
		this.latitude = latitude;
		this.lontitude = lontitude;
		this.address = address;
		this.city = city;
	}
	public double getLatitude() { return latitude; }
	public double getLontitude() { return lontitude; }
	public String getAddress() { return address; }
	public String getCity() { return city; }
}
