/*
 * Serializable product record that combines price, stock, rating and sales figures with its store,
 * category, detail article and type variants. Name, sgsid, price and stock are the only fields
 * that can be set from outside.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/** 商品 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String image;
	private String sgsid;
	/**
	 * showMoney, sales and scoreCount are text while price and maxScore are doubles, so only the
	 * latter can be used directly in sums.
	 */
	private String showMoney;
	private String sales;
	private String scoreCount;
	private float score;
	private int stock;
	private double price;
	private double maxScore;
	/**
	 * isCoupon and isScore are int flags that default to 0 when unset.
	 */
	private int isCoupon;
	private int isScore;
	/**
	 * StoreVO, GoodsCategoryVO, Article and PublishGoodsTypeVO all implement Serializable, which
	 * Java serialization of Goods needs for these non-transient fields.
	 */
	private StoreVO org;
	private GoodsCategoryVO category;
	private Article article;
	/**
	 * Each PublishGoodsTypeVO can point back to a Goods; Java serialization writes such a shared
	 * object once and refers back to it.
	 */
	private List<PublishGoodsTypeVO> goodslist;
	public String getId() { return id; }
	public String getName() { return name; }
	public String getImage() { return image; }
	public String getSgsid() { return sgsid; }
	public String getShowMoney() { return showMoney; }
	public String getSales() { return sales; }
	public String getScoreCount() { return scoreCount; }
	public float getScore() { return score; }
	public int getStock() { return stock; }
	public double getPrice() { return price; }
	public double getMaxScore() { return maxScore; }
	public int getIsCoupon() { return isCoupon; }
	public int getIsScore() { return isScore; }
	public StoreVO getOrg() { return org; }
	public GoodsCategoryVO getCategory() { return category; }
	public Article getArticle() { return article; }
	public List<PublishGoodsTypeVO> getGoodslist() { return goodslist; }
	public void setName(String name) { this.name = name; }
	public void setSgsid(String sgsid) { this.sgsid = sgsid; }
	public void setPrice(double price) { this.price = price; }
	public void setStock(int stock) { this.stock = stock; }
	/** 商品详情文章 */
	public static class Article implements Serializable {
		/**
		 * Article must be Serializable because Goods holds it as a field; it carries only an id.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		public String getId() { return id; }
	}
}
