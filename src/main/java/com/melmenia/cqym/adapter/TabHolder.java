package com.melmenia.cqym.adapter;

import android.widget.TextView;

/**
 * Caches the three tab text views of a TabAdapter row.
 */
class TabHolder{
	TextView tabFirst;
	TextView tabSecond;
	TextView tabThird;
	
	final TabAdapter owner;
	
	TabHolder(TabAdapter adapter){
		this.owner = adapter;
	}
}
