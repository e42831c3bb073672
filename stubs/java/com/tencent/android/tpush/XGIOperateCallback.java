/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no package registry
 * serves. Only the members this app calls are written here.
 */
package com.tencent.android.tpush;

/** Result callback of an XG push operation such as registration. */
public interface XGIOperateCallback {
    /** @param data the device token on registration; @param flag 0 on success */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
