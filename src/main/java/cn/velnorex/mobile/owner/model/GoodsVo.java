/*
 * Carries one product for list and detail display: id, image, name, sales count, stock, status, a
 * time string and a price. It only stores values through getters and setters.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 
 * @description 商品数据实体类
 */
public class GoodsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;// 主键
	private String IMAGE;
	private String NAME;
	/**
	 * Sales, stock and status are primitive ints and read 0 when never set.
	 */
	private int SALES;// 销量
	private int STOCK;// 库存
	private int STATUS;
	/**
	 * The time is kept as text; nothing here parses or checks its format.
	 */
	private String TIME;
	/**
	 * The price is a double, so any rounding for display is left to the caller.
	 */
	private double PRICE;// 商品价格

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(String iMAGE) {
		IMAGE = iMAGE;
	}

	public double getPRICE() {
		return PRICE;
	}

	public void setPRICE(double pRICE) {
		PRICE = pRICE;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

	public int getSALES() {
		return SALES;
	}

	public void setSALES(int sALES) {
		SALES = sALES;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public int getSTOCK() {
		return STOCK;
	}

	public void setSTOCK(int sTOCK) {
		STOCK = sTOCK;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

}
