package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.model.ICallback;

/**
 * Forwards the id of the clicked view to the callback.
 */
public class MomDynamicView implements View.OnClickListener{
	
	/**
	 * May be null, in which case clicks are ignored.
	 */
	private ICallback callback;
	
	public void setICallback(ICallback callback){
		this.callback=callback;
	}
	
	@Override
	public void onClick(View v) {
		
		// The callback receives only the id of the clicked view.
		if(callback!=null)
			callback.callBack(v.getId());
	}
}
