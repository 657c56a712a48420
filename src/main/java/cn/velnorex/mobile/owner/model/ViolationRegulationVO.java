/*
 * Serializable, read-only violation entry. All five fields are strings, so points and fine amounts
 * must be parsed before any arithmetic, and parsing throws NumberFormatException on non-numeric
 * text.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 一条违章：degree 扣分，count 罚款，time 时间，address 地点，detail 违章行为 */
public class ViolationRegulationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String degree;
	private String count;
	private String time;
	private String address;
	private String detail;
	public String getDegree() { return degree; }
	public String getCount() { return count; }
	public String getTime() { return time; }
	public String getAddress() { return address; }
	public String getDetail() { return detail; }
}
