package com.melmenia.cqym.adapter;

/**
 * Runs on the UI thread to redraw the grid with the loaded counts.
 */
class CountLoaderTask implements Runnable{
	
	final CountLoader loader;

	CountLoaderTask(CountLoader loader){
		this.loader = loader;
	}
	
	@Override
	public void run() {
		this.loader.owner.notifyDataSetChanged();
	}
}
