/*
 * Holds a vehicle's licence data: plate, owner, phone, use type, model, engine number, VIN,
 * registration and issue dates, owner ID type and number, vehicle type, seat count and
 * displacement. Every field has a setter, so the object can be filled one field at a time, and
 * CarViolationVO builds from it. Serializable lets it pass through Intent extras.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 车辆行驶证信息 */
public class CarDrivingLicenceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String carNumber;
	private String owner;
	private String phone;
	private String useCharacter;
	private String model;
	private String engineNo;
	private String vin;
	/**
	 * Both dates are stored as strings in whatever format the caller supplies.
	 */
	private String registerDate;
	private String issueDate;
	/**
	 * Stored as a numeric code, unlike the owner ID number beside it.
	 */
	private int ownerIdType;
	private String ownerIdNum;
	private String vehickeType;
	private int mannedNum;
	/**
	 * Like mannedNum and ownerIdType, this stays 0 when never set.
	 */
	private float displacement;
	/**
	 * Written through its setter only; no getter here reads it.
	 */
	private String header;
	public String getId() { return id; }
	public String getCarNumber() { return carNumber; }
	public String getOwner() { return owner; }
	public String getPhone() { return phone; }
	public String getUseCharacter() { return useCharacter; }
	public String getModel() { return model; }
	public String getEngineNo() { return engineNo; }
	public String getVin() { return vin; }
	public String getRegisterDate() { return registerDate; }
	public String getIssueDate() { return issueDate; }
	public int getOwnerIdType() { return ownerIdType; }
	public String getOwnerIdNum() { return ownerIdNum; }
	public String getVehickeType() { return vehickeType; }
	public int getMannedNum() { return mannedNum; }
	public float getDisplacement() { return displacement; }
	public void setId(String id) { this.id = id; }
	public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
	public void setOwner(String owner) { this.owner = owner; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setUseCharacter(String useCharacter) { this.useCharacter = useCharacter; }
	public void setModel(String model) { this.model = model; }
	public void setEngineNo(String engineNo) { this.engineNo = engineNo; }
	public void setVin(String vin) { this.vin = vin; }
	public void setRegisterDate(String registerDate) { this.registerDate = registerDate; }
	public void setIssueDate(String issueDate) { this.issueDate = issueDate; }
	public void setOwnerIdType(int ownerIdType) { this.ownerIdType = ownerIdType; }
	public void setOwnerIdNum(String ownerIdNum) { this.ownerIdNum = ownerIdNum; }
	public void setVehickeType(String vehickeType) { this.vehickeType = vehickeType; }
	public void setMannedNum(int mannedNum) { this.mannedNum = mannedNum; }
	public void setDisplacement(float displacement) { this.displacement = displacement; }
	public void setHeader(String header) { this.header = header; }
}
