/*
 * Holds one forum message: its id, type, owning course or circle id, text, like state, like count,
 * sender and time. Each field is read and replaced through plain accessors.
 */
package com.melmenia.cqym.model;

/**
 * 论坛消息(帖子或评论)
 * 
 */
public class Msg {

	/** 消息id */
	private int tid;
	/** 消息类型 */
	private int msgType;
	/** 所属课程或妈妈圈id */
	private int yid;
	/** 内容 */
	private String content;
	/** 是否已赞：0 未赞，1 已赞 */
	private int praise;
	/** 赞数 */
	private int praiseCount;
	/** 发送者 */
	private Mother sendUser;
	/** 发送时间 */
	private String createTime;

	/**
	 * Ints start at 0, so a fresh message counts as not liked, with a like count of 0.
	 */
	public Msg() {
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getYid() {
		return yid;
	}

	public void setYid(int yid) {
		this.yid = yid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPraise() {
		return praise;
	}

	/**
	 * The like flag and praiseCount are set separately. Toggling a like needs both setters called,
	 * for example praise 1 and count 5 become 0 and 4.
	 */
	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Mother getSendUser() {
		return sendUser;
	}

	public void setSendUser(Mother sendUser) {
		this.sendUser = sendUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
