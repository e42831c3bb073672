package com.melmenia.cqym.activity;

import android.view.View;

import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONObject;

class SendResultRunnable implements Runnable {

	final ConsultSendCallback parent;
	private final Object response;
	private final String message;
	private final View itemView;

	SendResultRunnable(ConsultSendCallback parent, Object response,
			String message, View itemView) {
		this.parent = parent;
		this.response = response;
		this.message = message;
		this.itemView = itemView;
	}

	@Override
	public void run() {
		try {
			JSONObject object = new JSONObject((String) response);
			int status = object.getInt("stauts");

			if (status == NetCode.SUCCESS.getCode()) {
				// msgSystemPrompt is scheduled once when page is 0 and no load is pending.
				// The loading flag keeps it from being scheduled twice.
				if (parent.activity.page == 0 && !parent.activity.loading) {
					parent.activity.loading = true;
					parent.activity.messageHandler.sendEmptyMessageDelayed(
							ConsultActivity.msgSystemPrompt, parent.activity.refreshInterval);
				}
				
				// On success the message is dropped from the unsent set and saved locally with the
				// returned id, and its item view is no longer tracked as failed.
				parent.activity.unsentContents.remove(message);

				Consult consult = parent.activity.buildConsult(object.getInt("data"),
						message, 0);

				parent.activity.dataStore.saveConsult(consult,
						parent.activity.userId);

				parent.activity.viewStates.remove(itemView);
				// Returning here skips the failure handling below.
				return;
			} else if(status == NetCode.SHUTUP.getCode()) {
				AppUtil.showToast(parent.activity.context, NetCode.valueOfCode(status).getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sending failed: remember the item and show its failure marker
		parent.activity.viewStates.put(itemView, 0);
		// The marker is changed on the UI thread because this code runs on a pool thread.
		parent.activity.runOnUiThread(new ShowFailedRunnable(this, itemView));
	}
}
