/*
 * Builds the pregnancy-progress text from the stored menstrual date and sends it to the fragment's
 * handler for display. A null result or one of any other length sends nothing.
 */
package com.melmenia.cqym.view;

import android.os.Message;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.DateUtil;

//孕期变化
class PregnancyInfoRunnable implements Runnable {
	final FuncFragment fragment;

	PregnancyInfoRunnable(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	@Override
	public void run() {
		String menstrualDate = SharedPrefs.getMenstrualDate(fragment
				.getActivity());
		int[] weekAndDay = DateUtil.getWeekAndDay(menstrualDate);
		if (weekAndDay != null) {
			if (weekAndDay.length == 2) {
				StringBuilder sb = new StringBuilder();
				sb.append(fragment.getString(R.string.pregment));
				Message message = fragment.handler.obtainMessage();
				// Past week 40, a fixed over-term message replaces the count.
				if (weekAndDay[0] > 40) {
					message.obj = fragment.getString(R.string.pregment_over);
				} else {
					// Week and day are each shown minus one, and a value of 1 or less is left out.
					// Example: {5, 3} gives pregment, 4, week, plus, 2, day, while {1, 1} leaves
					// only the pregment prefix.
					if (weekAndDay[0] > 1) {
						sb.append(weekAndDay[0] - 1).append(
								fragment.getString(R.string.week));
					}
					if (weekAndDay[1] > 1) {
						if (weekAndDay[0] > 1) {
							sb.append(fragment.getString(R.string.plus));
						}
						sb.append(weekAndDay[1] - 1).append(
								fragment.getString(R.string.day));
					}
					message.obj = sb.toString();
				}
				message.sendToTarget();
			}
		}
	}

}
