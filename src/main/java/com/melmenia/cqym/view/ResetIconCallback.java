/*
 * The passed result is never read, so every call puts the menu fragment's user icon back to its
 * default selector and hides the count badge.
 */
package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.ICallback;

class ResetIconCallback implements ICallback {
    final MenuFragment menuFragment;

    ResetIconCallback(MenuFragment fragment) {
        this.menuFragment = fragment;
    }

    /** 重置用户图标并隐藏提醒数 */
    @Override
    public void callBack(Object result) {
        menuFragment.userIcon.setImageResource(R.drawable.home_user_icon_selector);
        menuFragment.remindsText.setVisibility(View.GONE);
    }
}
