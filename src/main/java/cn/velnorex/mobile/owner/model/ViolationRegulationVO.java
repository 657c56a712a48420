package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 一条违章：degree 扣分，count 罚款 */
public class ViolationRegulationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String degree;
	private String count;
	public String getDegree() { return degree; }
	public String getCount() { return count; }
}
