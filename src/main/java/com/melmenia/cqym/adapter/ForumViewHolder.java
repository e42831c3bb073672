/*
 * Caches a forum row's views so that MomForumAdapter's getView avoids repeated findViewById
 * lookups.
 */
package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ForumViewHolder {

    ImageView userIcon;

    TextView praise;

    TextView userName;

    TextView time;

    TextView content;
}
