package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a share row's child views for reuse by recycled rows.
 */
class ShareHolder{
	ImageView icon;
	TextView name;
	
	final ShareAdapter owner;
	
	ShareHolder(ShareAdapter adapter){
		this.owner = adapter;
	}
}
