package com.melmenia.cqym.model;

/**
 * 通知
 * 
 * deal comes from BaseMsg.
 */
public class Notify extends BaseMsg {

	/** 消息id; for class notices it holds the course cid */
	private String tid;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 时间 */
	private String createTime;
	/** 消息类型 */
	private int msgType;

	public Notify() {
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
