package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 用户
 * 
 * Serializable because Consult parcels it with writeSerializable and it is stored as a blob in
 * consult_table and mom_circle_table.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 用户id */
	private String userId;
	/** 头像地址 */
	private String head;
	/** 昵称 */
	private String nickName;

	public User() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
