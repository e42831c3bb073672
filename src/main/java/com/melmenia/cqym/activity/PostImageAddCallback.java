/*
 * Adds a picked image path to the post's list unless it is already there. The image grid is
 * refreshed either way.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class PostImageAddCallback implements ICallback {

    PostImageAddCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        if (!activity.imagePaths.contains(content)) {
            activity.imagePaths.add((String) content);
        }
        activity.imageAdapter.notifyDataSetChanged();
    }

    final PostActivity activity;
}
