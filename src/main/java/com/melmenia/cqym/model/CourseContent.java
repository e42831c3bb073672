package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 课程内容
 * 
 * Serializable because lists of it are stored as a blob in course_table.
 */
public class CourseContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 内容 */
	private String content;

	public CourseContent() {
	}

	public String getContent() {
		return content;
	}
}
