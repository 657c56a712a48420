/*
 * Serializable order line holding quantity, line amount, unit price and the purchased Goods, all
 * read-only.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 订单明细：购买的商品 */
public class StoreOrderDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int buyNum;
	/**
	 * buyMoney is stored as given and is not computed from buyNum and price here.
	 */
	private double buyMoney;
	private double price;
	private Goods goodsSell;
	public String getId() { return id; }
	public int getBuyNum() { return buyNum; }
	public double getBuyMoney() { return buyMoney; }
	public double getPrice() { return price; }
	public Goods getGoodsSell() { return goodsSell; }
}
