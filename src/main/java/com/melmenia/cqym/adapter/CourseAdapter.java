package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;

/**
 * List adapter for past (pregnant class) course rows. Tapping a row opens MomCourseDetailActivity
 * for the tapped course.
 */
public class CourseAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<CourseInfo> courses;
	
	private ImageDisplayer imageLoader;
	
	/**
	 * This relies on getView setting each row layout's view id to its list position, so v.getId()
	 * indexes courses. The id is set again on every bind, so a recycled row always points at the
	 * course it currently shows.
	 */
	private View.OnClickListener clickListener = new PregnantCourseDetailClickListener(this);

	public CourseAdapter(Context context, ArrayList<CourseInfo> courses){
		this.context = context;
		this.courses = courses;
		
		imageLoader = new ImageDisplayer(this.context, StoragePaths.getIconDir());
		imageLoader.setPlaceholder(R.drawable.image_default);
	}
	
	@Override
	public int getCount() {
		return courses != null ? courses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (courses != null){
			return courses.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder = null;
		if (convertView == null){
			holder = new CourseHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.mom_pregnant_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.icon = (ImageView) convertView.findViewById(R.id.class_icon);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		
		CourseInfo course = courses.get(position);
		if (course == null) {
			return null;
		}
		
		if (holder.layout != null){
			holder.layout.setId(position);
			holder.layout.setOnClickListener(clickListener);
		}
		
		// A blank icon URL starts no download and shows the default image.
		if (holder.icon != null && !AppUtil.isBlank(course.getIcon())){
			imageLoader.display(course.getIcon(), holder.icon);
		} else if (holder.icon != null){
			holder.icon.setImageResource(R.drawable.image_default);
		}
		
		if (holder.name != null){
			holder.name.setText(course.getName());
		}
		
		if (holder.address != null){
			// The address string resource is a format pattern that takes the address as its single
			// argument.
			holder.address.setText(String.format(context.getString(R.string.address), 
					course.getClassAddress()));
		}
		
		if (holder.time != null){
			// Date, start and end are each added only when not blank. With no start time this
			// yields "date~end", and with nothing set the time pattern gets an empty string.
			StringBuilder time = new StringBuilder();
			if (!AppUtil.isBlank(course.getClassDate())){
				time.append(course.getClassDate());
			}
			if (!AppUtil.isBlank(course.getClassTime())){
				time.append(" ").append(DateUtil.formatTime(course.getClassTime()));
			}
			if (!AppUtil.isBlank(course.getClassEndTime())){
				time.append("~").append(DateUtil.formatTime(course.getClassEndTime()));
			}
			
			holder.time.setText(String.format(context.getString(R.string.time), time.toString()));
		}
		
		return convertView;
	}
}
