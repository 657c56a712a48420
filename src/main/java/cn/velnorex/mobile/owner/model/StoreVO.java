/*
 * Serializable, read-only store summary with id, name, rating, coordinates, phone and city.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 商家（门店） */
public class StoreVO implements Serializable {
	/**
	 * Goods and StoreOrderVO both hold a StoreVO as a field, so this class must be Serializable
	 * for them to serialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private float score;
	private double latitude;
	private double longitude;
	private String phone;
	private String city;
	public String getId() { return id; }
	public String getName() { return name; }
	public float getScore() { return score; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getPhone() { return phone; }
	public String getCity() { return city; }
}
