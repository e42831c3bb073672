package com.melmenia.cqym.view;

import android.view.View;

/**
 * 上传结果监听
 */
public interface SendResultListener {

	/**
	 * 上传结果
	 * @param itemKey 条目的key
	 * @param position 当前的位置
	 * @param result 服务器返回的资源id，失败时为null
	 * @param itemView 对应的视图
	 */
	public void onResult(String itemKey, int position, String result, View itemView);
}
