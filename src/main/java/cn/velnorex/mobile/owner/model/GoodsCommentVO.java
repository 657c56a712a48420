/*
 * Read-only product review: reviewer name, text, a creation-time string and a float score, none of
 * which this class assigns.
 */
package cn.velnorex.mobile.owner.model;

/** 商品评论 */
public class GoodsCommentVO {
	private String name;
	private String content;
	private String createTime;
	private float score;
	public String getName() { return name; }
	public String getContent() { return content; }
	public String getCreateTime() { return createTime; }
	public float getScore() { return score; }
}
