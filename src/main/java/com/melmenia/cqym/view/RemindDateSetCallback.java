package com.melmenia.cqym.view;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.DateUtil;

import java.util.Calendar;

class RemindDateSetCallback implements ICallback{
	
	final RemindFragment fragment;
	
	RemindDateSetCallback(RemindFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void callBack(Object result) {
		// 设置当前选择的时间
		Calendar calendar = Calendar.getInstance();
		// result is a day of the shown week, which holds today; a day more than a week from
		// today's number belongs to the month before or after.
		int day = (Integer) result, today = calendar.get(Calendar.DAY_OF_MONTH);
		if (day - today > 7)
			calendar.add(Calendar.MONTH, -1);
		else if (today - day > 7)
			calendar.add(Calendar.MONTH, 1);
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				day);
		
		fragment.selectedDay = DateUtil.formatDate(calendar.getTime());
		fragment.showDayRemind(fragment.selectedDay);
	}

}
