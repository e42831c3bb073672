/*
 * Applies results to RemindFragment views by message code. Code 0 shows the String in obj on
 * overDaysView. Codes 1 and 2 make the view visible with the error or over text. Code 3 passes
 * arg1 and the fragment's day lists to weekView.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmenia.cqym.R;

class RemindFragmentHandler implements Handler.Callback{

	final RemindFragment fragment;
	
	RemindFragmentHandler(RemindFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.overDaysView.setText((String) msg.obj);
			break;
		case 1:
			fragment.overDaysView.setVisibility(View.VISIBLE);
			fragment.overDaysView.setText(R.string.pregment_error);
			break;
		case 2:
			fragment.overDaysView.setVisibility(View.VISIBLE);
			fragment.overDaysView.setText(R.string.pregment_over);
			break;
		case 3:
			fragment.weekView.setData(msg.arg1, 
					fragment.allDays, fragment.remindDays, 
					fragment.weekCallback);
			break;

		// Unknown codes are ignored but still reported handled.
		default:
			break;
		}
		
		return true;
	}

}
