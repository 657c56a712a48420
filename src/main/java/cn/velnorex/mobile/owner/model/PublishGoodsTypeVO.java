/*
 * Serializable product variant whose name, price and quantity are given at construction and can be
 * changed later, along with its status, ids and a link to its Goods.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 商品类型（型号）：名称、价格、数量 */
public class PublishGoodsTypeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String stId;
	private String stName;
	private double price;
	private int quantity;
	private int status;
	/**
	 * Must be Serializable for this class to serialize. The referenced Goods can list this variant
	 * again, and Java serialization handles that cycle by writing each object once.
	 */
	private Goods goods;
	/**
	 * id, stId and goods stay null and status stays 0 until set elsewhere.
	 */
	public PublishGoodsTypeVO(String stName, double price, int quantity) {
		this.stName = stName;
		this.price = price;
		this.quantity = quantity;
	}
	public String getId() { return id; }
	public String getStId() { return stId; }
	public String getStName() { return stName; }
	public double getPrice() { return price; }
	public int getQuantity() { return quantity; }
	public int getStatus() { return status; }
	public Goods getGoods() { return goods; }
	public void setStName(String stName) { this.stName = stName; }
	public void setPrice(double price) { this.price = price; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public void setStatus(int status) { this.status = status; }
}
