/*
 * Service started by MessageReceiver to fetch one pushed item by id and show it. onStartCommand
 * reads "msg_type" and "cid" from the intent. Type 4 fetches a notice handled by
 * NotifyClassCallback, and type 1 fetches a consult handled by NotifyConsultCallback. Both
 * callbacks end by posting to the shared handler that NotifyHandlerCallback runs, and shutdown()
 * clears that handler and stops the service.
 */
package com.melmenia.cqym.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

@SuppressLint("NewApi")
public class NotifyService extends Service {
    /**
     * Bound to the looper of the thread that creates the service; the pool-thread tasks post here,
     * so notifications are built on that thread.
     */
    Handler handler=new Handler(new NotifyHandlerCallback(this));
    Context context=this;

    private HttpRequestTask requestTask;

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    public void shutdown(){
        // A task that is already cancelled is left as is; pending handler messages are removed and
        // the handler dropped before stopSelf.
        if(requestTask!=null && !requestTask.isCancelled()){
            requestTask.cancel(true);
            requestTask= null;
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * START_STICKY lets the system restart the service with a null intent, which the null check
     * covers.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null ) {
            // A missing type defaults to -1 and matches no case; a blank id also leads to no
            // request.
            final int msgType=intent.getIntExtra("msg_type", -1);
            final String id=intent.getStringExtra("cid");
            System.out.println("service ---- >" + id + "---"+msgType);

            if(!AppUtil.isBlank(id)){
                switch (msgType) {
                    case 4:
                        loadNotice(id);
                        break;
                    case 1:
                        loadConsult(id);
                        break;
                }
            }
        }
        return START_STICKY;
    }

    private void loadNotice(String id) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new NotifyClassCallback(this));
        httpRequestTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getNoticeUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), id));
    }

    private void loadConsult(String id){
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new NotifyConsultCallback(this));
        httpRequestTask.executeOnExecutor(ThreadPools.taskPool,ApiUrls.getInstance().getConsultUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), id));
    }
}
