/*
 * Receives the server reply to a new circle post and dismisses loading at once. It then passes the
 * reply, with the post's title and images, to a pool thread, where PostCircleSubmitTask parses and
 * stores it.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

class PostCircleSubmitCallback implements ICallback {

    PostCircleSubmitCallback(PostActivity activity, String title, ArrayList<Img> imageList) {
        this.activity = activity;
        this.title = title;
        this.imageList = imageList;
    }

    @Override
    public void callBack(Object result) {
        activity.dismissLoading();
        ThreadPools.execute(new PostCircleSubmitTask(this, result, title, imageList));
    }

    private final ArrayList<Img> imageList;
    private final String title;

    final PostActivity activity;
}
