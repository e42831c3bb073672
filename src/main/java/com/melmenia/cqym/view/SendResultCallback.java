package com.melmenia.cqym.view;

import android.view.View;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.model.NetCode;

import org.json.JSONObject;

class SendResultCallback implements ICallback {

	final SendView view;
	
	private final String key;
	private final int position;
	private final View itemView;
	private final View progressView;
	private final View emptyView;
	
	SendResultCallback(SendView view, String key, int position, View itemView, View progressView, View emptyView){
		this.view = view;
		this.key = key;
		this.position = position;
		this.itemView = itemView;
		this.progressView = progressView;
		this.emptyView = emptyView;
	}
	
	/**
	 * The listener always gets the result in finally: the resource id on success, null otherwise.
	 * Only a failure hides the progress and shows the empty view.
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
				// key, position and itemView let the listener match the reply to its row.
				view.uploadListener.onResult(key, position, resKeyId, itemView);
			}
		}
		
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

}
