/*
 * Pages through Image items with one ImageView per page, each picture fetched by a single
 * ImageDownloadUtil writing to the image directory with caching on. Each page's view doubles as
 * its page key. The view also carries the item's content text as its tag, and tapping the page
 * shows that text in an alert dialog.
 */
package com.melmenia.cqym.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.Image;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	Context context;
	public ArrayList<Image> images;
	private ImageDownloadUtil imageDownloader;
	
	public ImagePagerAdapter(Context context, ArrayList<Image> imgs){
		this.context= context;
		this.images= imgs;
		
		imageDownloader= new ImageDownloadUtil(context, StoragePaths.getImageDir()); 
		// Caching is set once here because every page in instantiateItem goes through this one
		// downloader.
		imageDownloader.setCacheEnabled(true).setMaxSize(-1);
	}
	
	@Override
	public int getCount() {
		return images!=null?images.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so identity is the whole check.
		return view==object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object){
		// The object is the ImageView returned by instantiateItem, so the cast holds.
		ImageView view=(ImageView)object;
		view.destroyDrawingCache();
		
		((ViewPager)container).removeView(view);
	}
	
	@Override
	public Object instantiateItem(View container, int position) 
	{
		ImageView imgView = new ImageView(this.context);
		imgView.setLayoutParams(new ViewGroup.LayoutParams
				(
    					ViewGroup.LayoutParams.MATCH_PARENT,
    					ViewGroup.LayoutParams.WRAP_CONTENT
				));
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		((ViewPager)container).addView(imgView, 0);
		
		// Tip: 仅下载一张图片
		Image image = images.get(position);
		// The tag carries the caption for clickListener. The image URL goes straight to loadImage
		// and is not kept on the view.
		imgView.setTag(image.getContent());//记录语句
		imgView.setOnClickListener(clickListener);
		imageDownloader.loadImage(imgView, image.getImg(), false);
		
		return imgView;
	}

	private View.OnClickListener clickListener= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Reads the caption stored by instantiateItem. A null tag leaves the dialog's text
			// view empty.
			String content = (String)v.getTag();
			
			// show Dialog
			 LayoutInflater inflater = LayoutInflater.from(context);
	         // Inflated with no parent, so the dialog hosts the layout through setView.
	         final View contentView = inflater.inflate(R.layout.doviewtvs, null);
	         ((TextView)contentView.findViewById(R.id.text)).setText(content);// 文字不需要滚动
	         AlertDialog dialog = new AlertDialog.Builder(context)                                       
	         						.setTitle("更多详情")                                           
	         						.setView(contentView)    
	                                  .setPositiveButton("确定",   
	                                      null)
	                                 .show();   
			
		}
	};
	
	@Override
	public void finishUpdate(View container) {
	}
}
