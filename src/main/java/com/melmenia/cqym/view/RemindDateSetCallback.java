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
		// result is a day of the current month. A lenient Calendar rolls over, e.g. day 31 in a
		// 30-day month gives the 1st of the next.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				(Integer) result);
		
		fragment.selectedDay = DateUtil.formatDate(calendar.getTime());
		fragment.showDayRemind(fragment.selectedDay);
	}

}
