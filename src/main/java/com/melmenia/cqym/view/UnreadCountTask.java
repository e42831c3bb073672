package com.melmenia.cqym.view;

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

        // 更新图片右上角的提醒
        menuFragment.getActivity().runOnUiThread(new BadgeUpdateTask(this, remindCount));
    }
}
