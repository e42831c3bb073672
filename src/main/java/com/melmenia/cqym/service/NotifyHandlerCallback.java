package com.melmenia.cqym.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.DateUtil;

/**
 * Treats every message as "show notification", whatever its what value. The senders put the raw
 * createTime, which is formatted here.
 */
class NotifyHandlerCallback implements Handler.Callback {
    final NotifyService service;

    NotifyHandlerCallback(NotifyService notifyService) {
        service = notifyService;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int icon = R.drawable.ic_launcher;
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String time = bundle.getString("time");

        Intent intent=(Intent) msg.obj;
        NotificationHelper.showNotification(service.context,intent,NotificationHelper.buildRemoteViews(service.context,icon,title,content, DateUtil.formatShortDateTime(time)));
        return true;
    }
}
