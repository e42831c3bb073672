/*
 * Handles the loading screen's messages on the handler's thread. What 0 shows a notification from
 * the RemoteViews in msg.obj that opens RemindActivity, and what 1 opens HomeActivity and closes
 * the loading screen; RemindCheckRunnable sends 0 before 1.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.melmenia.cqym.service.NotificationHelper;

class LoadingHandlerCallback implements Handler.Callback {
	
	final LoadingActivity activity;
	
	LoadingHandlerCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what) {
		case 0:
			NotificationHelper.showNotification(activity.context,
					NotificationHelper.buildIntent(activity.context, RemindActivity.class),
					(RemoteViews) msg.obj);
			break;
		case 1:
			activity.startActivity(new Intent(activity.context, HomeActivity.class));
			activity.finish();
			break;
		default:
			break;
		}
		
		// Every message, known or not, is reported handled.
		return true;
	}
}
