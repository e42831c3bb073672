/*
 * Opens ImageActivity on the tapped photo, passing the fragment's whole path list as images and
 * the tapped index as position, so the viewer starts there.
 */
package com.melmenia.cqym.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.activity.ImageActivity;

class LogImageClickListener implements AdapterView.OnItemClickListener {
	final LogFragment fragment;

	LogImageClickListener(LogFragment logfragment) {
		fragment = logfragment;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) { // item被点击
		Intent intent = new Intent(fragment.getActivity(), ImageActivity.class);
		intent.putStringArrayListExtra("images", fragment.photoPaths);
		intent.putExtra("position", position);
		fragment.startActivity(intent);
	}
}
