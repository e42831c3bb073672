package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one forum page off the UI thread, saves it, then asks the activity to load the next
 * range.
 */
class MomForumLoadParser implements Runnable {

    MomForumLoadParser(MomForumLoadCallback task, Object content, int max, int min, boolean fill) {
        this.task = task;
        this.content = content;
        this.max = max;
        this.min = min;
        this.fill = fill;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject((String) content);
            int stauts = json.getInt("stauts");
            if (stauts == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                Gson gson = new Gson();
                ArrayList<Msg> dataList = gson.fromJson(data, new MomForumMsgListToken().getType());
                if (dataList != null && !dataList.isEmpty()) {
                    // The token is set only while it is blank, from the first message's create
                    // time.
                    if (AppUtil.isBlank(task.activity.token)) {
                        task.activity.token = dataList.get(0).getCreateTime();
                    }

                    task.activity.userId += dataList.size();
                    task.activity.dataStore.saveMsgs(dataList, task.activity.courseId, true, false);
                    // min grows by the number of items just loaded. For example, min 20 with 10
                    // items gives 30.
                    task.activity.postLoadMoms(max, dataList.size() + min, fill);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no further range is requested.
            e.printStackTrace();
        }
    }

    private final int max, min;
    private final boolean fill;
    private final Object content;

    final MomForumLoadCallback task;
}
