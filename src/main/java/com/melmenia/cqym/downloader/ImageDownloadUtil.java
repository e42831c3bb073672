package com.melmenia.cqym.downloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

/**
 * Loads images into views on the default thread pool, remembering the last URL asked for each
 * view.
 */
public class ImageDownloadUtil {
	HashMap<ImageView, String> viewUrls;
	ICallback callback;
	Context context;

	// scale up and crop to a circle if true
	private boolean round = false;
	int maxSize = 0;
	
	boolean cacheEnabled = false;
	
	DiskCache diskCache;
	
	public ImageDownloadUtil(Context context, String cacheDir){
		diskCache = new DiskCache(context, cacheDir);
		viewUrls = new HashMap<ImageView, String>();
		this.context = context;
	}
	
	public ImageDownloadUtil setMaxSize(int maxSize){
		this.maxSize = maxSize;
		return this;
	}
	
	public ImageDownloadUtil setCacheEnabled(boolean cacheEnabled){
		this.cacheEnabled = cacheEnabled;
		return this;
	}
	
	public ImageDownloadUtil setCallback(ICallback callback){
		this.callback = callback;
		return this;
	}
	
	/**
	 * load image for iv
	 * 
	 * @param iv
	 *            image view
	 * @param url
	 *            image address
	 */
	public void loadImage(final ImageView iv, String url, boolean round) {
		if (AppUtil.isBlank(url) || iv == null) {
			return;
		}
		// round is one field shared by all pending loads, so the latest call decides how every
		// later bitmap is shown.
		this.round = round;
		// The same URL for the same view is skipped; a new URL for that view starts another load.
		if (isLoading(iv, url))
			return;
		
		BitmapLoadTask task = new BitmapLoadTask(this, iv , url);
		task.executeOnExecutor(ThreadPools.defaultPool);
		// Entries are never removed here, so a view reloads only when its URL changes.
		viewUrls.put(iv, url);
	}

	/**
	 * check is exist url for iv
	 */
	private boolean isLoading(ImageView iv, String url) {
		if (viewUrls.containsKey(iv)) {
			if (viewUrls.get(iv).equals(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * show bitmap
	 */
	void showBitmap(ImageView iv, Bitmap bmp) {
		// context must be an Activity: on OutOfMemoryError it is cast and finished.
		try {
			if (round){
				// Round images go through scaleUp with 160 and then makeRoundedCorner.
				iv.setImageBitmap(BitmapUtil.makeRoundedCorner(BitmapUtil.scaleUp(bmp, 160.0F)));
			} else {
				iv.setImageBitmap(bmp);
			}
		}catch (java.lang.OutOfMemoryError e){
			// close the activity when memory runs out
			((Activity) context).finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
