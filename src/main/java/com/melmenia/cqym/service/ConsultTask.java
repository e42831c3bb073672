/*
 * Turns a consult response into a saved Consult, then either reopens the consult screen or posts a
 * notification through HeartService's handler. It runs on a pool thread. The payload is a JSON
 * string whose "stauts" must equal the success code and whose "data" Gson maps onto Consult. The
 * doctor id is copied from the nested doctor user before saving. One professor_id/consult_id
 * bundle is stored on BaseApplication and attached to whichever intent is used.
 */
package com.melmenia.cqym.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseApplication;
import com.melmenia.cqym.activity.ConsultActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.NetCode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ConsultTask implements Runnable {
    final ConsultCallback parent;
    private final Object payload;

    ConsultTask(ConsultCallback parent, Object payload) {
        this.parent = parent;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // Cast to String; a payload of another type throws ClassCastException, which the
            // JSONException catch does not handle.
            JSONObject obj=new JSONObject((String) payload);
            int status=obj.getInt("stauts");
            if(status== NetCode.SUCCESS.getCode()){
                String data=obj.getString("data");

                Gson gson=new Gson();
                Consult consult=gson.fromJson(data, Consult.class);
                // A null result means nothing is saved or shown.
                if(consult!=null){
                    // getDoctorUser() must be non-null here; its user id becomes the doctor id
                    // that is saved and sent as professor_id.
                    consult.setDoctorId(consult.getDoctorUser().getUserId());

                    AppDatabase db=AppDatabase.getInstance(parent.service.context);
                    // The consult is stored under the logged-in user id read from SharedPrefs.
                    db.saveConsult(consult, SharedPrefs.getUserId(parent.service.context));

                    ActivityManager am = (ActivityManager) parent.service.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the foreground task is requested; the class name of its top activity
                    // decides below between reopening the screen and notifying.
                    List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

                    Bundle bundle=new Bundle();
                    bundle.putString("professor_id",consult.getDoctorId());
                    bundle.putInt("consult_id",consult.getCid());

                    // Also published on the application object, where code outside this class can
                    // read the latest professor_id and consult_id.
                    BaseApplication.getInstance().extras=bundle;

                    // If ConsultActivity is already in front, it is started again with these
                    // extras; NEW_TASK is required because the start comes from a service, not an
                    // activity.
                    if(ConsultActivity.class.getName().equals(runningTasks.get(0).topActivity.getClassName())){
                        Intent intent=new Intent(parent.service.context,ConsultActivity.class);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        parent.service.startActivity(intent);
                    }else{
                        Intent intent= NotificationHelper.buildIntent(parent.service.context, ConsultActivity.class);
                        intent.putExtras(bundle);

                        Bundle noticeBundle=new Bundle();
                        noticeBundle.putString("title",consult.getDoctorUser().getName());
                        // Notification text depends on send type: 2 shows the audio string
                        // resource, 1 the image string resource, and any other value the message
                        // content itself.
                        if(consult.getSendType()==2)
                            noticeBundle.putString("content",parent.service.context.getString(R.string.audio));
                        else if(consult.getSendType()==1)
                            noticeBundle.putString("content",parent.service.context.getString(R.string.image));
                        else
                            noticeBundle.putString("content",consult.getContent());
                        noticeBundle.putString("time",consult.getCreateTime());

                        // With what left at 0, HeartHandlerCallback builds the notification from
                        // noticeBundle and opens this intent on tap.
                        Message msg= parent.service.handler.obtainMessage();

                        msg.obj=intent;
                        msg.setData(noticeBundle);

                        parent.service.handler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
