/*
 * Builds an ImgGridAdapter for one row's images, bound to the icon directory. It sends the adapter
 * through the list adapter's handler with the row position as what, so ImageAdapterCallback can
 * cache it.
 */
package com.melmenia.cqym.adapter;

import android.os.Message;

import com.melmenia.cqym.database.StoragePaths;

import java.util.ArrayList;

class ImageGridLoadTask implements Runnable{
	final MomCircleAdapter adapter;
	
	private final ArrayList images;
	private final int position;
	
	ImageGridLoadTask(MomCircleAdapter adapter, int position, ArrayList images){
		this.adapter= adapter;
		this.position= position;
		this.images= images;
	}

	@Override
	public void run() {
		Message msg= adapter.handler.obtainMessage();
		msg.what= this.position;
		msg.obj= new ImgGridAdapter
				  (
						this.adapter.context,
						this.images,
						StoragePaths.getIconDir()
				   );
		msg.sendToTarget();
	}
	
}
