/*
 * Shows Msg items as chat rows with the sender's avatar and nickname, the message content and a
 * short creation time. Row views are inflated from chart_item and recycled, with a MsgViewHolder
 * kept in each view's tag. Avatars load through an ImageDisplayer on the icon directory with
 * mom_user_icon as placeholder.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Msg> msgs;

	private ImageDisplayer imageLoader;

	public MsgListAdapter(Context context, ArrayList<Msg> msgs) {
		this.context = context;
		this.msgs = msgs;

		imageLoader= new ImageDisplayer(this.context, StoragePaths.getIconDir(), 1);
		imageLoader.setPlaceholder(R.drawable.mom_user_icon);
	}

	@Override
	public int getCount() {
		return msgs != null ? msgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null for any position, while getItemId gives the position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MsgViewHolder holder;
		if (convertView == null) {
			holder = new MsgViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.chart_item, null);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}

		Msg msg = msgs.get(position);

		// The nickname is set only when the layout has an avatar view. A missing sender, avatar or
		// nickname shows the placeholder icon and no name, so a recycled row keeps none of its own.
		if (holder.avatarView != null) 
		{
			Mother user = msg.getSendUser();// 发送人
			if(user!= null)
			{
				// icon
				if(!AppUtil.isBlank(user.getHead())){
					// Unlike MomCircleAdapter, the avatar uses displayWithCallback and passes the
					// row position along with the URL and view.
					imageLoader.displayWithCallback(user.getHead(),holder.avatarView,position);
				}else holder.avatarView.setImageResource(R.drawable.mom_user_icon);
				// name
				if(!AppUtil.isBlank(user.getNickName()) && holder.titleText!=null)
					holder.titleText.setText(user.getNickName());
				else if(holder.titleText!=null) holder.titleText.setText("");
			}else{
				holder.avatarView.setImageResource(R.drawable.mom_user_icon);
				if(holder.titleText!=null) holder.titleText.setText("");
			}
		}

		// Content is set without a blank check, so a null or empty message shows as empty text.
		if (holder.contentText != null)
			holder.contentText.setText(msg.getContent());

		if (holder.timeText != null) 
		{
			// Time and content are rewritten on every bind, so a recycled row never keeps old
			// values in these views.
			holder.timeText.setText(DateUtil.formatShortDateTime(msg.getCreateTime()));
		}
		
		return convertView;
	}

}
