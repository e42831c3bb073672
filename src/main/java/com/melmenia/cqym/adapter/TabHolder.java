package com.melmenia.cqym.adapter;

import android.widget.TextView;

/**
 * Caches the three tab text views of a NotifyAdapter row.
 */
class TabHolder{
	TextView tabFirst;
	TextView tabSecond;
	TextView tabThird;
	
	final NotifyAdapter owner;
	
	TabHolder(NotifyAdapter adapter){
		this.owner = adapter;
	}
}
