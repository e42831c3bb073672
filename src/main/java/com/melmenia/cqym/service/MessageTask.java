/*
 * Runnable that calls MessageReceiver.handleText for one push message, so onTextMessage can hand
 * the parsing and database work to a pool thread.
 */
package com.melmenia.cqym.service;

import com.tencent.android.tpush.XGPushTextMessage;

class MessageTask implements Runnable {
    final MessageReceiver receiver;
    private final XGPushTextMessage message;

    MessageTask(MessageReceiver messageReceiver, XGPushTextMessage message) {
        receiver=messageReceiver;
        this.message = message;
    }

    @Override
    public void run() {
        receiver.handleText(message);
    }
}
