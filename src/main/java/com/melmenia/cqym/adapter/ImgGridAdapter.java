/*
 * Fills a grid with one square ImageView per Img, its side taken from the grid_width dimension.
 * Each Img's URL loads through an ImageDownloadUtil bound to the given directory. Cells are
 * recycled from convertView.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter{
    private Context context;
    // 本地图片管理
	private ImageDownloadUtil imageLoader;
	
	private ArrayList<Img> imgs;
	
	/**
	 * A null list or blank dir returns before any field is stored, so getCount reports 0 and no
	 * cell is built.
	 */
	public ImgGridAdapter(Context context,ArrayList<Img> srcList,String dir){
		if(srcList==null||AppUtil.isBlank(dir))
			return;
		
		this.context=context;
		this.imgs=srcList;
		
		imageLoader=new ImageDownloadUtil(this.context,dir);
	}

	@Override
	public int getCount() {
		return imgs!=null?imgs.size():0;
	}

	@Override
	public Object getItem(int position) {
		return imgs!=null&&imgs.size()>0?imgs.get(position):null;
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
			// Size, scale type and default background are applied only when a cell is first
			// created; recycled cells keep them.
			int imageWidth=(int)context.getResources().getDimension(R.dimen.grid_width);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					imageWidth,imageWidth));
			((ImageView)imageView).setScaleType(ImageView.ScaleType.FIT_XY);
			
			imageView.setBackgroundResource(R.drawable.image_default);
		}
		
		if(imgs!=null){
			String uri=imgs.get(position).getImg();
			// A blank URL clears the drawable, so a recycled cell shows only the default
			// background, not the previous image.
			if(!AppUtil.isBlank(uri)){
				imageLoader.loadImage((ImageView)imageView,uri,false);
			}else ((ImageView)imageView).setImageDrawable(null);
		}
		
		return imageView;
	}

}
