/*
 * Lists forum messages, each with the sender's avatar, name, time, content and a praise counter.
 * Each row's praise TextView carries its row index as its view id. The shared praiseListener uses
 * that id to find the message and ask MomForumActivity to add or withdraw the praise. When the
 * request is accepted, the listener flips the message's praise flag, changes its count by one,
 * swaps the icon and writes both values to AppDatabase. The two praise drawables get square bounds
 * once in the constructor, because setCompoundDrawables draws them using their set bounds.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.MomForumActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.Mother;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

public class MomForumAdapter extends BaseAdapter {

    Drawable praiseDrawable;

    private ImageDisplayer imageLoader;

    private int drawablePadding;

    Drawable praisePressedDrawable;

    ArrayList<Msg> messages;

    Context context;

    private View.OnClickListener praiseListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Msg msg = messages.get(view.getId());
            // Any nonzero praise value counts as already praised.
            boolean hasPraise = msg.getPraise() != 0;
            
            // toggles the praise only when the activity accepted the request
            if(((MomForumActivity)context).praise(hasPraise, msg.getTid())) {
                // Example: an unpraised message with count 5 becomes count 6 with praise 1, and a
                // praised one with count 5 becomes count 4 with praise 0.
                int praiseCount = !hasPraise ? msg.getPraiseCount() + 1 : msg.getPraiseCount() - 1;
                TextView tvForum = (TextView) view;
                tvForum.setText(String.valueOf(praiseCount));
                msg.setPraiseCount(praiseCount);
                msg.setPraise(!hasPraise ? 1 : 0);
                
                // hasPraise still holds the state from before the toggle, so a withdrawn praise
                // gets the plain icon and a new praise gets the pressed icon.
                if(hasPraise) {
                    tvForum.setCompoundDrawables(praiseDrawable, null, null, null);
                } else {
                    tvForum.setCompoundDrawables(praisePressedDrawable, null, null, null);
                }
                
                AppDatabase.getInstance(context).updatePraise(msg.getTid(), msg.getPraise(), msg.getPraiseCount(), true);
            }
        }
    };

    public MomForumAdapter(Context context, ArrayList<Msg> messages) {
        this.context = context;
        this.messages = messages;
        imageLoader = new ImageDisplayer(context, StoragePaths.getIconDir(), 1);
        imageLoader.setPlaceholder(R.drawable.mom_user_icon);

        this.praiseDrawable = this.context.getResources().getDrawable(R.drawable.priase);
        this.praisePressedDrawable = this.context.getResources().getDrawable(R.drawable.priase_pressed);

        // Example: at a density of 2.0 the icons are 42 by 42 pixels, because 21 is scaled by the
        // density and truncated to an int.
        int size = (int) (com.melmenia.cqym.util.AppUtil.getDisplayMetrics(this.context).density * 21);
        this.praiseDrawable.setBounds(0, 0, size, size);
        this.praisePressedDrawable.setBounds(0, 0, size, size);
        this.drawablePadding = (int) this.context.getResources().getDimension(R.dimen.drawable_padding);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; getView and praiseListener index
        // messages directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ForumViewHolder holder;

        // Rows are recycled: a layout is inflated only when convertView is null, and the holder
        // stored as the view tag saves the view lookups after that.
        if (convertView == null) {
            holder = new ForumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_item, null);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.praise = (TextView) convertView.findViewById(R.id.praise);
            convertView.setTag(holder);
        } else {
            holder = (ForumViewHolder) convertView.getTag();
        }

        Msg msg = messages.get(index);
        Mother mother = msg.getSendUser();

        // A message with no sender, or a sender with a blank head URL, shows the default
        // user_icon. With no sender the name is also cleared, so a recycled row shows no stale
        // name.
        if (mother != null) {

            if (!com.melmenia.cqym.util.AppUtil.isBlank(mother.getHead())) {
                imageLoader.display(mother.getHead(), holder.userIcon);
            } else {
                holder.userIcon.setImageResource(R.drawable.user_icon);
            }

            holder.userName.setText(mother.getNickName());
        } else {
            holder.userIcon.setImageResource(R.drawable.user_icon);
            holder.userName.setText("");
        }

        holder.time.setText(DateUtil.normalizeDate(msg.getCreateTime()));
        holder.content.setText(msg.getContent());

        // The icon, id, count and listener are all reset on each call, and the praise view's id
        // must match this row's index for praiseListener to find the right message.
        if(msg.getPraise() == 0) {
            holder.praise.setCompoundDrawables(praiseDrawable, null, null, null);
        } else {
            holder.praise.setCompoundDrawables(praisePressedDrawable, null, null, null);
        }

        holder.praise.setCompoundDrawablePadding(drawablePadding);
        holder.praise.setId(index);
        holder.praise.setText(String.valueOf(msg.getPraiseCount()));
        holder.praise.setOnClickListener(praiseListener);

        return convertView;
    }
}
