/*
 * Single-method hook through which a result of any type is handed back.
 */
package com.melmenia.cqym.model;

public interface ICallback {
	/**
	 * 回调函数
	 */
	void callBack(Object data);
}
