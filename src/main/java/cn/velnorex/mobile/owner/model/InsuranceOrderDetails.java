/*
 * Holds the main fields of one insurance order as sent by the server: ids, compulsory and
 * commercial cover dates, delivery details, amount, feedback and status. Dates and ids stay as
 * strings, and nothing here parses or validates them.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceOrderDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id; // String 订单ID
	private String orderNum; // String 订单编号
	private String usrId; // String 用户UUID
	private String carInfId;// String 车型信息表UUID
	private String incoId; // String 保险公司UUID
	/**
	 * The four cover dates are plain strings, so comparing or formatting them is left to the
	 * caller.
	 */
	private String jqStartDate; // String 交强险开始时间
	private String jqEndDate; // String 交强险结束时间
	private String syStartDate; // String 商业险开始时间
	private String syEndDate; // String 商业险结束时间

	/**
	 * The address id points to a stored mailing address; the free-text address, recipient name and
	 * phone below fill in when there is no entry code.
	 */
	private String adressId; // String 邮寄地址表UUID
	/**
	 * The amount is a primitive double and reads 0 when never set.
	 */
	private double price; // Double 订单金额
	private String backInf; // String 后台反馈信息
	private String adress; // String 地址(用于获取无码情况下地址)
	/**
	 * Held as an int despite its yes/no meaning; this class does not define which values mean
	 * having a code.
	 */
	private int isShel; // Boolean 是否有码(是否有录单码)
	private String reName; // String 领取人姓名(用于获取无码情况下领取人姓名)
	private String rePhone; // String 领取人电话(用于获取无码情况下领取人电话)
	/**
	 * A primitive int, so an order read without a status shows 0.
	 */
	private int status; // Integer 订单状态值(根据不同订单状态状态值显示不同的状态文字说明)

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getCarInfId() {
		return carInfId;
	}

	public void setCarInfId(String carInfId) {
		this.carInfId = carInfId;
	}

	public String getIncoId() {
		return incoId;
	}

	public void setIncoId(String incoId) {
		this.incoId = incoId;
	}

	public String getJqStartDate() {
		return jqStartDate;
	}

	public void setJqStartDate(String jqStartDate) {
		this.jqStartDate = jqStartDate;
	}

	public String getJqEndDate() {
		return jqEndDate;
	}

	public void setJqEndDate(String jqEndDate) {
		this.jqEndDate = jqEndDate;
	}

	public String getSyStartDate() {
		return syStartDate;
	}

	public void setSyStartDate(String syStartDate) {
		this.syStartDate = syStartDate;
	}

	public String getSyEndDate() {
		return syEndDate;
	}

	public void setSyEndDate(String syEndDate) {
		this.syEndDate = syEndDate;
	}

	public String getAdressId() {
		return adressId;
	}

	public void setAdressId(String adressId) {
		this.adressId = adressId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getBackInf() {
		return backInf;
	}

	public void setBackInf(String backInf) {
		this.backInf = backInf;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public int getIsShel() {
		return isShel;
	}

	public void setIsShel(int isShel) {
		this.isShel = isShel;
	}

	public String getReName() {
		return reName;
	}

	public void setReName(String reName) {
		this.reName = reName;
	}

	public String getRePhone() {
		return rePhone;
	}

	public void setRePhone(String rePhone) {
		this.rePhone = rePhone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
