/*
 * Holds one car's cost figures for a store account: the user and car-model row ids, the plate
 * number, an update time kept as plain text, and three float amounts for price, registration price
 * and commission. Values are only stored and returned through getters and setters, with no checks
 * or conversion.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 说明  门店车辆成本价
 */
public class DoorAccountCarPrice {
	private String usrId;// 用户ID(COID_USER表ID)
	private String carNumber;// 车牌号码
	private String carInfId;// 车型信息表(COID_CAR_INF表ID)
	private String updateTime;// 更新时间
	/**
	 * The three amounts are primitive floats, so an amount never set reads as 0 rather than null.
	 */
	private float price;// 价格
	private float playPrice;// 上牌价格
	private float commission;// 佣金
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getCarInfId() {
		return carInfId;
	}
	public void setCarInfId(String carInfId) {
		this.carInfId = carInfId;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getPlayPrice() {
		return playPrice;
	}
	public void setPlayPrice(float playPrice) {
		this.playPrice = playPrice;
	}
	public float getCommission() {
		return commission;
	}
	public void setCommission(float commission) {
		this.commission = commission;
	}
}
