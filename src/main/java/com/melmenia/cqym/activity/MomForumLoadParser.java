/*
 * Parses a forum page off the UI thread. On a success status it decodes the data array into
 * messages, advances the activity's offset, stores the messages under the course and asks the
 * activity to refill the list. Empty or failed pages change nothing, and JSON errors are only
 * logged.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MomForumLoadParser implements Runnable {

    MomForumLoadParser(MomForumLoadCallback callback, Object content, int start, int count, boolean scroll) {
        this.callback = callback;
        this.content = content;
        this.start = start;
        this.count = count;
        this.scroll = scroll;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject((String) content);
            int stauts = json.getInt("stauts");
            if (stauts == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic ArrayList<Msg> type for Gson. A "data"
                // value of JSON null decodes to null, which the next check skips.
                ArrayList<Msg> dataList = gson.fromJson(data, new MomForumMsgListToken().getType());
                if (dataList != null && !dataList.isEmpty()) {
                    // The sort key is set only while it is blank, from the first message's create
                    // time.
                    if (AppUtil.isBlank(callback.activity.sort)) {
                        callback.activity.sort = dataList.get(0).getCreateTime();
                    }

                    // offset counts the messages loaded so far, so the next page starts after
                    // them. For example, offset 20 plus a 10-item page gives 30.
                    callback.activity.offset += dataList.size();
                    callback.activity.dataStore.saveMsgs(dataList, callback.activity.courseId, true, false);
                    // count grows by the number of items just loaded. For example, count 20 with 10
                    // items gives 30.
                    callback.activity.postFillMsgs(start, dataList.size() + count, scroll);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final int start, count;
    private final boolean scroll;
    private final Object content;

    final MomForumLoadCallback callback;
}
