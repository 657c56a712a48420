/*
 * A coupon template holding a type code, a price expression read according to that type, and a
 * name.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 优惠券模板：1 折扣券(priceExpression 为折数)，2 兑换券，3 代金券(priceExpression 为金额) */
public class CouponsModelVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int couponType;
	private String priceExpression;
	private String name;
	public int getCouponType() { return couponType; }
	public String getPriceExpression() { return priceExpression; }
	public String getName() { return name; }
	/**
	 * Maps each type code to its display label. A code other than 1, 2 or 3 looks up null.
	 */
	public static final Map<Integer, String> TYPES = new HashMap<Integer, String>();
	static {
		TYPES.put(1, "折扣券");
		TYPES.put(2, "兑换券");
		TYPES.put(3, "代金券");
	}
}
