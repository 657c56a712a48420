/*
 * Read-only published product: id, cId, name, image, begin and end time strings, an int status and
 * its type variants. Nothing here assigns fields, so goodslist may be null and status defaults to
 * 0.
 */
package cn.velnorex.mobile.owner.model;

import java.util.List;

/** 发布的商品 */
public class PublishGoods {
	private String id;
	private String cId;
	private String name;
	private String image;
	private String beginTime;
	private String endTime;
	private int status;
	private List<PublishGoodsTypeVO> goodslist;
	public String getId() { return id; }
	public String getcId() { return cId; }
	public String getName() { return name; }
	public String getImage() { return image; }
	public String getBeginTime() { return beginTime; }
	public String getEndTime() { return endTime; }
	public int getStatus() { return status; }
	public List<PublishGoodsTypeVO> getGoodslist() { return goodslist; }
}
