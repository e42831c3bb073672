package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Function;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

/**
 * Grid of function entries, each with an icon and a title. The remind, consult and notify entries
 * show unread-count badges loaded in the background.
 */
public class FunctionAdapter extends BaseAdapter{
	
	/**
	 * CountLoader writes these fields from a pool thread, and getView reads them on the UI thread.
	 */
	String userKey;
	Context context;
	
	/**
	 * Icons and titles are matched by index, so icons must hold at least as many entries as
	 * titles.
	 */
	private int[] icons;
	private String[] titles;
	int remindCount;
	int consultCount;
	int notifyCount;
	
	public FunctionAdapter(Context context, int[] icons, String[] titles){
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		// userKey starts null and counts start at 0, so no badge shows until the loader posts its
		// refresh.
		loadCounts();
	}
	
	public void loadCounts(){
		ThreadPools.execute(new CountLoader(this));
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles == null ? null : titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionHolder holder = null;
		if (convertView == null){
			holder = new FunctionHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.func_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.remind = (TextView) convertView.findViewById(R.id.remind);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (FunctionHolder) convertView.getTag();
		}
		
		holder.icon.setImageResource(icons[position]);
		holder.name.setText(titles[position]);
		
		// Entries are matched to functions by title text, so titles must equal the Function names.
		String function = titles[position];
		
		// With no user id every badge is hidden.
		if (AppUtil.isBlank(userKey)){
			holder.remind.setVisibility(View.GONE);
		} else if (Function.REMIND.getName().equals(function)){
			if (remindCount > 0){
				holder.remind.setVisibility(View.VISIBLE);;
				holder.remind.setText(String.valueOf(remindCount));
			} else {
				holder.remind.setVisibility(View.GONE);
			}
		} else if (Function.CONSULT.getName().equals(function)){
			if (consultCount > 0){
				holder.remind.setVisibility(View.VISIBLE);;
				holder.remind.setText(String.valueOf(consultCount));
			} else {
				holder.remind.setVisibility(View.GONE);
			}
		} else if (Function.NOTIFY.getName().equals(function)){
			if (notifyCount > 0){
				holder.remind.setVisibility(View.VISIBLE);;
				holder.remind.setText(String.valueOf(notifyCount));
			} else {
				holder.remind.setVisibility(View.GONE);
			}
		} else {
			holder.remind.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
