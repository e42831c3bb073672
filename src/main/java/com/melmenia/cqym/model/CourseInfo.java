/*
 * Holds one course's details: its id, name and icon, fee and sign-up limits, class date, time and
 * place, counters, and nested teacher, content, image and sign-up records. Every field has a plain
 * getter and setter pair with no checks or conversions between them. Dates and times stay as
 * strings in the formats noted on their fields, and counts are plain ints.
 */
package com.melmenia.cqym.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程信息
 * 
 * Serializable because CourseAdapter puts it in an Intent extra; everything it holds must be
 * Serializable too.
 */
public class CourseInfo implements Serializable {
	/**
	 * Fixing the version id lets copies written by an earlier build still be read after compatible
	 * field changes. Changing it makes Java serialization reject every copy already stored or
	 * passed.
	 */
	private static final long serialVersionUID = 1L;

	/** 课程id */
	private int cid;
	/** 课程名称 */
	private String name;
	/** 课程图标地址 */
	private String icon;
	/** 课程类型 */
	private int type;
	/** 1 最新课程，2 孕妇课堂; not in the JSON, set from the database */
	private int courseType;
	/** 报名费用，0 为免费 */
	private float price;
	/** 报名限制; DateUtil.canApply requires 0 */
	private int allow;
	/** 置顶 */
	private int puttop;
	/** 上课日期 */
	private String classDate;
	/** 上课开始时间 HH:mm */
	private String classTime;
	/** 上课结束时间 HH:mm */
	private String classEndTime;
	/** 上课地点 */
	private String classAddress;
	/** 报名截止时间 yyyy-MM-dd HH:mm:ss */
	private String bmTime;
	/** 收藏数 */
	private int collectNum;
	/** 已报名人数 */
	private int applyCount;
	/** 报名人数上限 */
	private int registrationNum;
	/** 提醒图片地址 */
	private String reminderId;
	/** 创建时间 */
	private String createTime;
	/** 更新时间 */
	private String updateTime;
	/** 讲师 */
	private ArrayList<Teacher> teacher;
	/** 课程内容 */
	private ArrayList<CourseContent> content;
	/** 课程图片 */
	private ArrayList<Img> imgs;
	/** 当前用户的报名信息, null when not applied */
	private ApplyInfo scourse;

	/**
	 * Leaves every field at its default: the ints and price are 0, and the strings, the three
	 * lists and scourse are null. Code that builds a course this way must call the setters before
	 * relying on any list.
	 */
	public CourseInfo() {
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getAllow() {
		return allow;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public int getPuttop() {
		return puttop;
	}

	public void setPuttop(int puttop) {
		this.puttop = puttop;
	}

	public String getClassDate() {
		return classDate;
	}

	public void setClassDate(String classDate) {
		this.classDate = classDate;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public String getClassEndTime() {
		return classEndTime;
	}

	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}

	public String getClassAddress() {
		return classAddress;
	}

	public void setClassAddress(String classAddress) {
		this.classAddress = classAddress;
	}

	/**
	 * Returns the deadline as the raw string. Callers must parse it with the noted pattern
	 * themselves; a null or badly formed value reaches them unchanged.
	 */
	public String getBmTime() {
		return bmTime;
	}

	public void setBmTime(String bmTime) {
		this.bmTime = bmTime;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	/**
	 * applyCount and registrationNum are two separate fields. Nothing here stops applyCount from
	 * going above registrationNum, so any check for a full course must compare the two itself.
	 */
	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

	public int getRegistrationNum() {
		return registrationNum;
	}

	public void setRegistrationNum(int registrationNum) {
		this.registrationNum = registrationNum;
	}

	public String getReminderId() {
		return reminderId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the held list itself, not a copy, so adding to or removing from it changes this
	 * course. It is null until setTeacher is called.
	 */
	public ArrayList<Teacher> getTeacher() {
		return teacher;
	}

	/**
	 * Stores the given reference as it is, null included. The caller and this object then share
	 * one list.
	 */
	public void setTeacher(ArrayList<Teacher> teacher) {
		this.teacher = teacher;
	}

	public ArrayList<CourseContent> getContent() {
		return content;
	}

	public void setContent(ArrayList<CourseContent> content) {
		this.content = content;
	}

	public ArrayList<Img> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<Img> imgs) {
		this.imgs = imgs;
	}

	public ApplyInfo getScourse() {
		return scourse;
	}

	/**
	 * Passing null puts the course back to the not-applied state described on the field.
	 */
	public void setScourse(ApplyInfo scourse) {
		this.scourse = scourse;
	}
}
