/*
 * Handles post screen messages. what 1 returns result code 1010 with a boolean "post" extra, then
 * finishes the screen. what 2 refreshes the image grid.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class PostHandler implements Handler.Callback {

    PostHandler(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Intent intent = new Intent();
                // An arg1 of 1 means failure, so "post" is true for any other value, such as the 0
                // a successful submit sends.
                intent.putExtra("post", msg.arg1 != 1);
                activity.setResult(1010, intent);
                activity.finish();
                break;
            }
            case 2:
                activity.imageAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    final PostActivity activity;
}
