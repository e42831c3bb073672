package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONObject;

class SendResultCallback implements ICallback {

	final SendView view;
	
	private final String path;
	private final int type;
	private final View itemView;
	private final View progressView;
	private final View failedView;
	
	SendResultCallback(SendView view, String path, int type, View itemView, View progressView, View failedView){
		this.view = view;
		this.path = path;
		this.type = type;
		this.itemView = itemView;
		this.progressView = progressView;
		this.failedView = failedView;
	}
	
	/**
	 * The listener always gets the result in finally: the resource id on success, null otherwise.
	 * Only a failure hides the progress and shows the failed view.
	 */
	@Override
	public void callBack(Object result) {
		// 上传成功时为资源id，否则为null
		String resKeyId = null;
		try {
			JSONObject json = new JSONObject((String) result);
			int code = json.getInt("stauts");
			if (code == NetCode.SUCCESS.getCode()) {

				String data = json.getString("data");
				json = new JSONObject(data);
				resKeyId = json.getString("resId");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(view.uploadListener != null){
				// path, type and itemView let the listener match the reply to its row.
				view.uploadListener.onResult(path, type, resKeyId, itemView);
			}
		}
		
		progressView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}

}
