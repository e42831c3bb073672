/*
 * Links each profile form view id to the field key used for that value and a label string
 * resource. The static lookups search by view id, returning the first constant whose id matches.
 */
package com.melmenia.cqym.model;

import com.melmenia.cqym.R;

public enum Zone {
	NICKNAME(R.id.nickname, "nickName", R.string.nickname),
	NAME(R.id.name, "name", R.string.user_name),
	PHONE(R.id.phone, "phoneNumber", R.string.contact_phone),
	ADDRESS(R.id.address, "address", R.string.contact_address),
	BIRTHDAY(R.id.birthday, "birthday", R.string.user_birthday),
	MENSTRUAL(R.id.menstrual_date, "lastMenstrualTime", R.string.menstrual_date),
	DUE_DATE(R.id.due_date, "conceiveTime", R.string.due_date),
	FATHER_NAME(R.id.father_name, "father", R.string.father_name),
	FATHER_NUMBER(R.id.father_phone, "phone", R.string.father_phone);

	private int strId;
	private int layoutId;
	private String tag;
	
	/**
	 * Arguments arrive as view id, field key, label resource; the key becomes tag. PHONE uses
	 * "phoneNumber" while FATHER_NUMBER uses "phone".
	 */
	private Zone(int layoutId, String key, int strId){
		this.layoutId = layoutId;
		this.tag = key;
		this.strId = strId;
	}
	public int getStrId() {
		return strId;
	}

	public String getTag() {
		return tag;
	}

	public int getLayoutId() {
		return layoutId;
	}
	
	public static String getTagByLayoutId(int layoutId){
		for(Zone z : values()){
			if(z.getLayoutId() == layoutId){
				return z.getTag();
			}
		}
		return null;
	}
	/**
	 * Returns -1 when no constant has the given view id, as getTagByLayoutId returns null.
	 */
	public static int getStrIdByLayoutId(int layoutId){
		for(Zone z : values()){
			if(z.getLayoutId() == layoutId){
				return z.getStrId();
			}
		}
		return -1;
	}
}
