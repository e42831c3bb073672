/*
 * Callback contract reporting a current progress value and whether loading finished.
 */
package com.melmenia.cqym.downloader;

public interface ProgressListener {
	public void onProgress(int current,  boolean isComplete);
}
