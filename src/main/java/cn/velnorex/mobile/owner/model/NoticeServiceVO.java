/*
 * Read-only service notice with a single filePath string; nothing in this class splits it.
 */
package cn.velnorex.mobile.owner.model;

/** 服务公告：filePath 为逗号分隔的图片路径 */
public class NoticeServiceVO {
	private String filePath;
	public String getFilePath() { return filePath; }
}
