/*
 * Handler callback that applies queued chat-layout changes for the consult screen on the handler's
 * thread. A what value outside these cases falls through, and every message is reported as
 * handled.
 */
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
			// msgClear clears the chat, msgSystemPrompt adds a system prompt, msgPrepend prepends a
			// view, msgAppend appends one and scrolls down.
			switch (msg.what) {
			case ConsultActivity.msgClear:
				activity.chatLayout.removeAllViews();
				break;
			case ConsultActivity.msgSystemPrompt:
				activity.chatLayout.addView(activity.createSystemPrompt());
				break;
			case ConsultActivity.msgPrepend:
				activity.chatLayout.addView((View)msg.obj, 0);
				break;
			case ConsultActivity.msgAppend:
				activity.chatLayout.addView((View)msg.obj);
				// The scroll is posted rather than run inline, so it runs on a later turn of the
				// queue, after this message has returned.
				activity.messageHandler.post(new ConsultScrollBottomRunnable(this));
				break;
			case ConsultActivity.msgScroll:
				if (msg.arg1==0) {
					activity.messageHandler.post(new ConsultScrollDownRunnable(this));
				} else {
					activity.messageHandler.post(new ConsultScrollTopRunnable(this));
				}
				// The pull-to-refresh state ends after either scroll direction.
				activity.refreshView.onRefreshComplete();
				break;
			}
			return true;
		}
		
	}
