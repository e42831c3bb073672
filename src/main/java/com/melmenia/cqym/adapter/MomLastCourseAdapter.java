/*
 * Lists courses, each showing an icon, collected and applied counts, a name, the first teacher, an
 * address, the class time, an application deadline and an apply button. Clicking a row opens
 * MomCourseDetailActivity with course_type 1. The apply button appears only when DateUtil.canApply
 * accepts the course; it sends a logged-out user to LoginActivity with a toast, and a logged-in
 * user to ApplyActivity. Both listeners are shared by all rows and read the course id from the
 * clicked view's id, which getView sets to the course cid.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.ApplyActivity;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.MomCourseDetailActivity;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.Teacher;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

public class MomLastCourseAdapter extends BaseAdapter {

    Context context;

    private ArrayList<CourseInfo> courses;

    private ImageDisplayer imageLoader;

    /**
     * The context must be a BaseActivity for the login check; any other context type throws
     * ClassCastException.
     */
    private View.OnClickListener applyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(!((BaseActivity)context).isLoggedIn()) {
                context.startActivity(new Intent(context, LoginActivity.class));
                AppUtil.showToast(context, context.getString(R.string.login_apply));
            } else {
                Intent intent = new Intent(context, ApplyActivity.class);
                intent.putExtra("course_id", view.getId());
                // A copy of the prepared intent is started, so it carries the same course_id
                // extra.
                context.startActivity(new Intent(intent));
            }
        }
    };

    private View.OnClickListener detailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MomCourseDetailActivity.class);
            intent.putExtra("course_id", view.getId());
            intent.putExtra("course_type", 1);
            context.startActivity(intent);
        }
    };

    public MomLastCourseAdapter(Context context, ArrayList<CourseInfo> courses, int type) {
        this.context = context;
        this.courses = courses;

        imageLoader = new ImageDisplayer(context, StoragePaths.getIconDir());
        imageLoader.setPlaceholder(R.drawable.image_default);
    }

    @Override
    public int getCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the CourseInfo, or null when no list was given; getItemId is just the
        // position.
        return courses != null ? courses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        LastCourseViewHolder holder;

        // Every holder field except applyBtn is null-checked below, so the layout may leave those
        // views out; applyBtn is used without a check and must be present.
        if (convertView == null) {
            holder = new LastCourseViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.mom_last_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.courseIcon = (ImageView) convertView.findViewById(R.id.course_icon);
            holder.collected = (TextView) convertView.findViewById(R.id.collected);
            holder.applied = (TextView) convertView.findViewById(R.id.applied);
            holder.course = (TextView) convertView.findViewById(R.id.course);
            holder.lecturer = (TextView) convertView.findViewById(R.id.lecturer);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.entryFree = (TextView) convertView.findViewById(R.id.entry_free);
            holder.entryLastTime = (TextView) convertView.findViewById(R.id.entry_last_time);
            holder.applyBtn = (TextView) convertView.findViewById(R.id.apply_btn);
            convertView.setTag(holder);
        } else {
            holder = (LastCourseViewHolder) convertView.getTag();
        }

        CourseInfo course = courses.get(index);

        if (course == null) {
            return null;
        }

        if (holder.layout != null) {
            // The row's id becomes the course cid, which detailClickListener sends directly as
            // course_id without a list lookup.
            holder.layout.setId(course.getCid());
            holder.layout.setOnClickListener(detailClickListener);
        }

        // No image is requested for a blank icon URL; the default image shows instead.
        if (holder.courseIcon != null && !AppUtil.isBlank(course.getIcon())) {
            imageLoader.display(course.getIcon(), holder.courseIcon);
        } else if (holder.courseIcon != null) {
            holder.courseIcon.setImageResource(R.drawable.image_default);
        }

        if (holder.collected != null) {
            holder.collected.setText(String.format(context.getString(R.string.collected_num), course.getCollectNum()));
        }

        if (holder.applied != null) {
            holder.applied.setText(String.format(context.getString(R.string.applied_num), course.getApplyCount()));
        }

        if (holder.course != null) {
            holder.course.setText(course.getName());
        }

        if (holder.lecturer != null) {
            // Only the first teacher is shown, as name, job name and department joined by single
            // spaces. A missing or empty list, a null teacher or a blank name clears the field.
            if (course.getTeacher() != null && !course.getTeacher().isEmpty()) {
                Teacher teacher = course.getTeacher().get(0);

                if (teacher != null && !AppUtil.isBlank(teacher.getName())) {
                    StringBuilder lecturer = new StringBuilder();
                    lecturer.append(teacher.getName()).append(" ").append(teacher.getJobName()).append(" ").append(teacher.getDepartment());
                    holder.lecturer.setText(String.format(context.getString(R.string.lecturer), lecturer.toString()));
                } else {
                    holder.lecturer.setText("");
                }
            } else {
                holder.lecturer.setText("");
            }
        }

        if (holder.address != null) {
            if (AppUtil.isBlank(course.getClassAddress())) {
                holder.address.setText("");
            } else {
                holder.address.setText(String.format(context.getString(R.string.address), course.getClassAddress()));
            }
        }

        if (holder.time != null) {
            // The text is the date and a space, then the formatted start time, then ~ and the
            // formatted end time. The start and end times are each left out when blank, and a
            // blank date clears the whole field.
            if (AppUtil.isBlank(course.getClassDate())) {
                holder.time.setText("");
            } else {
                StringBuilder builder = new StringBuilder();

                if (!AppUtil.isBlank(course.getClassDate())) {
                    builder.append(course.getClassDate()).append(" ");
                }

                if (!AppUtil.isBlank(course.getClassTime())) {
                    builder.append(DateUtil.formatTime(course.getClassTime()));
                }

                if (!AppUtil.isBlank(course.getClassEndTime())) {
                    builder.append("~").append(DateUtil.formatTime(course.getClassEndTime()));
                }

                holder.time.setText(String.format(context.getString(R.string.time), builder.toString()));
            }
        }

        if (holder.entryLastTime != null) {
            // A blank bmTime clears the field; otherwise DateUtil.normalizeDateTime formats it
            // into the entry_last_time string.
            if (AppUtil.isBlank(course.getBmTime())) {
                holder.entryLastTime.setText("");
            } else {
                holder.entryLastTime.setText(String.format(context.getString(R.string.entry_last_time),
                        DateUtil.normalizeDateTime(course.getBmTime())));
            }
        }

        // canApply controls the button's visibility. The label reads applied when the course has a
        // scourse value and apply when it is null, and the click listener is attached in both
        // cases.
        if (DateUtil.canApply(course)) {
            holder.applyBtn.setVisibility(View.VISIBLE);

            if (course.getScourse() == null) {
                holder.applyBtn.setText(R.string.apply);
            } else {
                holder.applyBtn.setText(R.string.applied);
            }

            // This id is what applyClickListener sends as course_id.
            holder.applyBtn.setId(course.getCid());
            holder.applyBtn.setOnClickListener(applyClickListener);
        } else {
            holder.applyBtn.setVisibility(View.GONE);
        }

        return convertView;
    }
}
