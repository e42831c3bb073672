package com.melmenia.cqym.api;

import android.content.Context;

import com.melmenia.cqym.model.ICallback;

/**
 * The chat upload (voice or image) used by SendView. It works exactly like MultipartBuilderTask.
 */
public class MultipartEntityTask extends MultipartBuilderTask {

	public MultipartEntityTask(Context context, ICallback callback) {
		super(context, callback);
	}
}
