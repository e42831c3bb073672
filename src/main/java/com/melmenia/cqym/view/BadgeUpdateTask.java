/*
 * Shows the unread count from UnreadCountTask on the menu fragment's badge text, or hides the
 * badge when the count is zero or less; UnreadCountTask posts it to the UI thread.
 */
package com.melmenia.cqym.view;

import android.view.View;

class BadgeUpdateTask implements Runnable {
    final UnreadCountTask countTask;
	private final int count;

	BadgeUpdateTask(UnreadCountTask countTask, int count) {
	    this.countTask = countTask;
		this.count = count;
	}

	@Override
	public void run() {
		if (count > 0) {
            countTask.menuFragment.remindsText.setVisibility(View.VISIBLE);
            countTask.menuFragment.remindsText.setText(String.valueOf(count));
		} else {
            countTask.menuFragment.remindsText.setVisibility(View.GONE);
		}
	}
}
