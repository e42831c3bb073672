/*
 * Reacts to the result of a push registration. On success it tags the device "mother", sets the
 * home activity's pushRegistered flag and fetches the cached register info; on failure it clears
 * both registration flags.
 */
package com.melmenia.cqym.activity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

class PushTagCallback implements XGIOperateCallback {	
	
	final HomeActivity activity;

	PushTagCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object data, int num) {
		XGPushManager.setTag(activity.context, "mother");
		activity.pushRegistered = true;
		CacheManager.getRegisterInfo(activity.getApplicationContext());
	}

	@Override
	public void onFail(Object data, int code, String msg) {
		activity.pushRegisteredWithAlias = false;
		activity.pushRegistered = false;
	}
}
