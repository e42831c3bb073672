package com.melmenia.cqym.model;

import java.util.ArrayList;

/**
 * 每周提醒
 * 
 * contents holds one list of paragraphs for each entry in titles.
 */
public class WeekNotify {

	/** 孕周 */
	private String week;
	/** 标题 */
	private ArrayList<String> titles;
	/** 内容 */
	private ArrayList<ArrayList<String>> contents;

	public WeekNotify() {
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public ArrayList<String> getTitles() {
		return titles;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	public ArrayList<ArrayList<String>> getContents() {
		return contents;
	}

	public void setContents(ArrayList<ArrayList<String>> contents) {
		this.contents = contents;
	}
}
