/*
 * One brand, series or model item with an id and display text.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 车品牌/车系/车型，header 为列表分组的首字母或子品牌 */
public class CarModelSeriesVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	/**
	 * Starts as "" rather than null, so a header is never null unless a caller sets it so.
	 */
	private String header = "";
	public String getId() { return id; }
	public String getText() { return text; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
}
