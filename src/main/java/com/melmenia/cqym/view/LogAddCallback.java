/*
 * Receives a new photo file path, appends it to the fragment's list, sets the count label to the
 * list size and refreshes the photo adapter.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;

class LogAddCallback implements ICallback {
	final LogFragment fragment;

	LogAddCallback(LogFragment logfragment) {
		fragment = logfragment;
	}

	@Override
	public void callBack(Object result) {
		String filePath = (String) result;
		fragment.photoPaths.add(filePath);
		fragment.uploadPhotosText.setText(String
				.valueOf(fragment.photoPaths.size()));
		fragment.photoAdapter.notifyDataSetChanged();
	}
}
