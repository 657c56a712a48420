/*
 * Holds one product line of an order as ten String fields with plain getters and setters and no
 * parsing or checks of its own.
 */
package cn.velnorex.mobile.owner.model;

/**
 * It does not implement Serializable, so Java serialization of it, or of an object holding it,
 * fails with NotSerializableException.
 */
public class OrderProductVO {
	
	private String ORDER_ID;
	private String PRODUCT_ID;
	
	private String TITLE_IMG;
	
	private String PRODUCT_MODEL;
	
	private String PRODUCT_COLOR;
	
	/**
	 * Quantity, amount and PRICE are Strings; arithmetic needs parsing first, and a non-numeric
	 * value makes parsers such as Integer.parseInt throw NumberFormatException.
	 */
	private String BUY_NUM;
	
	private String BUY_MONEY;
	
	private String PRODUCT_NAME;
	
	private String PRICE;
	
	private String RN;

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}

	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}

	public String getTITLE_IMG() {
		return TITLE_IMG;
	}

	public void setTITLE_IMG(String tITLE_IMG) {
		TITLE_IMG = tITLE_IMG;
	}

	public String getPRODUCT_MODEL() {
		return PRODUCT_MODEL;
	}

	public void setPRODUCT_MODEL(String pRODUCT_MODEL) {
		PRODUCT_MODEL = pRODUCT_MODEL;
	}

	public String getPRODUCT_COLOR() {
		return PRODUCT_COLOR;
	}

	public void setPRODUCT_COLOR(String pRODUCT_COLOR) {
		PRODUCT_COLOR = pRODUCT_COLOR;
	}

	public String getBUY_NUM() {
		return BUY_NUM;
	}

	public void setBUY_NUM(String bUY_NUM) {
		BUY_NUM = bUY_NUM;
	}

	public String getBUY_MONEY() {
		return BUY_MONEY;
	}

	public void setBUY_MONEY(String bUY_MONEY) {
		BUY_MONEY = bUY_MONEY;
	}

	public String getPRODUCT_NAME() {
		return PRODUCT_NAME;
	}

	public void setPRODUCT_NAME(String pRODUCT_NAME) {
		PRODUCT_NAME = pRODUCT_NAME;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String rN) {
		RN = rN;
	}
	

}
