/*
 * Receives a saved image's name and, when it is non-null, renames the newest image file on a pool
 * thread through PostImageRenameTask. A null result does nothing.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class PostImageSaveCallback implements ICallback {

    PostImageSaveCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object content) {
        if (content != null) {
            ThreadPools.execute(new PostImageRenameTask(this, content));
        }
    }

    final PostActivity activity;
}
