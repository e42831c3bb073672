/*
 * Shows the located address in the post screen's address field and switches its icon to the
 * located state. A null location is shown as the text "null", through String.valueOf.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

class PostLocationCallback implements ICallback {

    PostLocationCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(Object location) {
        activity.addressView.setText(String.valueOf(location));
        activity.addressIcon.setImageResource(R.drawable.loced);
    }

    final PostActivity activity;
}
