/*
 * Selects the last row of the forum list. With zero rows the position passed is -1.
 */
package com.melmenia.cqym.activity;

class MomForumScrollToBottom implements Runnable {

    MomForumScrollToBottom(MomForumMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void run() {
        messageHandler.activity.listView.setSelection(messageHandler.activity.listView.getCount() - 1);
    }

    final MomForumMessageHandler messageHandler;
}
