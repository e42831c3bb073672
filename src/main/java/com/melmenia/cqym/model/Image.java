/*
 * Carries one home-page image record: its picture address, a linked id with its type and gid, a
 * creation time, a title and content text. Each field has a plain getter and setter with no logic
 * between them.
 */
package com.melmenia.cqym.model;

/**
 * 首页图片
 * 
 */
public class Image {

	/** 图片地址 */
	private String img;
	/** 关联id */
	private int cid;
	/** 类型 */
	private int type;
	/** gid */
	private int gid;
	/** 创建时间 */
	private String createTime;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;

	/**
	 * Leaves the three ints at 0 and the four strings null until their setters are called.
	 */
	public Image() {
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
