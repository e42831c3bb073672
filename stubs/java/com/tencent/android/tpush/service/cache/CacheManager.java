/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.service.cache.CacheManager),
 * which no package registry serves. Only the members this app calls are written here.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the push registration that XGPushManager keeps in SharedPreferences. */
public class CacheManager {
    public static final String PREFS_NAME = "tpush_registration";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_TAGS = "tags";

    private CacheManager() {
    }

    /** Returns the device token while the device is registered, else null. */
    public static String getRegisterInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_REGISTERED, false)) {
            return null;
        }
        return prefs.getString(KEY_TOKEN, null);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
