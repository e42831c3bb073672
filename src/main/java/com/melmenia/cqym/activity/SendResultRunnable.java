package com.melmenia.cqym.activity;

import android.app.Activity;
import android.view.View;

import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class SendResultRunnable implements Runnable {

	final ConsultSendCallback parent;
	private final Object response;
	private final String key;
	private final View progressView;

	SendResultRunnable(ConsultSendCallback parent, Object response,
			String key, View progressView) {
		this.parent = parent;
		this.response = response;
		this.key = key;
		this.progressView = progressView;
	}

	@Override
	public void run() {
		try {
			JSONObject object = new JSONObject((String) response);
			int status = object.getInt("stauts");

			if (status == NetCode.SUCCESS.getCode()) {
				// Message 101 schedules a single refresh when page is 0 and no load is pending.
				// The loading flag keeps it from being scheduled twice.
				if (parent.activity.page == 0 && !parent.activity.loading) {
					parent.activity.loading = true;
					parent.activity.messageHandler.sendEmptyMessageDelayed(
							101, parent.activity.refreshInterval);
				}
				
				// On success the message is dropped from the unsent set and saved locally with the
				// returned id, and its progress view is no longer tracked as failed.
				parent.activity.unsentContents.remove(key);

				Consult consult = parent.activity.buildConsult(object.getInt("data"),
						key, 0);

				parent.activity.dataStore.saveConsult(consult,
						parent.activity.userId);

				parent.activity.viewIds.remove(progressView);
				// Returning here skips the failure handling below.
				return;
			} else if(status == NetCode.SHUTUP.getCode()) {
				AppUtil.showToast(parent.activity.context, NetCode.valueOfCode(status).getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sending failed: remember the item and show its failure marker
		parent.activity.viewIds.put(progressView, 0);
		// The context must be an Activity. The marker is changed on the UI thread because this
		// code runs on a pool thread.
		Activity activity = (Activity) parent.activity.context;
		
		activity.runOnUiThread(new ShowFailedRunnable(this, progressView));
	}
}
