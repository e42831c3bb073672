package com.melmenia.cqym.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题(我的咨询)
 * 
 *
 */
public class Consult extends BaseMsg implements Parcelable {
	/** 普通用户 */
	public static final int USER = 0;
	/** 医生 */
	public static final int DOCTOR = 1;
	/** 助手 */
	public static final int ASSISTANT = 2;

	/** 话题id */
	int cid;
	/** 医生id */
	String doctorId;
	/** 话题类型 */
	int type;
	/**消息的类型*/
	int sendType;
	/** 发送状态：0 发送失败，1 正在发送，2 发送成功 */
	int sendStatus = 0;
	/** 未处理的消息数 */
	int undealMsgCount = 0;
	/** 话题内容 */
	String content;
	/** 话题创建时间 */
	String createTime;

	/** 发送者 */
	User sendUser;

	/** 回答的专家 */
	Professor doctorUser;

	/**
	 * Used by CREATOR. sendStatus starts at 0 (FAILED) and undealMsgCount at 0.
	 */
	public Consult() {
	}

	/**
	 * @return the undealMsgCount
	 */
	public int getUndealMsgCount() {
		return undealMsgCount;
	}

	/**
	 * @param undealMsgCount
	 *            the undealMsgCount to set
	 */
	public void setUndealMsgCount(int undealMsgCount) {
		this.undealMsgCount = undealMsgCount;
	}

	/**
	 * @return the sendStatus
	 */
	public int getSendStatus() {
		return sendStatus;
	}

	/**
	 * @param sendStatus
	 *            the sendStatus to set
	 */
	public void setSendStatus(int sendStatus) {
		// Expected values are FAILED, SENDING or SUCCESSED from BaseMsg; nothing here checks them.
		this.sendStatus = sendStatus;
	}

	/**
	 * @return the cid
	 */
	public int getCid() {
		return cid;
	}

	/**
	 * @param cid
	 *            the cid to set
	 */
	public void setCid(int cid) {
		this.cid = cid;
	}

	/**
	 * @return the sendUser
	 */
	public User getSendUser() {
		return sendUser;
	}

	/**
	 * @param sendUser
	 *            the sendUser to set
	 */
	public void setSendUser(User sendUser) {
		this.sendUser = sendUser;
	}

	/**
	 * @return the sendType
	 */
	public int getSendType() {
		return sendType;
	}

	/**
	 * @param sendType
	 *            the sendType to set
	 */
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	/**
	 * @return the doctorUser
	 */
	public Professor getDoctorUser() {
		return doctorUser;
	}

	/**
	 * @param doctorUser
	 *            the doctorUser to set
	 */
	public void setDoctorUser(Professor doctorUser) {
		this.doctorUser = doctorUser;
	}

	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}

	/**
	 * @param doctorId
	 *            the doctorId to set
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel stores no field names, so this write order must match createFromParcel exactly.
	 * Reordering or adding a field on one side only misreads every field after it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cid);
		dest.writeString(doctorId);
		dest.writeInt(type);
		dest.writeInt(sendType);
		dest.writeInt(sendStatus);
		dest.writeInt(undealMsgCount);
		dest.writeString(content);
		dest.writeString(createTime);
		// Professor is written as a Parcelable and User as a Serializable, so each must keep that
		// interface; null values are written as null and read back as null.
		dest.writeParcelable(doctorUser, flags);
		dest.writeSerializable(sendUser);
	}

	public static final Parcelable.Creator<Consult> CREATOR = new Creator<Consult>() {

		@Override
		public Consult[] newArray(int size) {
			return new Consult[size];
		}

		@Override
		public Consult createFromParcel(Parcel source) {
			// deal from BaseMsg is not parcelled, so a Consult read back here always has deal
			// false.
			Consult c = new Consult();
			c.cid = source.readInt();
			c.doctorId = source.readString();
			c.type = source.readInt();
			c.sendType = source.readInt();
			c.sendStatus = source.readInt();
			c.undealMsgCount = source.readInt();
			c.content = source.readString();
			c.createTime = source.readString();
			c.doctorUser = (Professor) source.readParcelable(Professor.class.getClassLoader());
			c.sendUser = (User)source.readSerializable();
			
			return c;
		}
	};

	@Override
	public String toString() {
		// undealMsgCount and deal are left out of this text.
		return "Consult [cid=" + cid + ", doctorId=" + doctorId + ", type="
				+ type + ", sendType=" + sendType + ", sendStatus="
				+ sendStatus + ", content=" + content + ", createTime="
				+ createTime + ", sendUser=" + sendUser + ", doctorUser="
				+ doctorUser + "]";
	}

}
