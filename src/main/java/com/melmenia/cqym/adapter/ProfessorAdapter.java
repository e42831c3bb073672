package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.model.Professor;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

/**
 * Gallery of professors showing avatar and name. The cell at selectedIndex gets the title
 * background colour.
 */
public class ProfessorAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Professor> professors;

	private ImageDisplayer imageLoader;
	
	/**
	 * This starts at 0, so the first professor is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;

	public ProfessorAdapter(Context context, ArrayList<Professor> professors) {
		this.context = context;
		this.professors = professors;
		
		imageLoader = new ImageDisplayer(this.context, StoragePaths.getIconDir());
		imageLoader.setPlaceholder(R.drawable.professor_icon);
	}

	@Override
	public int getCount() {
		return professors != null ? professors.size() : 0;
	}
	
	public void setSelectedIndex(int selected){
		this.selectedIndex = selected;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfessorHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.professor_gallery_item, null);
			holder = new ProfessorHolder(this);

			// Each cell is a square of w by w pixels, taken from the professor_gallery_width
			// dimension.
			int w = (int) context.getResources().getDimension(
					R.dimen.professor_gallery_width);
			convertView.setLayoutParams(new Gallery.LayoutParams(w, w));
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ProfessorHolder) convertView.getTag();
		}

		Professor professor = professors.get(position);
		if (professor == null) {
			return null;
		}
		
		// Both branches set a colour, so a recycled cell drops its old highlight.
		if (position == selectedIndex){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_title_bg_color));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		if (holder.icon != null) {
			// A blank image URL shows the bundled icon directly and starts no download.
			if (!AppUtil.isBlank(professor.getPersonImg())) {
				imageLoader.display(professor.getPersonImg(), holder.icon);
			} else {
				holder.icon.setImageResource(R.drawable.professor_icon);
			}
		}

		if (holder.name != null && !AppUtil.isBlank(professor.getName())) {
			holder.name.setText(professor.getName());
		} else if (holder.name != null) {
			holder.name.setText("");
		}

		return convertView;
	}
}
