/*
 * Finishes the consult activity when the data is true; data must be a non-null Boolean, because it
 * is unboxed directly.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;

class ConsultFinishCallback implements ICallback {
		
		final ConsultActivity activity;
		
		ConsultFinishCallback(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(Object data) {
			if ((Boolean)data) {
				activity.finish();
			}
		}

	}
