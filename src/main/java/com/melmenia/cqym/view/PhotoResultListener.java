package com.melmenia.cqym.view;

import android.content.Intent;

/**
 * Receives a PhotoPopup's camera, album and crop results.
 */
public interface PhotoResultListener {

	/**
	 * Every result, the crop's included, comes with the activity's result code.
	 */
	public void onCameraResult(Intent data, int resultCode);
	
	public void onAlbumResult(Intent data, int resultCode);
	
	public void onCropResult(Intent data, int resultCode);
}
