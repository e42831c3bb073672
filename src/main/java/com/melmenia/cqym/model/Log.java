/*
 * Holds one pregnancy-log entry: the date, the weather and temperature, the mood, a letter,
 * morning and evening body temperatures, weight, distance and photo paths. Each value is read and
 * written through plain accessors with no checks. updateTime has only a getter, so a Log built
 * here always reports it as null.
 */
package com.melmenia.cqym.model;

import java.util.ArrayList;

/**
 * 孕期日志
 * 
 * The name shadows android.util.Log; files that need both import android.util.Log.
 */
public class Log {

	/** 日期 */
	private String date;
	/** 创建时间 */
	private String createTime;
	/** 更新时间; nothing sets it */
	private String updateTime;
	/** 天气 */
	private String weather;
	/** 温度 */
	private int temperature;
	/** 心情 */
	private String mood;
	/** 写给宝宝的话 */
	private String letter;
	/** 早上体温 */
	private int mt;
	/** 晚上体温 */
	private int nt;
	/** 体重 */
	private int weight;
	/** 距离 */
	private int distance;
	/** 照片路径 */
	private ArrayList<String> photos;

	/**
	 * All ints start at 0 and all strings and photos start null. A log that is never filled in
	 * therefore shows 0 temperatures and weight rather than "no value".
	 */
	public Log() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	/**
	 * mt and nt are ints, so body temperatures with decimals must be scaled or rounded before they
	 * are stored here.
	 */
	public int getMt() {
		return mt;
	}

	public void setMt(int mt) {
		this.mt = mt;
	}

	public int getNt() {
		return nt;
	}

	public void setNt(int nt) {
		this.nt = nt;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Returns the held list itself, so adding a photo path through it changes this log. It is null
	 * until setPhotos is called.
	 */
	public ArrayList<String> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}
}
