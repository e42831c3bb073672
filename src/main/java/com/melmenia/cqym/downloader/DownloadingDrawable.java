/*
 * Placeholder drawable, decoded from loader.placeholder, that is shown while a BitmapDownloadTask
 * runs. It weakly references that task so ImageDisplayer.getTask can tell which task currently
 * owns a view.
 */
package com.melmenia.cqym.downloader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class DownloadingDrawable extends BitmapDrawable {
	private final WeakReference<BitmapDownloadTask> taskRef;
	final ImageDisplayer loader;

	public DownloadingDrawable(ImageDisplayer loader, BitmapDownloadTask task) {
		super(loader.context.getResources(), BitmapFactory.decodeResource(
				loader.context.getResources(), loader.placeholder));

		this.loader = loader;
		taskRef = new WeakReference<BitmapDownloadTask>(task);
	}

	public BitmapDownloadTask getTask() {
		return taskRef.get();
	}

}
