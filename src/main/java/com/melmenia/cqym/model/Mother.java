/*
 * Holds a mother's profile as eleven strings: ids, avatar, names, her own and the father's phone
 * numbers, address and three dates. Each string is stored and returned unchanged by plain
 * accessors. Dates stay text, so their format is whatever the producer supplied.
 */
package com.melmenia.cqym.model;

/**
 * 妈妈(用户资料)
 * 
 * The field names are the request keys used by Zone.
 */
public class Mother {

	/** 用户id */
	private String userId;
	/** 头像地址 */
	private String head;
	/** 昵称 */
	private String nickName;
	/** 姓名 */
	private String name;
	/** 本人电话 */
	private String phoneNumber;
	/** 地址 */
	private String address;
	/** 末次月经时间 */
	private String lastMenstrualTime;
	/** 预产期 */
	private String conceiveTime;
	/** 生日 */
	private String birthday;
	/** 爸爸姓名 */
	private String father;
	/** 爸爸电话 */
	private String phone;

	/**
	 * Every field starts null. Code that reads the profile must handle missing values, because
	 * nothing here gives a default.
	 */
	public Mother() {
	}

	/**
	 * userId is a String here, unlike the int ids on the course and post models.
	 */
	public String getUserId() {
		return userId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * phoneNumber is the mother's own number. The father's number is kept apart in phone, so the
	 * two must not be swapped.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLastMenstrualTime() {
		return lastMenstrualTime;
	}

	public void setLastMenstrualTime(String lastMenstrualTime) {
		this.lastMenstrualTime = lastMenstrualTime;
	}

	/**
	 * conceiveTime and lastMenstrualTime are two independent fields; setting one never updates the
	 * other.
	 */
	public String getConceiveTime() {
		return conceiveTime;
	}

	public void setConceiveTime(String conceiveTime) {
		this.conceiveTime = conceiveTime;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
