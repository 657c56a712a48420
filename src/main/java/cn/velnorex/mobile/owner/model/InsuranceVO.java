/*
 * Immutable insurance message that the constructor builds in one step; all six fields, price and
 * status included, are plain strings with no setters.
 */
package cn.velnorex.mobile.owner.model;

/** 保险消息 */
public class InsuranceVO {
	private String id, name, company, date, price, status;

	/**
	 * All six parameters are Strings, so passing two of them in the wrong order still compiles and
	 * goes unnoticed.
	 */
	public InsuranceVO(String id, String name, String company, String date, String price, String status) {
		this.id = id;
		this.name = name;
		this.company = company;
		this.date = date;
		this.price = price;
		this.status = status;
	}
	public String getId() { return id; }
	public String getName() { return name; }
	public String getCompany() { return company; }
	public String getDate() { return date; }
	public String getPrice() { return price; }
	public String getStatus() { return status; }
}
