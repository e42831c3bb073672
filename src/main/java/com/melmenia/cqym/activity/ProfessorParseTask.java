/*
 * Decodes a professor page and passes the list to the activity's professor manager. Only a success
 * status with non-blank data that decodes to a non-empty list reaches the manager. Other replies
 * change nothing, and JSON errors are only logged.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.model.Professor;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a professor page. With isUpdate set (the updates request), stored professors are updated;
 * otherwise the page is saved.
 */
class ProfessorParseTask implements Runnable {

    ProfessorParseTask(ProfessorActivity activity, boolean isUpdate, String content) {
        this.activity = activity;
        this.isUpdate = isUpdate;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(content);
            int stauts = json.getInt("stauts");
            if (stauts == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                // Blank data skips decoding altogether.
                if (!AppUtil.isBlank(data)) {
                    Gson gson = new Gson();
                    ArrayList<Professor> dataList = gson.fromJson(data, new ProfessorListToken().getType());
                    // A null or empty list leaves the stored professors untouched.
                    if (dataList != null && !dataList.isEmpty()) {
                        if (isUpdate) {
                            activity.professorManager.updateProfessors(dataList);
                        } else {
                            activity.professorManager.saveProfessors(dataList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Only updates send messageRefresh, even after a parse error, so the list is still shown.
            if (isUpdate) {
                activity.handler.sendEmptyMessage(ProfessorActivity.messageRefresh);
            }
        }
    }

    private final boolean isUpdate;
    private final String content;

    final ProfessorActivity activity;
}
