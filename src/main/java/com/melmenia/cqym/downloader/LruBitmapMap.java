/*
 * Access-ordered LinkedHashMap serving as BitmapCache's strong tier. Once it holds more than 15
 * bitmaps, each insertion moves the least recently used entry into BitmapCache's soft-reference
 * map instead of dropping it.
 */
package com.melmenia.cqym.downloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	final BitmapCache owner;

	LruBitmapMap(BitmapCache owner, int capacity, float loadFactor,
			boolean accessOrder) {
		super(capacity, loadFactor, accessOrder);
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (size() > 15) {
			// Put the eldest item to soft cache when it has to be removed.
			BitmapCache.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(
					eldest.getValue()));
			return true;
		} else
			return false;
	}
}
