/*
 * Sends a heartbeat request with the stored token and user id each time the service is started,
 * and reacts to the reply. HeartCallback reads that reply; HeartResponseCallback and
 * HeartPayloadTask fetch the message list, and the notice and consult callbacks fetch single
 * messages. Those tasks post back through the shared handler, which HeartHandlerCallback runs.
 */
package com.melmenia.cqym.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.ThreadPools;

public class HeartService extends Service {
    /**
     * Created when the service object is constructed, so its messages run on that thread's looper;
     * pool-thread tasks post here instead of building notifications themselves.
     */
    Handler handler = new Handler(new HeartHandlerCallback(this));
    Context context = this;

    /**
     * Only the heartbeat request is kept, so release cancels it but not the message-list, notice
     * or consult requests.
     */
    private HttpRequestTask requestTask;

    /**
     * Each start, including a repeat start of a running service, sends a fresh heartbeat request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        startHeart();
    }

    public void startHeart() {
        // release() drops the handler; a service started again after it gets a new one.
        if(handler == null){
            handler = new Handler(new HeartHandlerCallback(this));
        }
        requestTask = new HttpRequestTask(context,new HeartCallback(this));
        requestTask.execute(ApiUrls.getInstance().getHeartUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context)));
    }

    void refreshHeart() {
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new HeartResponseCallback(this));
        // The message-list reply goes to HeartResponseCallback, which can start loadNotice and
        // loadConsult for each listed id.
        httpRequestTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getMessageListUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context)));
    }

    void loadNotice(String id) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new ClassNoticeCallback(this));
        httpRequestTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getNoticeUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), id));
    }

    void loadConsult(String id){
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new ConsultCallback(this));
        httpRequestTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getConsultUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), id));
    }

    /**
     * Cancels the heartbeat request and clears pending handler messages before the service goes
     * away.
     */
    public void onDestroy(){
        release();
        super.onDestroy();
    }

    /**
     * After this call the handler is null until startHeart runs again. Tasks that post to
     * service.handler must not run in between.
     */
    public void release(){
        if(requestTask != null){
            requestTask.cancel(true);
            requestTask=null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
