/*
 * Shows Log entries as rows of date, mood and letter text. It inflates log_list_item only when no
 * view is recycled and caches its text views in a LogViewHolder stored as the view's tag. getItem
 * and getItemId return null and 0 for every position, so row data is reachable only through the
 * list passed to the constructor.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Log;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Log> logs;
	
	public LogListAdapter(Context context, ArrayList<Log> logs){
		this.context= context;
		this.logs= logs;
	}
	
	@Override
	public int getCount() {
		return logs!=null? logs.size():0;
	}

	@Override
	public Object getItem(int position) {// 选项
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) 
	{
		LogViewHolder holder;
		if(convertView== null){
			convertView= LayoutInflater.from(this.context).inflate(R.layout.log_list_item, null);
			
			holder= new LogViewHolder(this);
			// A field stays null if the layout lacks that id, and getView checks each one before
			// use.
			holder.dateText= (TextView) convertView.findViewById(R.id.log_item_date);
			holder.moodText= (TextView) convertView.findViewById(R.id.log_item_mood);
			holder.letterText= (TextView) convertView.findViewById(R.id.log_item_letter);
	
			convertView.setTag(holder);
		}else{
			holder= (LogViewHolder)convertView.getTag();
		}
		
		Log log= logs.get(position);
		if(log== null) return null;
		
		if(holder.dateText!=null){
			// The date is handed to DateUtil.setBoldTitle together with the view, rather than set
			// as plain text.
			DateUtil.setBoldTitle(log.getDate(), holder.dateText);
		}
		
		if(holder.moodText!=null)
			holder.moodText.setText(log.getMood());
		
		if(holder.letterText!= null)
			holder.letterText.setText(log.getLetter());
		
		return convertView;
		
	}

}
