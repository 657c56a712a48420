/*
 * Holds policy periods for one vehicle record: an id, the vehicle record id, and start and end
 * dates for two insurance periods, all plain Strings.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class PolicyVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * id
	 */
	private String id;
	
	/**
	 * 车辆信息Id
	 */
	private String carInfId;
	
	/**
	 * 交强险起保日期
	 */
	private String jqStartDate;
	
	/**
	 * End dates are stored as given with no parsing or check against their start dates, so an end
	 * earlier than its start is kept unchanged.
	 */
	private String jqEndDate;
	/**
	 * 商业险起保日期
	 */
	private String syStartDate;
	
	private String syEndDate;

	
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCarInfId() {
		return carInfId;
	}
	public void setCarInfId(String carInfId) {
		this.carInfId = carInfId;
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

}
