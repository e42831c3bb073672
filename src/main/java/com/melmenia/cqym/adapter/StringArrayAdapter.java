package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;

/**
 * Shows each string as one centred line. Rows are plain TextViews built in code, with no layout
 * file.
 */
public class StringArrayAdapter extends BaseAdapter{
	
	private Context context;
	private String[] items;
	
	private float density;
	
	public StringArrayAdapter(Context context, String[] items){
		this.context = context;
		this.items = items;
		
		density = AppUtil.getDisplayMetrics(this.context).density;
	}

	@Override
	public int getCount() {
		return items != null && items.length > 0 ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null){
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setSingleLine(true);
			tv.setTextColor(context.getResources().getColor(R.color.content_color));
			// This is 7dp in pixels; at density 2.0 it is 14px on each side.
			int padding = (int)(7 * density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			// The single-argument setTextSize is in sp, so the text follows the user's font scale.
			tv.setTextSize(15);
		} else {
			tv = (TextView) convertView;
		}
		
		tv.setText(items[position]);
		
		return tv;
	}

}
