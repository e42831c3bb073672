package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.BitmapUtil;

import java.util.ArrayList;

/**
 * Grid of image paths plus one trailing "add picture" cell. For example, 3 images give 4 cells,
 * and the add cell is at position 3.
 */
public class ImageGridAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<String> images;

	private int size;
	
	public ImageGridAdapter(Context context, ArrayList<String> images){
		this.context = context;
		this.images = images;
		
		size = (int)this.context.getResources().getDimension(R.dimen.grid_width);
	}

	@Override
	public int getCount() {
		// A null list still shows the add cell on its own.
		return images != null ? images.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null){
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			view = convertView;
		}
		
		ImageView iv = (ImageView) view;
		
		// the last cell is the "add picture" button
		if (images == null || position == images.size()){
			iv.setImageResource(R.drawable.add_pic);
		} else {
			((ImageView)view).setImageBitmap(BitmapUtil.loadRotatedBitmap(images.get(position), 
					size, size));
		}
		
		return view;
	}

}
