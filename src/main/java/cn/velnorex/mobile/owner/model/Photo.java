/*
 * Serializable image entry that tracks a local path, a server path, an id and an int upload
 * status, all changeable through setters.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 图片：status 0 添加按钮，1 上传中，2 已上传，3 上传失败，5 服务器图片 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String imgPath;
	private String webimgPath;
	/**
	 * The constructor sets only imgPath, so status is 0 and id and webimgPath are null right after
	 * construction.
	 */
	private int status;
	/**
	 * A null imgPath is accepted and stored as given.
	 */
	public Photo(String imgPath) { this.imgPath = imgPath; }
	public String getId() { return id; }
	public String getImgPath() { return imgPath; }
	public String getWebimgPath() { return webimgPath; }
	public int getStatus() { return status; }
	public void setId(String id) { this.id = id; }
	public void setImgPath(String imgPath) { this.imgPath = imgPath; }
	public void setWebimgPath(String webimgPath) { this.webimgPath = webimgPath; }
	public void setStatus(int status) { this.status = status; }
}
