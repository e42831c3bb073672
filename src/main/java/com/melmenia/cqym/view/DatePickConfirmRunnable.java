/*
 * Confirms the date popup: it reads year, month and day from the picker chosen by selectedType and
 * formats them into pendingDate. It then stores both the menstrual and due dates, rebuilds the
 * weekly reminders from the menstrual date, and finally notifies the popup's callback.
 */
package com.melmenia.cqym.view;

import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.util.DateUtil;

//确定
class DatePickConfirmRunnable implements Runnable {
	final DatePickerPopup datePicker;

	DatePickConfirmRunnable(DatePickerPopup datepickerpopup) {
		datePicker = datepickerpopup;
	}

	@Override
	public void run() {
		int year, month, day;
		if (datePicker.selectedType == 1) {
			year = datePicker.menstrualPicker.getYear();
			// DatePicker months start at 0, so January reads 0 and is stored as 1.
			month = datePicker.menstrualPicker.getMonth() + 1;
			day = datePicker.menstrualPicker.getDayOfMonth();
		} else {
			year = datePicker.duedatePicker.getYear();
			month = datePicker.duedatePicker.getMonth() + 1;
			day = datePicker.duedatePicker.getDayOfMonth();
		}
		datePicker.pendingDate = DateUtil
				.formatYmd(year, month, day);
		// Either choice stores both dates, deriving the other with shiftByTerm. true turns a
		// menstrual date into a due date; false does the reverse.
		if (datePicker.selectedType == 1) { // 月经周期
			// 修改过的要重新创建提醒
			DateUtil.createWeeklyReminders(datePicker.context,
					datePicker.pendingDate);
			SharedPrefs.setMenstrualDate(
					datePicker.context,
					datePicker.pendingDate);
			SharedPrefs.setDueDate(
					datePicker.context,
					DateUtil.shiftByTerm(
							datePicker.pendingDate, true));
		} else { // 预产期
			String menstrualDate = DateUtil.shiftByTerm(
					datePicker.pendingDate, false);
			SharedPrefs.setMenstrualDate(
					datePicker.context, menstrualDate);
			// Reminders are always built from a menstrual date, here the one derived from the
			// chosen due date.
			DateUtil.createWeeklyReminders(
					datePicker.context, menstrualDate);
			SharedPrefs.setDueDate(datePicker.context,
					datePicker.pendingDate);
		}
		// The callback is optional and receives null rather than the chosen date.
		if (datePicker.callback != null) {
			datePicker.callback.callBack(null);
		}
	}
}
