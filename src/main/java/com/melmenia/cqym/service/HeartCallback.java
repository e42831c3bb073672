/*
 * Handles the heartbeat response for HeartService by branching on its "stauts" code. Status 0 asks
 * the handler to stop the service, and 14 triggers a message-list fetch. Every other code, 7
 * included, shows the code's name in a toast and releases the service; 7 first clears the stored
 * token and user id and opens the login screen. Any exception, including a parse error, is printed
 * and the response ignored.
 */
package com.melmenia.cqym.service;

import android.content.Intent;
import android.widget.Toast;

import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONObject;

class HeartCallback implements ICallback {
    final HeartService service;

    HeartCallback(HeartService heartService) {
        service=heartService;
    }

    @Override
    public void callBack(Object object) {
        try{
            if(object!=null){
                JSONObject json=new JSONObject(String.valueOf(object));
                int status=json.getInt("stauts");
                switch (status){
                    case 0:
                        service.handler.sendEmptyMessage(1);
                        return;
                    case 14:
                        service.refreshHeart();
                        return;
                   // No return here: after login is launched, control leaves the switch and
                   // reaches the toast and release below.
                   case 7:
                       SharedPrefs.setToken(service.context,null);
                       SharedPrefs.setUserId(service.context,null);
                       Intent loginIntent = new Intent(service.context,LoginActivity.class);
                       // started from a service, so a new task is required
                       loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       service.startActivity(loginIntent);
                }

                NetCode netCode=NetCode.valueOfCode(status);
                Toast.makeText(service.context,netCode.getName(), Toast.LENGTH_SHORT).show();

                service.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
