/*
 * Builds an order detail bean from a JSONObject and exposes every value through plain getters and
 * setters. The constructor reads only eighteen keys, each guarded by has(), so an absent key
 * leaves its field at the Java default or, for pbname, at "--". The remaining fields, such as the
 * insured-party, period, agent, card, user and vehicle values, are not read from JSON and hold
 * data only when a caller sets them. A bad value stops parsing midway and is logged rather than
 * thrown.
 */
package cn.velnorex.mobile.owner.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares only the JSONObject constructor, so Java supplies no no-argument constructor and every
 * instance starts from parsed JSON.
 */
public class OrderDetailVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 订单号
	 */
	private String orderNum;
	/**
	 * 保险公司ID
	 */
	private String icId;
	/**
	 * 保险公司名称
	 */
	private String icName;
	/*
	 * 个人代理人ID
	 */
	private String pmId;
	/*
	 * 个人代理人比例
	 */
	private double pmrate;
	/**
	 * 保险价格
	 */
	private double price;
	/**
	 * 报价流水号
	 */
	private String serialNum;
	/**
	 * 保险单号
	 */
	private String policyNo;
	
	/**
	 * 1.保险公司
	 * 
	 * 2.投保人信息
	 * 		2.1投保人类型，0个人，1单位
	 * 		2.2投保人卡证类型，1营业执照，2身份证
	 * 		2.3投保人/单位名称
	 * 		2.4人员ID
	 * 		2.5投保人证件号码
	 * 3.被保险人信息
	 * 		3.1被保险人类型，0个人，1单位
	 * 		3.2被保险人/单位名称
	 * 		3.3被保险人证件号码
	 */
	/*
	 * 保险公司
	 */
	private String iId;
	
	/**
	 * Like every i* and a* field, iType is never read by the constructor; as an int it reads 0
	 * until setiType is called.
	 */
	private int iType;
	
	private String iName;
	
	private String iIdNumber;
	/*
	 * 被保险人
	 */
	private String aId;
	
	private int aType;
	
	private String aName;
	
	private String aIdNumber;
	
	/**
	 * 报价记录文件路径
	 */
	private String path;

	/**
	 * 保险类别
	 */
	private String pbname = "--";
	
	/**
	 * Set from key pbrate when present, otherwise 0.0, which cannot be told apart from a real zero
	 * rate.
	 */
	private double pbrate;
	
	/**
	 * 交强险期间
	 */
	private String jqStartDate;
	
	/**
	 * The four period dates are Strings with no parsing, set only through their setters.
	 */
	private String jqEndDate;
	
	/**
	 * 商业险期间
	 */
	private String syStartDate;
	
	private String syEndDate;
	
	/**
	 * 商业险代理人
	 */
	private String suphone;
	
	private String suname;
	
	/**
	 * suphone, suname and suid are filled only by setters; the constructor leaves them null.
	 */
	private String suid;
	
	/**
	 * 投保/被保险人信息
	 */
	private int cardType;
	
	/**
	 * cardType and card are not read from JSON; cardType stays 0 until set.
	 */
	private String card;
	
	/**
	 * 保单
	 */
	private String pathBd;
	
	/**
	 * 邮寄
	 */
	
	private String deliveryNo;
	
	private String delivery;
	
	/**
	 * Reads keys in a fixed order inside one try block; getDouble throws JSONException when a
	 * value cannot be turned into a number, and the remaining assignments are then skipped.
	 * Example: with orderNum "A1", icName "X" and price "abc", orderNum and icName are set, price
	 * stays 0.0, and pbId through delivery stay null, 0.0 or "--".
	 */
	public OrderDetailVO(JSONObject jobj){
		// A null jobj is not covered by the catch: jobj.has throws NullPointerException out of the
		// constructor.
		try{		
			// The has() guard keeps a missing key from throwing, so fields not present in the
			// response keep their defaults.
			if(jobj.has("orderNum")){
				orderNum = jobj.getString("orderNum");
			}
			if(jobj.has("icName")){
				icName = jobj.getString("icName");
			}
			if(jobj.has("price")){
				price = jobj.getDouble("price");
			}
			if(jobj.has("pbId")){
				// pbId is declared below the constructor; field position does not matter here
				// because it has no initializer, so this assignment is kept.
				pbId = jobj.getString("pbId");
			}	
			if(jobj.has("pmId")){
				pmId = jobj.getString("pmId");
			}
			if(jobj.has("serialNum")){
				serialNum = jobj.getString("serialNum");	
			}
			if(jobj.has("policyNo")){
				policyNo = jobj.getString("policyNo");
			}
			if(jobj.has("path")){
				path = jobj.getString("path");
			}
			if(jobj.has("bPrice")){
				bPrice = jobj.getDouble("bPrice");
			}
			if(jobj.has("pmPrice")){
				pmPrice = jobj.getDouble("pmPrice");
			}
			if(jobj.has("tax")){
				tax = jobj.getDouble("tax");
			}
			if(jobj.has("playPrice")){
				playPrice = jobj.getDouble("playPrice");
			}	
			if(jobj.has("pbname")){
				// The "--" initializer on pbname runs before this body, so a JSON value replaces
				// it and a missing key keeps "--".
				pbname = jobj.getString("pbname");
			}
			if(jobj.has("pbrate")){
				pbrate = jobj.getDouble("pbrate");
			}
			if(jobj.has("pmrate")){
				pmrate = jobj.getDouble("pmrate");
			}
			if(jobj.has("pathBd")){
				pathBd = jobj.getString("pathBd");
			}
			if(jobj.has("deliveryNo")){
				deliveryNo = jobj.getString("deliveryNo");
			}
			if(jobj.has("delivery")){
				delivery = jobj.getString("delivery");
			}
			
		}catch (JSONException e) {
			// The exception is printed and logged but not rethrown, so callers receive a partly
			// filled object and no error.
			e.printStackTrace();
			Log.d("OrderDetailVO","OrderDetailVO解析错误");
		}
	}
	
	/**
	 * 商业险保险险种类别ID
	 */
	private String pbId;
	/**
	 * 交强险不计免赔
	 */
	private double bPrice;
	/**
	 * 商业险不计免赔
	 */
	private double pmPrice;
	/**
	 * 车船税
	 */
	private double tax;
	/**
	 * 舱位费
	 */
	private double playPrice;
	

	public String getPbId() {
		return pbId;
	}

	public void setPbId(String pbId) {
		this.pbId = pbId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * 用户ID
	 */
	private String usrId;
	/**
	 * carInfId
	 */
	private String carInfId;
	

	/**
	 * usrId and carInfId are never set by the constructor; they stay null until setUsrId or
	 * setCarInfId is called.
	 */
	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getCarInfId() {
		return carInfId;
	}

	public void setCarInfId(String carInfId) {
		this.carInfId = carInfId;
	}

	public String getPmId() {
		return pmId;
	}

	public void setPmId(String pmId) {
		this.pmId = pmId;
	}

	public double getbPrice() {
		return bPrice;
	}

	public void setbPrice(double bPrice) {
		this.bPrice = bPrice;
	}

	public double getPmPrice() {
		return pmPrice;
	}

	public void setPmPrice(double pmPrice) {
		this.pmPrice = pmPrice;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public double getPlayPrice() {
		return playPrice;
	}

	public void setPlayPrice(double playPrice) {
		this.playPrice = playPrice;
	}

	/**
	 * icId is not read from JSON even though icName is, so it stays null unless set here.
	 */
	public String getIcId() {
		return icId;
	}

	public void setIcId(String icId) {
		this.icId = icId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPbname() {
		return pbname;
	}

	public void setPbname(String pbname) {
		this.pbname = pbname;
	}

	public double getPbrate() {
		return pbrate;
	}

	public void setPbrate(double pbrate) {
		this.pbrate = pbrate;
	}

	public double getPmrate() {
		return pmrate;
	}

	public void setPmrate(double pmrate) {
		this.pmrate = pmrate;
	}

	public String getJqEndDate() {
		return jqEndDate;
	}

	public void setJqEndDate(String jqEndDate) {
		this.jqEndDate = jqEndDate;
	}

	public String getJqStartDate() {
		return jqStartDate;
	}

	public void setJqStartDate(String jqStartDate) {
		this.jqStartDate = jqStartDate;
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

	public String getIcName() {
		return icName;
	}

	public void setIcName(String icName) {
		this.icName = icName;
	}

	public String getSuphone() {
		return suphone;
	}

	public void setSuphone(String suphone) {
		this.suphone = suphone;
	}

	public String getSuname() {
		return suname;
	}

	public void setSuname(String suname) {
		this.suname = suname;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getiId() {
		return iId;
	}

	public void setiId(String iId) {
		this.iId = iId;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public String getiName() {
		return iName;
	}

	public void setiName(String iName) {
		this.iName = iName;
	}

	public String getiIdNumber() {
		return iIdNumber;
	}

	public void setiIdNumber(String iIdNumber) {
		this.iIdNumber = iIdNumber;
	}

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public int getaType() {
		return aType;
	}

	public void setaType(int aType) {
		this.aType = aType;
	}

	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public String getaIdNumber() {
		return aIdNumber;
	}

	public void setaIdNumber(String aIdNumber) {
		this.aIdNumber = aIdNumber;
	}

	public String getPathBd() {
		return pathBd;
	}

	public void setPathBd(String pathBd) {
		this.pathBd = pathBd;
	}

	public String getDeliveryNo() {
		return deliveryNo;
	}

	public void setDeliveryNo(String deliveryNo) {
		this.deliveryNo = deliveryNo;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	

}
