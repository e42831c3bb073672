/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no package registry
 * serves. Only the members this app calls are written here.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the device's push registration (token, account, tags) in SharedPreferences. There is no
 * push server connection: registration always succeeds locally, and messages arrive as
 * broadcasts handled by {@link XGPushBaseReceiver}.
 */
public class XGPushManager {

    private XGPushManager() {
    }

    /** Registers the device without an account and reports the token to the callback. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        register(context, null, callback);
    }

    /** Registers the device bound to the given account and reports the token to the callback. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        register(context, account, callback);
    }

    /** Drops the registration, its account and its tags. */
    public static void unregisterPush(Context context) {
        CacheManager.prefs(context).edit()
                .putBoolean(CacheManager.KEY_REGISTERED, false)
                .remove(CacheManager.KEY_ACCOUNT)
                .remove(CacheManager.KEY_TAGS)
                .apply();
    }

    /** Adds a tag to the registered device. */
    public static void setTag(Context context, String tagName) {
        SharedPreferences prefs = CacheManager.prefs(context);
        Set<String> tags = new HashSet<String>(
                prefs.getStringSet(CacheManager.KEY_TAGS, new HashSet<String>()));
        tags.add(tagName);
        prefs.edit().putStringSet(CacheManager.KEY_TAGS, tags).apply();
    }

    private static void register(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = CacheManager.prefs(context);
        // The token is made once and kept, as a device token stays the same across registrations.
        String token = prefs.getString(CacheManager.KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences.Editor editor = prefs.edit()
                .putString(CacheManager.KEY_TOKEN, token)
                .putBoolean(CacheManager.KEY_REGISTERED, true);
        if (account == null) {
            editor.remove(CacheManager.KEY_ACCOUNT);
        } else {
            editor.putString(CacheManager.KEY_ACCOUNT, account);
        }
        editor.apply();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }
}
