package com.melmenia.cqym.adapter;

import android.app.Activity;

import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.AppUtil;

/**
 * Reads the user id and unread counts off the UI thread, then posts a redraw. The adapter's
 * context must be an Activity. With no stored user nothing is posted.
 */
class CountLoader implements Runnable{
	
	final FunctionAdapter owner;

	CountLoader(FunctionAdapter adapter){
		this.owner = adapter;
	}
	
	@Override
	public void run() {
		this.owner.userKey = SharedPrefs.getUserId(this.owner.context);
		
		if (!AppUtil.isBlank(this.owner.userKey)){
			AppDatabase db = AppDatabase.getInstance(this.owner.context);
			this.owner.remindCount = db.countUndealReminds();
			this.owner.consultCount = db.countUndealConsults();
			this.owner.notifyCount = db.countUndealNotifies();
			
			((Activity)this.owner.context).runOnUiThread(new CountLoaderTask(this));
		}
	}
}
