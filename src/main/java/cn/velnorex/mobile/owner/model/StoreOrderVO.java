/*
 * Store order that extends PublishOrderVO with consignee contact, amounts, status, member, store
 * and line items. orderStatus is the only field callers can change.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/** 商城订单 */
public class StoreOrderVO extends PublishOrderVO {
	/**
	 * Each Serializable class in a hierarchy keeps its own version number, so this one versions
	 * only the fields declared here.
	 */
	private static final long serialVersionUID = 1L;
	private String consignee;
	private String phone;
	private String address;
	private int goodsCategoryType;
	private int orderStatus;
	/**
	 * realPay and orderMoney are separate doubles; neither is derived from the other in this
	 * class.
	 */
	private double realPay;
	private double orderMoney;
	private Member member;
	private StoreVO org;
	/**
	 * The list may be null, since nothing here creates it.
	 */
	private List<StoreOrderDetailVO> orderDetailList;
	public String getConsignee() { return consignee; }
	public String getPhone() { return phone; }
	public String getAddress() { return address; }
	public int getGoodsCategoryType() { return goodsCategoryType; }
	public int getOrderStatus() { return orderStatus; }
	public double getRealPay() { return realPay; }
	public double getOrderMoney() { return orderMoney; }
	public Member getMember() { return member; }
	public StoreVO getOrg() { return org; }
	public List<StoreOrderDetailVO> getOrderDetailList() { return orderDetailList; }
	public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
	/** 下单会员 */
	public static class Member implements Serializable {
		/**
		 * Member must be Serializable because StoreOrderVO holds it as a non-transient field; it
		 * exposes only a name.
		 */
		private static final long serialVersionUID = 1L;
		private String name;
		public String getName() { return name; }
	}
}
