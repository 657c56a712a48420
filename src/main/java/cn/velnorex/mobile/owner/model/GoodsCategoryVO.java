/*
 * Serializable product category with id, parent id, name, picture path and an int select flag;
 * only id, name and select can be changed from outside.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 商品分类，pId 为 "0" 的是一级分类 */
public class GoodsCategoryVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pId;
	private String catName;
	private String picturePath;
	/**
	 * select is an int that defaults to 0 until setSelect is called.
	 */
	private int select;
	public String getId() { return id; }
	public String getpId() { return pId; }
	public String getCatName() { return catName; }
	public String getPicturePath() { return picturePath; }
	public int getSelect() { return select; }
	public void setId(String id) { this.id = id; }
	public void setCatName(String catName) { this.catName = catName; }
	public void setSelect(int select) { this.select = select; }
}
