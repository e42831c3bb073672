/*
 * Runs on the handler's thread. It caches the grid adapter from ImageGridLoadTask under the row
 * position carried in msg.what, then refreshes the list.
 */
package com.melmenia.cqym.adapter;

import android.os.Handler;
import android.os.Message;

class ImageAdapterCallback implements Handler.Callback{
	final MomCircleAdapter adapter;
	
	ImageAdapterCallback(MomCircleAdapter adapter){
		this.adapter= adapter;
	}

	@Override
	public boolean handleMessage(Message msg) {
		adapter.imageAdapters.put(msg.what,(ImgGridAdapter) msg.obj);
		adapter.notifyDataSetChanged();// 检测更新数据
		return true;
	}
	
}
