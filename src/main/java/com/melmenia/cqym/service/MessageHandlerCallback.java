/*
 * Shows a notification for MessageReceiver on the receiver's handler thread. The message supplies
 * only the intent in obj. Title, content and creation time come from the receiver's notify field,
 * which handleText sets before showNotice posts, so the most recently stored Notify is the one
 * displayed.
 */
package com.melmenia.cqym.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.DateUtil;

class MessageHandlerCallback implements Handler.Callback {
    final MessageReceiver receiver;

    MessageHandlerCallback(MessageReceiver messageReceiver) {
        receiver = messageReceiver;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int icon = R.drawable.ic_launcher;
        String title = receiver.notify.getTitle();
        String content = receiver.notify.getContent();
        String time = receiver.notify.getCreateTime();

        Intent intent=(Intent) msg.obj;
        NotificationHelper.showNotification(receiver.context,intent,NotificationHelper.buildRemoteViews(receiver.context,icon,title,content,DateUtil.formatShortDateTime(time)));
        return true;
    }
}
