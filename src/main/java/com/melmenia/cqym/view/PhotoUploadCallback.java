/*
 * Handles the server reply to a photo upload. It hides the loading view, passes the resource id or
 * null to the popup's uploadCallback, and shows a toast on failure.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

/**
 * 上传回调接口
 * 
 */
class PhotoUploadCallback implements ICallback {

	final PhotoPopup popup;

	PhotoUploadCallback(PhotoPopup popup) {
		this.popup = popup;
	}

	public void callBack(Object result) {
		((BaseActivity) popup.context).dismissLoading();
		// 上传成功时为资源id，否则为null
		String resKeyId = null;
		try {
			JSONObject json = new JSONObject((String) result);
			int code = json.getInt("stauts");
			// On success the try returns, but finally still hands resId to uploadCallback; the
			// return only skips the failure toast below.
			if (code == NetCode.SUCCESS.getCode()) {
				String data = json.getString("data");
				json = new JSONObject(data);
				resKeyId = json.getString("resId");
				return;
			} else {
				// Only the empty-token code goes on to the activity; other codes fall through to
				// the toast.
				if (code == NetCode.EMPTY_TOKEN.getCode()) {
					((BaseActivity) popup.context).handleNetCode(code);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (popup.uploadCallback != null) {
				popup.uploadCallback.callBack(resKeyId);
			}
		}

		AppUtil.showToast(popup.context,
				popup.context.getString(R.string.upload_fail));
	}
}
