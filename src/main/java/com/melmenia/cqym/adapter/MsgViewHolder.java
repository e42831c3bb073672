/*
 * Holds a message row's four views, found once in MsgListAdapter.getView and stored as the row's
 * tag.
 */
package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MsgViewHolder{
	ImageView avatarView;
	TextView titleText;
	TextView contentText;
	TextView timeText;
	
	final MsgListAdapter adapter;
	MsgViewHolder(MsgListAdapter adapter){
		this.adapter = adapter;
	}
}
