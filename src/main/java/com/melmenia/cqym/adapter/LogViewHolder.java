/*
 * Holds one log row's three text views, looked up once and kept in the row's tag.
 */
package com.melmenia.cqym.adapter;

import android.widget.TextView;

class LogViewHolder{
	TextView dateText;
	TextView moodText;
	TextView letterText;
	
	final LogListAdapter adapter;
	
	LogViewHolder(LogListAdapter adapter){
		this.adapter= adapter;
	}
}
