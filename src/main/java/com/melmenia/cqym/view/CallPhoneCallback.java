/*
 * Dials a fixed phone number from the menu fragment's activity only when the confirmation callback
 * passes true; false does nothing.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;

class CallPhoneCallback implements ICallback {
    final MenuFragment menuFragment;

    CallPhoneCallback(MenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public void callBack(Object confirmed) {
        if ((Boolean) confirmed) {
            AppUtil.callPhone(menuFragment.getActivity(), "05550101000");
        }
    }
}
