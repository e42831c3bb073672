/*
 * Passes each callback result unchanged to a ConsultMessageRunnable run through ThreadPools, which
 * builds the outgoing bubble and starts its send.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

class ConsultResponseCallback implements ICallback {
		
		final ConsultActivity activity;
		
		ConsultResponseCallback(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callBack(Object data) {
			ThreadPools.execute(new ConsultMessageRunnable(this, data));
		}

	}
