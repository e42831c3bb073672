package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Share;

import java.util.ArrayList;

/**
 * Lists share targets, each with a name and an icon.
 */
public class ShareAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Share> shares;
	
	public ShareAdapter(Context context, ArrayList<Share> shares){
		this.context = context;
		this.shares = shares;
	}

	@Override
	public int getCount() {
		return shares != null ? shares.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shares != null ? shares.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
			holder = new ShareHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ShareHolder) convertView.getTag();
		}
		
		if (holder.icon != null){
			// getIcon is a drawable resource id, not a URL, so it is set directly with no loading.
			holder.icon.setImageResource(shares.get(position).getIcon());
		}
		
		if (holder.name != null){
			holder.name.setText(shares.get(position).getName());
		}
		
		return convertView;
	}
}
