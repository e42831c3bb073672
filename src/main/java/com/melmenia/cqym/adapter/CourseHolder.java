package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a course row's child views so recycled rows skip findViewById.
 */
class CourseHolder{
	RelativeLayout layout;
	ImageView icon;
	TextView name;
	TextView address;
	TextView time;
	
	final CourseAdapter owner;
	
	CourseHolder(CourseAdapter adapter){
		this.owner = adapter;
	}
}
