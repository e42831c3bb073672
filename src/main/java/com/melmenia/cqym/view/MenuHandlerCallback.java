/*
 * Runs banner UI work on the handler's thread, chosen by msg.what. Message 0 adds the dot view
 * carried in msg.obj. Message 1 sets a pager adapter built from the image list in msg.obj. Message
 * 2 checks the first dot. Message 8 advances the pager and posts itself again.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.ImagePagerAdapter;

import java.util.ArrayList;

class MenuHandlerCallback implements Handler.Callback {
    final MenuFragment menuFragment;

    MenuHandlerCallback(MenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                menuFragment.dotLayout.addView((View) msg.obj);
                break;
            case 1:
                @SuppressWarnings("unchecked")
                ImagePagerAdapter adapter = new ImagePagerAdapter(menuFragment.getActivity(), (ArrayList) msg.obj);
                menuFragment.guideViewPager.setAdapter(adapter);
                break;
            case 2:
                ImageView child = (ImageView) menuFragment.dotLayout.getChildAt(0);
                child.setImageResource(R.drawable.radio_checked);
                break;
            case 8:
                try {
                    int currentItem = menuFragment.guideViewPager.getCurrentItem() + 1;
                    // Wrapping by the dot count loops the pager: with 4 dots, item 3 becomes 0.
                    // With no dots the modulo throws, the catch swallows it, and the repost below
                    // is skipped.
                    currentItem = currentItem % (menuFragment.dotLayout.getChildCount());
                    menuFragment.guideViewPager.setCurrentItem(currentItem);
                    menuFragment.updateDots(currentItem);
                    // Reposting message 8 after 3000 ms keeps the banner advancing every three
                    // seconds.
                    menuFragment.handler.sendEmptyMessageDelayed(8,
                            3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // Returning true marks every message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
