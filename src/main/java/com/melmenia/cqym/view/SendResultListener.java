package com.melmenia.cqym.view;

import android.view.View;

/**
 * 上传结果监听
 */
public interface SendResultListener {

	/**
	 * 上传结果
	 * @param path 上传的文件路径
	 * @param type 文件类型
	 * @param result 服务器返回的资源id，失败时为null
	 * @param itemView 对应的视图
	 */
	public void onResult(String path, int type, String result, View itemView);
}
