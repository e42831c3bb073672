/*
 * Lists Notify entries, each shown in the notify layout as a title, content and a short-formatted
 * creation time. Rows are recycled through a NotifyHolder stored as the view tag, so findViewById
 * runs only when convertView is null. Each field is null-checked, so the layout may leave out any
 * of the three views.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

public class NotifyAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Notify> notifies;

    public NotifyAdapter(Context context, ArrayList<Notify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view; getItem then returns null, and getItemId is
        // always just the position.
        return notifies != null ? notifies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return notifies != null ? notifies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        NotifyHolder holder;

        if (convertView == null) {
            holder = new NotifyHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.notify, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (NotifyHolder) convertView.getTag();
        }

        // The index is used without a bounds check, so the list must not shrink between getCount
        // and getView.
        Notify notify = notifies.get(index);

        if (holder.title != null) {
            holder.title.setText(notify.getTitle());
        }

        if (holder.content != null) {
            holder.content.setText(notify.getContent());
        }

        if (holder.time != null) {
            holder.time.setText(DateUtil.formatShortDateTime(notify.getCreateTime()));
        }

        return convertView;
    }
}
