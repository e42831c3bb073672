package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a function cell's child views for reuse by recycled cells.
 */
class FunctionHolder{
	ImageView icon;
	TextView remind;
	TextView name;
	
	final FunctionAdapter owner;
	
	FunctionHolder(FunctionAdapter adapter){
		this.owner = adapter;
	}
}
