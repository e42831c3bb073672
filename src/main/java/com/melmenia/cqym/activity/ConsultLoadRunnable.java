package com.melmenia.cqym.activity;

import android.os.Message;
import android.view.View;

import com.melmenia.cqym.model.Consult;

import java.util.ArrayList;

/**
 * Loads the stored consult messages for the current user and professor on a background thread, and
 * hands each built row view to the activity handler as msgPrepend.
 */
class ConsultLoadRunnable implements Runnable {
	
	final ConsultActivity activity;
	private final int numToSkip;

	ConsultLoadRunnable(ConsultActivity activity, int numToSkip) {
	
		this.activity = activity;
		this.numToSkip = numToSkip;
	}

	@Override
	public void run() {
		// Loads run one at a time, so a reload's msgClear cannot fall between another load's items.
		synchronized (activity) {
			load();
		}
	}

	private void load() {
		// Skipping none first sends msgClear and marks the consults dealt before querying.
		if(numToSkip == 0) {
			activity.messageHandler.sendEmptyMessage(ConsultActivity.msgClear);
			activity.dataStore.markConsultDealt(activity.professorId, activity.userId);
		}
		
		ArrayList<Consult> list = activity.dataStore.getConsultsAfter(activity.userId,
				activity.professorId, numToSkip);
		
		if (list != null && !list.isEmpty()) {
			int size = list.size();
Consult consult;
		for (int i = 0; i < size; i++) {
			consult = list.get(i);
			String iconUrl = null;
			// 0 for consult types 1 and 2 (doctor or sender icon) and 1 for all others (user icon).
			int direction;
			switch (consult.getType()) {
			case 1:
				direction = 0;
				iconUrl = activity.doctorHead;
				break;
			case 2:
				direction = 0;
				iconUrl = consult.getSendUser() != null ? consult.getSendUser().getHead() : null;
				break;
			default:
				direction = 1;
				iconUrl = activity.userHead;
				break;
			}

			View v = activity.chartView.createChatItem(iconUrl,
					consult.getType(), consult.getSendType(), consult.getContent(),
					consult.getCreateTime(), direction, 2);
			Message msgView = activity.messageHandler.obtainMessage(ConsultActivity.msgPrepend);
			msgView.obj = v;
			msgView.sendToTarget();
		}
		}

		// msgScroll is sent even when the list is empty; arg1 carries the number skipped.
		Message msgComplete = activity.messageHandler.obtainMessage(ConsultActivity.msgScroll);
		msgComplete.arg1 = numToSkip;
		msgComplete.sendToTarget();
	}
}
