/*
 * Static helpers for the app's custom-layout notifications: buildIntent makes the launch intent,
 * buildRemoteViews fills the layout, and showNotification posts both.
 */
package com.melmenia.cqym.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.RemoteViews;

import com.melmenia.cqym.R;

public class NotificationHelper {

    public static void showNotification(Context context, Intent intent, RemoteViews remoteViews) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras match the
        // same PendingIntent, and its extras are replaced by the latest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
                notification.icon = R.drawable.ic_launcher;
                // DEFAULT_ALL asks for the default sound, vibration and lights; FLAG_AUTO_CANCEL
                // removes the notification when it is tapped.
                notification.defaults= Notification.DEFAULT_ALL;
                notification.flags= Notification.FLAG_AUTO_CANCEL;
                notification.contentView= remoteViews;
                notification.sound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notification.contentIntent= pendingIntent;

        // Because the id is fixed at 1111, each new notification replaces the one currently shown
        // instead of adding another.
        notificationManager.notify(1111, notification);
    }

    public static Intent buildIntent(Context context, Class<? extends Activity>clazz){
        return new Intent(context,clazz);
    }

    /**
     * 返回一个通知标题
     */
    public static RemoteViews buildRemoteViews(Context context,int icon,String title,String content,String time){
        // The notify_title layout must contain views with the ids icon, title, content and time.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notify_title);
        notificationView.setImageViewResource(R.id.icon, icon);
        notificationView.setTextViewText(R.id.title, title);
        notificationView.setTextViewText(R.id.content,content);
        notificationView.setTextViewText(R.id.time,time);
        return notificationView;
    }
}
