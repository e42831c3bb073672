/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no package registry
 * serves. Only the members this app calls are written here.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. A delivered message is a broadcast with action
 * {@link #ACTION_PUSH_MESSAGE} and the extras {@link #EXTRA_TITLE}, {@link #EXTRA_CONTENT} and
 * {@link #EXTRA_CUSTOM_CONTENT}; it is handed to {@link #onTextMessage}.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TITLE = "com.tencent.android.tpush.extra.TITLE";
    public static final String EXTRA_CONTENT = "com.tencent.android.tpush.extra.CONTENT";
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.extra.CUSTOM_CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(
                    intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
