/*
 * Parses a consult page response when run from ConsultPageCallback through ThreadPools. On a
 * success status, Gson turns the data field into a list of Consult, which is saved through the
 * activity's data store with the professor and user ids, and the messages are then reloaded or
 * each consult is appended. A status equal to the empty-token code goes to the activity's
 * handleNetCode, and any other status is ignored.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.NetCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ConsultParseTask implements Runnable {

    private final int mode;

    final ConsultPageCallback callback;

    private final Object response;

    ConsultParseTask(ConsultPageCallback callback, Object response, int mode) {
        this.callback = callback;
        this.response = response;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            // The response must be a String; any other type throws ClassCastException, which the
            // JSONException handler below does not catch.
            JSONObject json = new JSONObject((String) response);
            int stauts = json.getInt("stauts");

            if(stauts == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                ArrayList<Consult> consults = new Gson().fromJson(data, new ConsultTypeToken(this).getType());

                if(consults != null && !consults.isEmpty()) {
                    callback.activity.dataStore.saveConsults(consults, callback.activity.professorId, callback.activity.userId);

                    // mode 0 reloads the messages, any other mode appends each received consult
                    if(mode != 0) {
                        for(int i = 0, size = consults.size(); i < size; i++) {
                            callback.activity.appendConsult(consults.get(i).getCid());
                        }
                    } else {
                        callback.activity.loadMessages(0);
                    }
                }
            } else if(stauts == NetCode.EMPTY_TOKEN.getCode()) {
                callback.activity.handleNetCode(stauts);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
