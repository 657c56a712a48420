/*
 * Holds one insurance kind row on the purchase page: kind id, cover amount, name and excess waiver
 * flag as strings, plus a numeric type and a premium. InsuranceBuyHelper filters these rows by
 * type and adds up their premiums.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 说明  保险购买页面险种表格的平台地址
 */
public class InsuranceBuyDetailVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String K_ID;//险种ID
	private String EDU;//投保额度
	private String K_NAME;//名称
	private String BUJ;//不计免赔
	public String getBUJ() {
		return BUJ;
	}
	public void setBUJ(String bUJ) {
		BUJ = bUJ;
	}
	public String getK_ID() {
		return K_ID;
	}
	public void setK_ID(String k_ID) {
		K_ID = k_ID;
	}
	public String getEDU() {
		return EDU;
	}
	public void setEDU(String eDU) {
		EDU = eDU;
	}
	/**
	 * InsuranceBuyHelper.findInsuranceBuyDetailList selects rows by matching this value exactly.
	 */
	private int TYPE;// 险种类型
	/**
	 * A boxed Double that stays null until set; the helper's premium sum unboxes it, so an unset
	 * premium makes that sum throw.
	 */
	private Double PRICE;// 保费
	public String getK_NAME() {
		return K_NAME;
	}
	public void setK_NAME(String k_NAME) {
		K_NAME = k_NAME;
	}
	public int getTYPE() {
		return TYPE;
	}
	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}
	public Double getPRICE() {
		return PRICE;
	}
	public void setPRICE(Double pRICE) {
		PRICE = pRICE;
	}
}
