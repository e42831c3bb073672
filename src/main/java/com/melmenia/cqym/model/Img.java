package com.melmenia.cqym.model;

import java.io.Serializable;

/**
 * 图片
 * 
 * Serializable because lists of it are stored as blobs in course_table and mom_circle_table.
 */
public class Img implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String img;

	public Img() {
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
