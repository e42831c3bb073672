/*
 * Mutable bean for one course registration: the registration and course ids, the registrant's name
 * and phone, the number of people and a status code, filled through its setters.
 */
package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 课程报名信息
 * 
 * Serializable because CourseInfo holds it as scourse.
 */
public class ApplyInfo implements Serializable {
	/**
	 * Fixed version id: a serialized copy written with a different value fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 报名id */
	private int rid;
	/** 课程id */
	private int cid;
	/** 报名人姓名 */
	private String name;
	/** 联系电话 */
	private String phone;
	/** 报名人数 */
	private int num;
	/** 报名状态 */
	private int status;

	/**
	 * Until the setters run, the numbers read 0 and the name and phone read null.
	 */
	public ApplyInfo() {
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
