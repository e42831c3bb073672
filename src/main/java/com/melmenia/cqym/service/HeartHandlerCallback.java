/*
 * Runs HeartService's handler messages on the handler's thread. A message with what 0 carries an
 * intent in obj and title, content and time in its data bundle, and becomes a notification. A
 * message with what 1 releases the service and stops it. Other values are consumed without action.
 */
package com.melmenia.cqym.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.DateUtil;

class HeartHandlerCallback implements Handler.Callback {
    final HeartService service;

    HeartHandlerCallback(HeartService heartService) {
        service = heartService;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                Bundle bundle = msg.getData();
                int icon = R.drawable.ic_launcher;
                String title = bundle.getString("title");
                String content = bundle.getString("content");
                // The tasks put the raw createTime here.
                String time = bundle.getString("time");

                // The time is formatted only at this point, and tapping the notification launches
                // this intent.
                Intent intent=(Intent) msg.obj;
                NotificationHelper.showNotification(service.context,intent,NotificationHelper.buildRemoteViews(service.context,icon,title,content,DateUtil.formatShortDateTime(time)));
                break;
            case 1:
                service.release();
                service.stopSelf();
                break;
        }
        return true;
    }
}
