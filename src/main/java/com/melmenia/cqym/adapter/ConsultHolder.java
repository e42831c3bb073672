package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a consultation row's child views for reuse by recycled rows.
 */
class ConsultHolder{
	ImageView icon;
	TextView name;
	TextView time;
	TextView content;
	TextView count;
	
	final ConsultAdapter owner;
	
	ConsultHolder(ConsultAdapter adapter){
		this.owner = adapter;
	}
}
