/*
 * Posted by BitmapCache.scheduleClear; empties both of the owner's caches.
 */
package com.melmenia.cqym.downloader;

class ClearCacheTask implements Runnable {
	final BitmapCache owner;
	
	ClearCacheTask(BitmapCache owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.clearCaches();
	}
}
