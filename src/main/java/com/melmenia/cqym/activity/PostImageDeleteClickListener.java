/*
 * Deletes one picked image: removes its file, drops the same index from both image lists of the
 * post page, closes the popup and refreshes the grid.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

class PostImageDeleteClickListener implements OnClickListener {
	private final int position;
	final PostImageLongClickListener owner;

	PostImageDeleteClickListener(final PostImageLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		File imgFile = new File(owner.activity.imagePaths.get(position));
		imgFile.delete();
		
		// The same index comes out of both lists, so they must match position for position.
		owner.activity.imagePaths.remove(position);
		owner.activity.imageList.remove(position);
		this.owner.activity.dismissPopup();
		this.owner.activity.imageAdapter.notifyDataSetChanged();
	}
}
