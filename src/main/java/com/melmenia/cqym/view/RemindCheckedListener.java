/*
 * When a remind's checkbox toggles, stores its done state with the button's view id as the remind
 * id, then relabels the button as token or undo. RemindLoadTask builds each row with
 * remind.getId(), which is what makes the view id match.
 */
package com.melmenia.cqym.view;

import android.widget.CompoundButton;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;

class RemindCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final BaseRemindFragment fragment;
	
	RemindCheckedListener(BaseRemindFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppDatabase.getInstance(fragment.getActivity())
		.updateRemindDeal(buttonView.getId(), isChecked);
		buttonView.setText(isChecked?fragment.getString(R.string.token):fragment.getString(R.string.undo));
	}

}
