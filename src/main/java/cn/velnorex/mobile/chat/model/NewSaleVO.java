package cn.velnorex.mobile.chat.model;

/** 车市优惠（二手车） */
public class NewSaleVO extends NewVO {
	private String TITLE;
	private String HANDLETIME;
	private String FILEPATH;
	public String getTITLE() { return TITLE; }
	public String getHANDLETIME() { return HANDLETIME; }
	public String getFILEPATH() { return FILEPATH; }
}
