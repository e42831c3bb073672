/*
 * Receives the menu data response and hands it to a ParseImagesTask on the thread pool, keeping
 * parsing and saving off the caller's thread.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class MenuDataCallback implements ICallback {
    final MenuFragment menuFragment;

    MenuDataCallback(MenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public void callBack(final Object response) {
        ThreadPools.execute(new ParseImagesTask(this, response));
    }
}
