/*
 * Keeps bitmaps in memory in two tiers: a small access-ordered map of strong references, and a
 * shared map of soft references that LruBitmapMap fills with entries evicted past its size limit.
 * Lookups try the strong tier first and then the soft tier. scheduleClear arms one purge of both
 * tiers a minute later, and each new call restarts that countdown.
 */
package com.melmenia.cqym.downloader;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache{
	static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache 
		= new ConcurrentHashMap<String, SoftReference<Bitmap>>(
				7);
	
	// LRU Cache, put uncommonly used object to soft cache
	private final HashMap<String, Bitmap> lruCache = new LruBitmapMap(this, 7, 0.75f, true); 
	
	private final Handler handler = new Handler();
	private final Runnable clearTask = new ClearCacheTask(this);
	
	static final long DELAY_BEFORE_PURGE = 60 * 1000; // in milliseconds
	
	public void put(String key, Bitmap value) {
		if (value != null) {
			synchronized (lruCache) {
				lruCache.put(key, value);
			}
		}
	}

	public Bitmap get(String id) {
		synchronized (lruCache) {
			Bitmap bitmap = lruCache.get(id);
			if (bitmap != null) {
				// Mark the item as most recently used.
				lruCache.remove(id);
				lruCache.put(id, bitmap);
				return bitmap;
			}
		}
		
		// A soft entry whose bitmap the garbage collector has reclaimed is removed here, so the
		// map does not keep cleared references.
		SoftReference<Bitmap> bitmapRef = softCache.get(id);
		if (bitmapRef != null) {
			Bitmap bitmap = bitmapRef.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				softCache.remove(id);
			}
		}
		return null;
	}

	final void clearCaches() {
		lruCache.clear();
		softCache.clear();
	}
	
    public void scheduleClear(){
    	handler.removeCallbacks(clearTask);
    	handler.postDelayed(clearTask, DELAY_BEFORE_PURGE);
    }
}
