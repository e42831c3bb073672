/*
 * Starts a ProgressBitmapLoadTask on the shared pool for each LoaderImageView request, backed by a
 * DiskCache rooted at the given path. urlsByView remembers the last URL requested for each view so
 * that repeated identical requests are dropped.
 */
package com.melmenia.cqym.downloader;

import android.content.Context;

import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.LoaderImageView;

import java.util.HashMap;

public class ImageLoader {
	Context context;
	HashMap<LoaderImageView, String> urlsByView;
	DiskCache cache;

	public ImageLoader(Context context, String path) {
		this.cache = new DiskCache(context, path);
		this.urlsByView = new HashMap<LoaderImageView, String>();
		this.context = context;
	}

	public void loadImage(LoaderImageView view, String url) {
		if (AppUtil.isBlank(url) || view == null || isPending(view, url)) {
			return;
		}
		ProgressBitmapLoadTask task = new ProgressBitmapLoadTask(this, view, url);
		task.executeOnExecutor(ThreadPools.defaultPool);
		urlsByView.put(view, url);
	}

	private boolean isPending(LoaderImageView view, String url) {
		// A view mapped to a different URL is not pending, so a new task starts and its map entry
		// is overwritten. Entries are never removed here.
		return urlsByView.containsKey(view) && urlsByView.get(view).equals(url);
	}

}
