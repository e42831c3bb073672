/*
 * Parses a class-notice response on a pool thread, stores it as a Notify and asks HeartService to
 * show a notification. The response must be a JSON string whose "stauts" equals the success code
 * and whose "data" is itself a JSON string with content, cid and createTime. The Notify is saved
 * before the message is posted, and the message reaches HeartHandlerCallback through the service's
 * handler.
 */
package com.melmenia.cqym.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.model.Notify;

import org.json.JSONException;
import org.json.JSONObject;

class ClassNoticeTask implements Runnable {
    final ClassNoticeCallback parent;
    private final Object payload;

    ClassNoticeTask(ClassNoticeCallback parent, Object payload) {
        this.parent = parent;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {

            // The payload is cast to String, so a response of another type throws
            // ClassCastException, which the JSONException catch does not cover.
            JSONObject obj=new JSONObject((String) payload);
            int status=obj.getInt("stauts");
            if(status== NetCode.SUCCESS.getCode()){
                String data=obj.getString("data");
                JSONObject tempObj=new JSONObject(data);
                Notify notify=new Notify();
                notify.setTitle("上课通知");
                notify.setContent(tempObj.getString("content"));
                notify.setTid(tempObj.getString("cid"));
                // Type 4 is the same message-list type that HeartPayloadTask routes to loadNotice.
                notify.setMsgType(4);
                notify.setCreateTime(tempObj.getString("createTime"));

                final AppDatabase db=AppDatabase.getInstance(parent.service.context);
                db.saveNotify(notify);

                Bundle bundle=new Bundle();
                bundle.putString("title",notify.getTitle());
                bundle.putString("content",notify.getContent());
                bundle.putString("time",notify.getCreateTime());

                // obtainMessage() leaves what at 0, the case HeartHandlerCallback turns into a
                // notification; the intent rides in obj and the texts in the data bundle.
                Message msg= parent.service.handler.obtainMessage();

                msg.obj=new Intent(parent.service.context, NotifyActivity.class);
                msg.setData(bundle);

                parent.service.handler.sendMessage(msg);
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }
    }
}
