/*
 * Serializable order base with only a read-only orderId; StoreOrderVO extends it.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 发布商品的订单 */
public class PublishOrderVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	public String getOrderId() { return orderId; }
}
