/*
 * Fills a grid with square ImageViews, one per URL string, sized by the grid_width dimension. Each
 * URL is displayed through an ImageDisplayer bound to the given directory, with image_default as
 * placeholder. Cells are recycled from convertView.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.downloader.ImageDisplayer;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

public class UrlGridAdapter extends BaseAdapter {
	private Context context;
	// 本地图片管理
	private ImageDisplayer imageLoader;
	
	private ArrayList<String> imageUrls;
	/**
	 * Read only when a new cell is created, so a later change affects new cells only; recycled
	 * cells keep the background they got.
	 */
	private boolean showDefaultBackground=true;
	
	/**
	 * A null list or blank dir returns before anything is stored, leaving getCount at 0.
	 */
	public UrlGridAdapter(Context context,ArrayList<String> imageUrls,String dir){
		if(imageUrls==null||AppUtil.isBlank(dir))
			return;
		
		this.context=context;
		this.imageUrls=imageUrls;
		
		imageLoader=new ImageDisplayer(this.context,dir);
		imageLoader.setPlaceholder(R.drawable.image_default);
	}
	
	public void setShowDefaultBackground(boolean value){
		this.showDefaultBackground=value;
	}

	@Override
	public int getCount() {
		return imageUrls!=null?imageUrls.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null. A position past the end of a non-empty list still
		// throws from ArrayList.get.
		return imageUrls!=null&&imageUrls.size()>0?imageUrls.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View imageView=convertView;
		if(imageView==null){
			imageView=new ImageView(this.context);
			int imageWidth=(int)context.getResources().getDimension(R.dimen.grid_width);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					imageWidth,
					imageWidth
					)
			 );
			((ImageView)imageView).setScaleType(ImageView.ScaleType.FIT_XY);
			
			if(showDefaultBackground)
				imageView.setBackgroundResource(R.drawable.image_default);
		}
		
		if(imageUrls!=null){
			String uri=imageUrls.get(position);
			// Blank URLs load nothing, so the cell shows only its background, if any.
			if(!AppUtil.isBlank(uri)){
				imageLoader.display(uri,(ImageView)imageView);
			}else ((ImageView)imageView).setImageDrawable(null);
		}
		
		return imageView;
	}

}
