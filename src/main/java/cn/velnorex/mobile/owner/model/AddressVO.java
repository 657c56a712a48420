/*
 * Carries one shipping address: recipient name, phone, province, city, region and street address.
 * Only the default flag and the three location parts can be changed after creation. Serializable
 * lets it travel in Intent extras or Bundles.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 收货地址，isDef=1 为默认地址 */
public class AddressVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int isDef;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String region;
	private String address;
	public String getId() { return id; }
	public int getIsDef() { return isDef; }
	public String getName() { return name; }
	public String getPhone() { return phone; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getRegion() { return region; }
	public String getAddress() { return address; }
	public void setIsDef(int isDef) { this.isDef = isDef; }
	public void setProvince(String province) { this.province = province; }
	public void setCity(String city) { this.city = city; }
	public void setRegion(String region) { this.region = region; }
}
