package com.melmenia.cqym.model;

/**
 * Shared base for messages; FAILED, SENDING and SUCCESSED are the send status codes subclasses
 * store.
 */
public class BaseMsg {
	/** 发送失败 */
	public static final int FAILED = 0;
	/** 正在发送 */
	public static final int SENDING = 1;
	/** 发送成功 */
	public static final int SUCCESSED = 2;
	
	protected boolean deal;
	
	/**
	 * @return the deal
	 */
	public boolean isDeal() {
		return deal;
	}

	/**
	 * @param deal the deal to set
	 */
	public void setDeal(boolean deal) {
		this.deal = deal;
	}
}
