/*
 * Passes any click to an optional ICallback as the clicked view's id; when no callback is set,
 * clicks are ignored.
 */
package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.model.ICallback;

/**
 * 用来实现简单的点击事件处理
 * 
 */
public class SimpleChartView implements View.OnClickListener {

	private ICallback callback;

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.callBack(v.getId());
		}
	}


}
