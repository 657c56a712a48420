/*
 * Carries one record of six String values about a vehicle entry, filled either one by one through
 * the setters or all at once through the six-argument constructor.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceRecordVO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	// 车辆图片
	private String pic;
	// 车牌号码
	private String CAR_NUMBER;
	// 订单号
	private String ORDER_NUM;
	// 申请人
	private String OWNER;
	// 车辆信息ID
	private String CAR_INF_ID;
	// 创建时间
	private String CREATE_TIME;
	
	/**
	 * Leaves every field null for callers that fill values through the setters.
	 */
	public InsuranceRecordVO(){
		
	}
	
	/**
	 * Arguments map in this order to pic, car number, order number, owner, car info id and create
	 * time; all are String, so two swapped arguments still compile.
	 */
	public InsuranceRecordVO(String pic, String car_number, String order_num, 
			String owner, String car_inf_id, String create_time){
		this.pic = pic;
		this.CAR_NUMBER = car_number;
		this.ORDER_NUM = order_num;
		this.OWNER = owner;
		this.CAR_INF_ID = car_inf_id;
		this.CREATE_TIME = create_time;
	}
	
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getCAR_NUMBER() {
		return CAR_NUMBER;
	}
	public void setCAR_NUMBER(String cAR_NUMBER) {
		CAR_NUMBER = cAR_NUMBER;
	}
	public String getORDER_NUM() {
		return ORDER_NUM;
	}
	public void setORDER_NUM(String oRDER_NUM) {
		ORDER_NUM = oRDER_NUM;
	}
	public String getOWNER() {
		return OWNER;
	}
	public void setOWNER(String oWNER) {
		OWNER = oWNER;
	}
	public String getCAR_INF_ID() {
		return CAR_INF_ID;
	}
	public void setCAR_INF_ID(String cAR_INF_ID) {
		CAR_INF_ID = cAR_INF_ID;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	
	
}
