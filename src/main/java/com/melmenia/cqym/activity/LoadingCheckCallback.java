package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class LoadingCheckCallback implements ICallback {
	
	final LoadingActivity activity;

	LoadingCheckCallback(LoadingActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void callBack(Object data) {
		// data must be a non-null Boolean. If a new version was found, this screen finishes;
		// otherwise the start goes on.
		final boolean hasNew = (Boolean) data;
		if(hasNew) {
		activity.finish();
		} else {
		    activity.checkResource();
		}
	}
}
