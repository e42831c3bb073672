package com.melmenia.cqym.activity;

import android.view.View;

class ConsultViewRunnable implements Runnable {
		
		final ConsultMessageRunnable owner;
		private final int type;
		private final String content;
		private final View view;
		
		ConsultViewRunnable(ConsultMessageRunnable owner, int type, String content, View view) {
			this.owner = owner;
			this.type = type;
			this.content = content;
			this.view = view;
		}

		@Override
		public void run() {
			// Type 0 sends the text directly; other types map content to itself in pathMap before
			// handing off to sendView.
			if (type==0) {
				owner.owner.activity.sendMessage(content, (View)view.getTag());
			} else {
				owner.owner.activity.pathMap.put(content, content);
				owner.owner.activity.sendView.uploadFile(content, type, (View)view.getTag());
			}
		}
		
	}
