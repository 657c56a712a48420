/*
 * Holds one insurance price entry as a serializable bean: an image path, two string ids, a name, a
 * double price, a free-text string and an int STATUS meant to take one of the STATUS_* codes
 * declared below.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsurancePriceVO implements Serializable{
	
	/**
	 * 提交图片
	 */
	public static final int STATUS_NEW = 0;
	
	/**
	 * 获取报价
	 */
	public static final int STATUS_PRICE = 3;
	
	/**
	 * 报价失败
	 */
	public static final int STATUS_PRICE_FAILED = 4;
	
	/**
	 * 购买成功（已出单）
	 */
	public static final int STATUS_BUY_SUCCESS = 5;
	
	/**
	 * 资料退回
	 */
	public static final int STATUS_BACK = 6;
	
	/**
	 * 退回提交
	 */
	public static final int STATUS_SUBMIT_BACK = 7;
	
	/**
	 * 手动录入数据
	 */
	public static final int STATUS_INPUT_DATAS = 8;
	
	/**
	 * 录入数据提交
	 */
	public static final int STATUS_SUBMIT_DATAS = 9;
	
	/**
	 * 购买成功
	 */
	public static final int STATUS_BUY = 10;
	
	private static final long serialVersionUID = 1L;

	private String IMG_PATH;
	
	private String INCO_ID;
	
	private String NAME;
	
	private double PRICE;
	
	private String OFORD_ID;
	
	/**
	 * A new instance starts at 0, the same as STATUS_NEW, so one that was never given a status
	 * reads as STATUS_NEW.
	 */
	private int STATUS;
	
	private String BACK_INF;

	public String getIMG_PATH() {
		return IMG_PATH;
	}

	public void setIMG_PATH(String iMG_PATH) {
		IMG_PATH = iMG_PATH;
	}

	public String getINCO_ID() {
		return INCO_ID;
	}

	public void setINCO_ID(String iNCO_ID) {
		INCO_ID = iNCO_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public double getPRICE() {
		return PRICE;
	}

	public void setPRICE(double pRICE) {
		PRICE = pRICE;
	}

	public String getOFORD_ID() {
		return OFORD_ID;
	}

	public void setOFORD_ID(String oFORD_ID) {
		OFORD_ID = oFORD_ID;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public String getBACK_INF() {
		return BACK_INF;
	}

	public void setBACK_INF(String bACK_INF) {
		BACK_INF = bACK_INF;
	}
	
}
