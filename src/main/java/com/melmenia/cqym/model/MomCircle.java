/*
 * Holds one mom-circle post: its id, title, time, type, pin and permission flags, view and comment
 * counts, text, address, author and images. Each field is read and replaced through a plain getter
 * and setter pair with no checks. The author and the image list are nested objects that are shared
 * by reference.
 */
package com.melmenia.cqym.model;

import java.util.ArrayList;

/**
 * 妈妈圈帖子
 * 
 */
public class MomCircle {

	/** 帖子id */
	private int cid;
	/** 标题 */
	private String title;
	/** 发帖时间 */
	private String createTime;
	/** 类型 */
	private int type;
	/** 置顶 */
	private int puttop;
	/** 权限 */
	private int allow;
	/** 浏览数 */
	private int clickNum;
	/** 评论数 */
	private int communion;
	/** 内容 */
	private String content;
	/** 发帖地址 */
	private String address;
	/** 发帖人 */
	private User user;
	/** 图片 */
	private ArrayList<Img> imgs;

	/**
	 * Counts and flags start at 0, and title, content, address, user and imgs start null until
	 * they are set.
	 */
	public MomCircle() {
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPuttop() {
		return puttop;
	}

	public void setPuttop(int puttop) {
		this.puttop = puttop;
	}

	public int getAllow() {
		return allow;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getCommunion() {
		return communion;
	}

	public void setCommunion(int communion) {
		this.communion = communion;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored User reference, or null if none was set, so callers reading the nickname
	 * or avatar must check it first.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the held list itself and not a copy. Changes made through it alter this post, and it
	 * is null until setImgs is called.
	 */
	public ArrayList<Img> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<Img> imgs) {
		this.imgs = imgs;
	}
}
