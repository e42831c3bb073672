package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class LoadingCheckCallback implements ICallback {
	
	final LoadingActivity activity;

	LoadingCheckCallback(LoadingActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void callBack(Object data) {
		// data must be a non-null Boolean. If logged in, this screen finishes; otherwise the login
		// check runs.
		final boolean logined = (Boolean) data;
		if(logined) {
		activity.finish();
		} else {
		    activity.checkLogin();
		}
	}
}
