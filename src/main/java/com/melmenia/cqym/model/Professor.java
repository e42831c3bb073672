/*
 * Holds an expert's profile and flattens it to a Parcel and rebuilds it from one. writeToParcel
 * writes eleven strings and then two ints, and CREATOR reads them back in that same order into a
 * new Professor. Any field added or reordered must change both sides together, or every later
 * value is read into the wrong field.
 */
package com.melmenia.cqym.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家
 * 
 * Parcelable because Consult parcels it and ProfessorActivity passes it in fragment arguments.
 */
public class Professor implements Parcelable {

	/** 专家id */
	private String userId;
	/** 姓名 */
	private String name;
	/** 医院 */
	private String hospital;
	/** 职务 */
	private String duties;
	/** 简介 */
	private String present;
	/** 电话 */
	private String phone;
	/** 身份证号 */
	private String idCard;
	/** 科室 */
	private String department;
	/** 头像地址 */
	private String personImg;
	/** 创建时间 */
	private String createTime;
	/** 更新时间 */
	private String updateTime;
	/** 性别 */
	private int sex;
	/** 状态：1 不可咨询，2 不显示 */
	private int status;

	/**
	 * Used by CREATOR and Gson.
	 */
	public Professor() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDuties() {
		return duties;
	}

	public void setDuties(String duties) {
		this.duties = duties;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPersonImg() {
		return personImg;
	}

	public void setPersonImg(String personImg) {
		this.personImg = personImg;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returning 0 marks that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The strings are written in field order from userId to updateTime. A null string is
		// carried through writeString and comes back null from readString.
		dest.writeString(userId);
		dest.writeString(name);
		dest.writeString(hospital);
		dest.writeString(duties);
		dest.writeString(present);
		dest.writeString(phone);
		dest.writeString(idCard);
		dest.writeString(department);
		dest.writeString(personImg);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		// The two ints are written after all eleven strings, which is the order the reader
		// expects.
		dest.writeInt(sex);
		dest.writeInt(status);
	}

	/**
	 * Android looks up a static field named CREATOR to rebuild Professor objects from parcels, so
	 * this name cannot change.
	 */
	public static final Parcelable.Creator<Professor> CREATOR = new Creator<Professor>() {

		@Override
		public Professor[] newArray(int size) {
			// Gives an array of nulls of the requested size for the framework to fill.
			return new Professor[size];
		}

		@Override
		public Professor createFromParcel(Parcel source) {
			// The reader sets the private fields directly, which the nested class may do, so no
			// setter runs during rebuilding.
			Professor p = new Professor();
			p.userId = source.readString();
			p.name = source.readString();
			p.hospital = source.readString();
			p.duties = source.readString();
			p.present = source.readString();
			p.phone = source.readString();
			p.idCard = source.readString();
			p.department = source.readString();
			p.personImg = source.readString();
			p.createTime = source.readString();
			p.updateTime = source.readString();
			// sex and then status are read after the eleventh string, matching their write
			// position.
			p.sex = source.readInt();
			p.status = source.readInt();
			return p;
		}
	};
}
