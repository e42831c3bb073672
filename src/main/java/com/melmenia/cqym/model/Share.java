/*
 * Lists share channels, each with an icon resource, a Chinese display label and an Activity class;
 * every constant uses the launcher icon and a null activity.
 */
package com.melmenia.cqym.model;

import android.app.Activity;

import com.melmenia.cqym.R;

public enum Share {
	SMS(R.drawable.ic_launcher, "短信分享", null),
	EMAIL(R.drawable.ic_launcher, "邮件分享", null),
	BLOG(R.drawable.ic_launcher, "微博分享", null),
	BLUETOOTH(R.drawable.ic_launcher, "蓝牙分享", null);
	
	private int icon;
	private String name;
	private Class<? extends Activity> activity;
	
	private Share(int icon, String name, Class<? extends Activity> activity){
		this.icon = icon;
		this.name = name;
		this.activity = activity;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Activity> getActivity() {
		return activity;
	}
	
	/**
	 * Matches the display label exactly, for example "短信分享" gives SMS. Because equals is called on
	 * each constant's label, a null or unknown name returns null without throwing.
	 */
	public static Share valueOfName(String name){
		if(SMS.getName().equals(name)){
			return SMS;
		}else if(EMAIL.getName().equals(name)){
			return EMAIL;
		}else if(BLOG.getName().equals(name)){
			return BLOG;
		}else if(BLUETOOTH.getName().equals(name)){
			return BLUETOOTH;
		}
		return null;
	}
}
