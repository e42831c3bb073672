/*
 * Parses a menu response string on a pool thread. When the status succeeds and data is not blank,
 * Gson reads data as a list of Image using ImageListToken, and a non-empty list is saved to the
 * database. The finally block calls showBanners whether parsing succeeded, failed or found
 * nothing, so the banners are refreshed after every response.
 */
package com.melmenia.cqym.view;

import com.google.gson.Gson;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.Image;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class ParseImagesTask implements Runnable {
    final MenuDataCallback callback;
    private final Object response;

    ParseImagesTask(MenuDataCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // A response that is not a String fails this cast and is caught like any parse error,
            // still reaching showBanners.
            JSONObject json = new JSONObject((String) response);
            if (json.getInt("stauts") == NetCode.SUCCESS.getCode()) {
                String data = json.getString("data");
                if (!AppUtil.isBlank(data)) {
                    Type type = new ImageListToken(this).getType();
                    ArrayList<Image> list = new Gson().fromJson(data, type);
                    if (list != null && !list.isEmpty()) {
                        AppDatabase.getInstance(callback.menuFragment.getActivity()).saveImages(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.menuFragment.showBanners();
        }
    }
}
