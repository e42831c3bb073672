/*
 * Parses the reply to a circle post and reports to the post screen's handler with what 1. On a
 * success status with non-blank data, it rebuilds the circle locally from the title, images,
 * circle type and the current user's stored head and nickname. It adds the server's cid and
 * createTime, saves the circle and sets arg1 to 0. Any other outcome leaves arg1 at 1, and the
 * message is sent from finally.
 */
package com.melmenia.cqym.activity;

import android.os.Message;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.model.User;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONObject;

class PostCircleSubmitTask implements Runnable {

    PostCircleSubmitTask(PostCircleSubmitCallback callback, Object result, String title, ArrayList<Img> imageList) {
        this.callback = callback;
        this.result = result;
        this.title = title;
        this.imageList = imageList;
    }

    @Override
    public void run() {
        Message message = callback.activity.handler.obtainMessage(1);
        // arg1 stays 1 (failed) unless the posted circle is saved below.
        message.arg1 = 1;
        try {
            JSONObject json = new JSONObject((String) result);
            int resultCode = json.getInt("stauts");

            // The status name is shown as a toast for every parsed reply, before the outcome is
            // checked.
            AppUtil.showToast(callback.activity.context, NetCode.valueOfCode(resultCode).getName());

            if (resultCode == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                if (!AppUtil.isBlank(data)) {
                    JSONObject object = new JSONObject(data);

                    MomCircle circle = new MomCircle();
                    circle.setTitle(title);
                    circle.setImgs(imageList);
                    circle.setType(callback.activity.circleType);
                    User user = new User();
                    String userId = SharedPrefs.getUserId(callback.activity.context);
                    user.setUserId(userId);
                    user.setHead(callback.activity.dataStore.getHead(userId));
                    user.setNickName(callback.activity.dataStore.getNickName(userId));
                    circle.setUser(user);
                    // A data object without cid or createTime throws here, before the save, so
                    // arg1 stays 1.
                    circle.setCid(object.getInt("cid"));
                    circle.setCreateTime(object.getString("createTime"));
                    callback.activity.dataStore.saveMomCircle(circle);

                    // An arg1 of 0 marks success for the handler.
                    message.arg1 = 0;
                }
            } else if (resultCode == NetCode.SHUTUP.getCode()) {
                AppUtil.showToast(callback.activity.context, NetCode.valueOfCode(resultCode).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.arg1 = 1;
        } finally {
            // The message is sent in finally, so the handler finishes the screen even after a
            // parse error or a null result.
            message.sendToTarget();
        }
    }

    private final ArrayList<Img> imageList;
    private final Object result;
    private final String title;

    final PostCircleSubmitCallback callback;
}
