/*
 * Receives push text messages and turns their custom JSON content into a Notify. onTextMessage
 * stores the context and moves the work to a pool thread. There handleText parses the message and
 * routes it: types 4 and 1 start NotifyService to fetch the full item, and type 0 is saved and
 * shown here. The context and notify fields are shared with MessageHandlerCallback.
 */
package com.melmenia.cqym.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Bound to the looper of the thread that constructs the receiver; showNotice runs on a pool
     * thread and posts here to get the notification built.
     */
    private Handler handler = new Handler(new MessageHandlerCallback(this));
    Notify notify;
    Context context;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {}

    @Override
    public void onUnregisterResult(Context context, int errorCode) {}

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {}

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {}

    /**
     * The context is stored before the task is queued because handleText and showNotice read it
     * from the field.
     */
    public void onTextMessage(Context context, XGPushTextMessage message) {
        this.context=context;
        ThreadPools.execute(new MessageTask(this,message));
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {}

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {}

    void handleText(XGPushTextMessage message){
        String content = message.getCustomContent();
        System.out.println("xinge ---- >" + content);

        // If parsing throws after the Notify is created, it stays non-null with only title and
        // content set, and reaches the switch with whatever msgType a new Notify holds.
        Notify notify = null;
        if(!AppUtil.isBlank(content)){
            try {
                notify = new Notify();
                notify.setTitle(message.getTitle());
                notify.setContent(message.getContent());

                JSONObject obj = new JSONObject(content);
                // The custom content is a JSON object whose "data" member is itself a JSON-encoded
                // string holding tid, msgType and createTime.
                JSONObject data = new JSONObject(obj.getString("data"));
                notify.setTid(data.getString("tid"));
                notify.setMsgType(data.getInt("msgType"));
                notify.setCreateTime(data.getString("createTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(notify!=null){
            this.notify = notify;
            // Types 4 and 1 pass tid as "cid" and the type as "msg_type", which
            // NotifyService.onStartCommand reads; any type other than 0, 1 and 4 is ignored.
            switch (notify.getMsgType()){
                case 4:
                case 1:
                    Intent serviceIntent=new Intent(context, NotifyService.class);
                    serviceIntent.putExtra("cid", notify.getTid());
                    serviceIntent.putExtra("msg_type", notify.getMsgType());
                    context.startService(serviceIntent);
                    break;
                case 0:
                    showNotice(notify);
                    break;
            }
        }
    }

    private void showNotice(Notify notify){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        final AppDatabase db=AppDatabase.getInstance(context);
        db.saveNotify(notify);

        // If NotifyActivity is the top activity of the foreground task, it is started again with
        // NEW_TASK, which a non-activity context needs; otherwise a notification is posted.
        if(NotifyActivity.class.getName().equals(runningTasks.get(0).topActivity.getClassName())) {
            Intent intent=new Intent(context,NotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Message msg= handler.obtainMessage();
            msg.obj= NotificationHelper.buildIntent(context, NotifyActivity.class);
            handler.sendMessage(msg);
        }

    }
}
