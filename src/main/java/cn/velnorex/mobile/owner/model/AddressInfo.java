/*
 * Holds one address-level item's id and name, plus a header that only its setter fills.
 */
package cn.velnorex.mobile.owner.model;

/** 省、市、区县地址项 */
public class AddressInfo {
	private String id;
	private String name;
	private String header;
	public String getId() { return id; }
	public String getName() { return name; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
}
