/*
 * Shows the tapped log in read-only mode by clearing editable before showLog.
 */
package com.melmenia.cqym.view;

import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.model.Log;

class LogItemClickListener implements AdapterView.OnItemClickListener {
	final LogFragment fragment;

	LogItemClickListener(LogFragment logfragment) {
		fragment = logfragment;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// List position 0 holds no log: position 1 maps to logItems index 0.
		Log log = fragment.logItems.get(position - 1);
		fragment.editable = false;
		fragment.showLog(log);
	}
}
