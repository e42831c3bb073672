/*
 * Base for fragments that list one day's reminds in two columns, undone and received.
 * loadRemindsForDay hands a RemindLoadTask to ThreadPools. The task queues each built row on
 * handler, and BaseRemindHandler adds the row to undoLayout or receiveLayout. Subclasses must
 * therefore set both layouts before any load starts.
 */
package com.melmenia.cqym.view;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.Calendar;
import java.util.Date;

/**
 * 消息基类
 * 
 */
public abstract class BaseRemindFragment extends Fragment {

	/**
	 * Message codes read by BaseRemindHandler: 0 goes to undoLayout and 1 to receiveLayout, so
	 * both sides must stay in step.
	 */
	protected final int undoTab = 0;
	protected final int receiveTab = 1;

	/**
	 * RemindLoadTask only adds to this, so subclasses zero it before loading.
	 */
	protected int unreadCount;
	
	protected Handler handler = new Handler(new BaseRemindHandler(this));
	
	protected CompoundButton.OnCheckedChangeListener checkedListener = new RemindCheckedListener(this);
	
	protected LinearLayout undoLayout;
	protected LinearLayout receiveLayout;

	ICallback callback;
	
	public void setCallback(ICallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 获取日期范围
	 * 
	 * @param day
	 * @return
	 */
	protected String[] getDayRange(Date day) {
		String[] range = new String[2];

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		Date startDate = calendar.getTime();
		range[0] = DateUtil.formatDateTime(startDate);

		// The same calendar is reused, so the end keeps the start's date: a time at noon yields
		// 00:00:00 to 23:59:59 of that day.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		Date endDate = calendar.getTime();
		range[1] = DateUtil.formatDateTime(endDate);

		return range;
	}

	protected void loadRemindsForDay(Date date) {
		ThreadPools.execute(new RemindLoadTask(this, date));
	}
}
