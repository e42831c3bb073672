/*
 * Mutable bean for one favourite: the user id, the favourited item's id and a type code telling
 * which kind of item cid means.
 */
package com.melmenia.cqym.model;

/**
 * 收藏
 * 
 */
public class Collect {
	/** 用户id */
	private String userId;
	/** 收藏的课程或妈妈圈id */
	private int cid;
	/** 收藏类型：0 课程，1 妈妈圈 */
	private int type;

	/**
	 * Fields start as null and 0, so an unset type reads as a course.
	 */
	public Collect() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
}
