package com.melmenia.cqym.view;

import android.app.Activity;

class UnreadCountTask implements Runnable {
    final MenuFragment menuFragment;

    UnreadCountTask(MenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public void run() {
        // 查询未读提醒
        int remindCount = menuFragment.dataManager.countUndealReminds();
        // 查询未读咨询
        remindCount += menuFragment.dataManager.countUndealConsults();
        // 未读消息通知
        remindCount += menuFragment.dataManager.countUndealNotifies();

        // 更新图片右上角的提醒; a fragment detached meanwhile has no activity, and the count is dropped
        Activity activity = menuFragment.getActivity();
        if (activity != null) activity.runOnUiThread(new BadgeUpdateTask(this, remindCount));
    }
}
