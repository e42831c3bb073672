/*
 * Pages through a list of image URLs. It creates one LoaderImageView per page and hands it to an
 * ImageLoader that uses the image directory. The page object is the view itself, so
 * isViewFromObject compares identity and destroyItem removes that view from the container.
 */
package com.melmenia.cqym.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageLoader;
import com.melmenia.cqym.view.LoaderImageView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<String> imageUrls;
	
	public PhotoPagerAdapter(Context context, ArrayList<String> imageUrls){
		this.context= context;
		this.imageUrls= imageUrls;
		
		imageLoader= new ImageLoader(context, StoragePaths.getImageDir());
	}
	
	@Override
	public int getCount() {
		return imageUrls!=null?this.imageUrls.size():0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		return createPage(container, position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View)object);
	}

	
	/**
	 * Loading starts before the view joins the container. Position must be a valid index into
	 * imageUrls.
	 */
	public View createPage(ViewGroup container, int position) 
	{
		LoaderImageView imgView = new LoaderImageView(this.context);
		imageLoader.loadImage(imgView, this.imageUrls.get(position));
		container.addView(imgView, 0);
		
		return imgView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return  view==object;
	}

}
