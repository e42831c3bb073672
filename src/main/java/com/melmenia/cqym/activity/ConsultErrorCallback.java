/*
 * For non-null data, posts a ChartItemClickTask carrying that data to the UI thread; null data is
 * ignored and nothing happens.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ConsultErrorCallback implements ICallback {
		
		final ConsultActivity activity;
		
		ConsultErrorCallback(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(final Object data) {
			if (data!=null) {
				activity.runOnUiThread(new ChartItemClickTask(this, data));
			}
		}

	}
