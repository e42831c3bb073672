/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no package registry
 * serves. Only the members this app calls are written here.
 */
package com.tencent.android.tpush;

/** A shown notification, passed to XGPushBaseReceiver.onNotifactionShowedResult. The app reads nothing from it. */
public class XGPushShowedResult {
}
