/*
 * Holds one reminder: its id, text, received and check-date flags, a send flag and date strings.
 * id, content, the two flags and createTime have getters and setters, while send and updateTime
 * can only be read.
 */
package com.melmenia.cqym.model;

/**
 * 提醒
 * 
 * deal comes from BaseMsg.
 */
public class Remind extends BaseMsg {

	/** 提醒id */
	private int id;
	/** 内容 */
	private String content;
	/** 是否已收到 */
	private boolean received;
	/** 是否产检提醒 */
	private boolean checkDate;
	/** 是否已发送; nothing sets it */
	private boolean send;
	/** 提醒日期 yyyy-MM-dd */
	private String createTime;
	/** 更新时间; nothing sets it */
	private String updateTime;

	/**
	 * The id starts at 0, all three flags start false, and the strings start null.
	 */
	public Remind() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	/**
	 * A true value marks this as a checkup reminder. It is set independently of received.
	 */
	public boolean isCheckDate() {
		return checkDate;
	}

	public void setCheckDate(boolean checkDate) {
		this.checkDate = checkDate;
	}

	public boolean isSend() {
		return send;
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
}
