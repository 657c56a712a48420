/*
 * News item that extends the empty NewVO and exposes TITLE, CREATEDATE and FILEPATH as read-only
 * strings.
 */
package cn.velnorex.mobile.owner.model;

/** 车市资讯 */
public class NewMarketVO extends NewVO {
	private String TITLE;
	private String CREATEDATE;
	private String FILEPATH;
	public String getTITLE() { return TITLE; }
	public String getCREATEDATE() { return CREATEDATE; }
	public String getFILEPATH() { return FILEPATH; }
}
