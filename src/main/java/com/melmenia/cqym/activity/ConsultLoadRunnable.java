package com.melmenia.cqym.activity;

import android.os.Message;
import android.view.View;

import com.melmenia.cqym.model.Consult;

import java.util.ArrayList;

/**
 * Loads the stored consult messages for the current user and professor on a background thread, and
 * hands each built row view to the activity handler as message 102.
 */
class ConsultLoadRunnable implements Runnable {
	
	final ConsultActivity activity;
	private final int type;

	ConsultLoadRunnable(ConsultActivity activity, int type) {
	
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		// Loads run one at a time, so a reload's 104 cannot fall between another load's items.
		synchronized (activity) {
			load();
		}
	}

	private void load() {
		// Type 0 first sends message 104 and marks the consults dealt before querying.
		if(type == 0) {
			activity.messageHandler.sendEmptyMessage(104);
			activity.dataStore.markConsultDealt(activity.professorId, activity.userId);
		}
		
		ArrayList<Consult> list = activity.dataStore.getConsultsAfter(activity.userId,
				activity.professorId, type);
		
		if (list != null && !list.isEmpty()) {
			int size = list.size();
Consult consult;
		for (int i = 0; i < size; i++) {
			consult = list.get(i);
			String iconUrl = null;
			// This local type hides the field. It is 0 for consult types 1 and 2 (doctor or sender
			// icon) and 1 for all others (user icon).
			int type;
			switch (consult.getType()) {
			case 1:
				type = 0;
				iconUrl = activity.doctorHead;
				break;
			case 2:
				type = 0;
				iconUrl = consult.getSendUser() != null ? consult.getSendUser().getHead() : null;
				break;
			default:
				type = 1;
				iconUrl = activity.userHead;
				break;
			}

			View v = activity.chartView.createChatItem(iconUrl,
					consult.getType(), consult.getSendType(), consult.getContent(),
					consult.getCreateTime(), type, 2);
			Message msgView = activity.messageHandler.obtainMessage(102);
			msgView.obj = v;
			msgView.sendToTarget();
		}
		}

		// Message 105 is sent even when the list is empty; arg1 carries the field type, not the
		// local one.
		Message msgComplete = activity.messageHandler.obtainMessage(105);
		msgComplete.arg1 = type;
		msgComplete.sendToTarget();
	}
}
