package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 课程讲师
 * 
 * Serializable because lists of it are stored as a blob in course_table.
 */
public class Teacher implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 姓名 */
	private String name;
	/** 职称 */
	private String jobName;
	/** 科室 */
	private String department;
	/** 简介 */
	private String notes;
	/** 头像地址 */
	private String img;

	public Teacher() {
	}

	public String getName() {
		return name;
	}

	public String getJobName() {
		return jobName;
	}

	public String getDepartment() {
		return department;
	}

	public String getNotes() {
		return notes;
	}

	public String getImg() {
		return img;
	}
}
