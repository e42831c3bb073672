/*
 * Holds one post row's views, found once in MomCircleAdapter.getView and kept as the row's tag.
 * getView null-checks several of them before use.
 */
package com.melmenia.cqym.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.view.expand.ExpandAllGridView;

class MomCircleViewHolder{
	ImageView avatarView;
	 
	TextView discussText;
	TextView viewerText;
	TextView nameText;
	TextView titleText;
	TextView contentText;
	TextView timeText;
	TextView addressText;
	
	ExpandAllGridView photoGrid;
	View container;
	
	final MomCircleAdapter adapter;
	
	MomCircleViewHolder(MomCircleAdapter adapter){
		this.adapter= adapter;
	}
}
