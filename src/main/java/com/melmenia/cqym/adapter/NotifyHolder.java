package com.melmenia.cqym.adapter;

import android.widget.TextView;

/**
 * Caches the title, content and time views of a NotifyAdapter row.
 */
class NotifyHolder{
	TextView title;
	TextView content;
	TextView time;
	
	final NotifyAdapter owner;
	
	NotifyHolder(NotifyAdapter adapter){
		this.owner = adapter;
	}
}
