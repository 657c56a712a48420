/*
 * A user's coupon: its id and the template that gives its type, value and name.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 用户领取的优惠券 */
public class CouponsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private CouponsModelVO couponModel;
	public String getId() { return id; }
	public CouponsModelVO getCouponModel() { return couponModel; }
}
