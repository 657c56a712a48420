/*
 * Holds a store's identity, location, contact details, status, rating and photo list as a
 * serializable record. Only province, city and region have setters; nothing in this class assigns
 * any other field.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/** 门店 */
public class DoorVO implements Serializable {
	/**
	 * A fixed version number keeps earlier serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String pId;
	private String name;
	private String province;
	private String city;
	private String region;
	/**
	 * Coordinates are primitive doubles, so they read as 0.0 when never filled rather than null.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private String contacts;
	private String phone;
	private int status;
	private float score;
	/**
	 * Nothing here creates the list, so getImgList can return null.
	 */
	private List<Photo> imgList;
	public String getId() { return id; }
	public String getpId() { return pId; }
	public String getName() { return name; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getRegion() { return region; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getAddress() { return address; }
	public String getContacts() { return contacts; }
	public String getPhone() { return phone; }
	public int getStatus() { return status; }
	public float getScore() { return score; }
	public List<Photo> getImgList() { return imgList; }
	public void setProvince(String province) { this.province = province; }
	public void setCity(String city) { this.city = city; }
	public void setRegion(String region) { this.region = region; }
}
