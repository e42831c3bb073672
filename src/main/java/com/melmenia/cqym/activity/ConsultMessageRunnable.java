package com.melmenia.cqym.activity;

import android.os.Message;
import android.view.View;

import com.melmenia.cqym.util.DateUtil;

import java.util.Date;

class ConsultMessageRunnable implements Runnable {
		
		final ConsultResponseCallback owner;
		private final Object data;

		ConsultMessageRunnable(ConsultResponseCallback owner, Object data) {
			this.owner = owner;
			this.data = data;
		}
		
		@Override
		public void run() {
			try {
				String content = (String)data;
				int type = owner.activity.sendView.getSendType();
				View view = owner.activity.chartView.createChatItem(owner.activity.userHead, 
						0, type, content, 
						DateUtil.formatDateTime(new Date()), 1, 1);
				// The new bubble is appended through msgAppend, which also scrolls to the
				// bottom.
				Message message = owner.activity.messageHandler.obtainMessage(ConsultActivity.msgAppend);
				message.obj = view;
				message.sendToTarget();
				// viewStates keys on the tag view: 1 marks it in flight; failure paths later set 0.
				owner.activity.viewStates.put((View)view.getTag(), 1);
				owner.activity.unsentContents.add(content);
				owner.activity.runOnUiThread(new ConsultViewRunnable(this, 
						type, content, view));
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}

	}
