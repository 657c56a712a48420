/*
 * Pairs a car's identity with its violation query result, fine amount and points. Nothing can be
 * set after construction.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 违章查询车辆及其查询结果 */
public class CarViolationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String iD;
	private String cHEPAI;
	private String vIN;
	private String eNGINE_NO;
	private String bRAND_ID;
	private String bRAND_NAME;
	private String iCONURL;
	private ViolationInfo voiltionInfo;
	private String violationPrice;
	private String violationDegree;
	/** 行驶证资料的车辆：车牌、车架号、发动机号，品牌为品牌型号 */
	public CarViolationVO(CarDrivingLicenceVO car) {
		cHEPAI = car.getCarNumber();
		vIN = car.getVin();
		eNGINE_NO = car.getEngineNo();
		bRAND_NAME = car.getModel();
	}
	public String getiD() { return iD; }
	public String getcHEPAI() { return cHEPAI; }
	public String getvIN() { return vIN; }
	public String geteNGINE_NO() { return eNGINE_NO; }
	public String getbRAND_ID() { return bRAND_ID; }
	public String getbRAND_NAME() { return bRAND_NAME; }
	public String getiCONURL() { return iCONURL; }
	public ViolationInfo getVoiltionInfo() { return voiltionInfo; }
	public String getViolationPrice() { return violationPrice; }
	public String getViolationDegree() { return violationDegree; }
}
