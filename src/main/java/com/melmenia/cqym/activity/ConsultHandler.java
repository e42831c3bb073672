package com.melmenia.cqym.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConsultHandler implements Handler.Callback {
		
		final ConsultActivity activity;
		
		ConsultHandler(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Codes: 104 clears the chat, 101 adds a system prompt, 102 prepends a view, 103
			// appends one and scrolls down.
			switch (msg.what) {
			case 104:
				activity.chatLayout.removeAllViews();
				break;
			case 101:
				activity.chatLayout.addView(activity.createSystemPrompt());
				break;
			case 102:
				activity.chatLayout.addView((View)msg.obj, 0);
				break;
			case 103:
				activity.chatLayout.addView((View)msg.obj);
				activity.messageHandler.post(new ConsultScrollBottomRunnable(this));
				break;
			case 105:
				// arg1 0 scrolls to the bottom, otherwise to the top; scrolling is posted to run
				// after this message returns.
				if (msg.arg1==0) {
					activity.messageHandler.post(new ConsultScrollDownRunnable(this));
				} else {
					activity.messageHandler.post(new ConsultScrollTopRunnable(this));
				}
				activity.refreshView.onRefreshComplete();
				break;
			}
			return true;
		}
		
	}
