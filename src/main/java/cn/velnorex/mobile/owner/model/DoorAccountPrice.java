/*
 * A read-only row holding a user's id and name, organisation name, sales total and commission, all
 * as strings. Serializable for passing in Intents.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 门店/员工月度销售额与佣金 */
public class DoorAccountPrice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String usrId;
	private String usrName;
	private String orgName;
	private String priceSum;
	private String commission;
	public String getUsrId() { return usrId; }
	public String getUsrName() { return usrName; }
	public String getOrgName() { return orgName; }
	public String getPriceSum() { return priceSum; }
	public String getCommission() { return commission; }
}
