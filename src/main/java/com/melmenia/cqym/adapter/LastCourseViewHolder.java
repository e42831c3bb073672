package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the mom_last_item views of one course row, stored in that row's tag for recycling.
 */
class LastCourseViewHolder {

    LinearLayout layout;

    ImageView courseIcon;

    TextView collected, applied, course, lecturer, address, time, entryFree, entryLastTime, applyBtn;

    final MomLastCourseAdapter owner;

    LastCourseViewHolder(MomLastCourseAdapter owner) {
        this.owner = owner;
    }
}
