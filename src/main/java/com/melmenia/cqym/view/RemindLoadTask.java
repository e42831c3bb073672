/*
 * Builds the rows for one day and queues them to the fragment's handler. Reminds are read from
 * AppDatabase by formatted date: received ones become numbered TextViews, and undone ones become
 * thing views from RemindActivity. The day's notifies are read between the getDayRange bounds and
 * all go to the received column. The unread total is reported last through the fragment's
 * callback.
 */
package com.melmenia.cqym.view;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.model.Remind;
import com.melmenia.cqym.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

class RemindLoadTask implements Runnable{
	
	private final Date date;
	
	final BaseRemindFragment fragment;
	
	RemindLoadTask(BaseRemindFragment fragment, Date date){
		this.fragment = fragment;
		this.date = date;
	}
	
	@Override
	public void run() {
		ArrayList<Remind> data = AppDatabase.getInstance(fragment.getActivity())
				.getRemindsByDate(DateUtil.formatDate(date));
		
		if (data != null && !data.isEmpty()) {
			// 已领取和未领取分别编号
			int receivedNum = 0;
			int undoNum = 0;
			for (int c = 0, size = data.size(); c < size; c++) {
				Remind remind = data.get(c);

				StringBuilder builder = new StringBuilder();
				Message message = null;
				// 已领取
				if (remind.isReceived()) {
					TextView receivedReminds = new TextView(fragment.getActivity());
					builder.append(++receivedNum).append("、")
							.append(remind.getContent());
					receivedReminds.setText(builder.toString());
					receivedReminds.setTextSize(16f);
					message = fragment.handler.obtainMessage(fragment.receiveTab);
					message.obj = receivedReminds;
				} else { // 未领取
					// 添加未读消息数
					if (!remind.isDeal()) {
						fragment.unreadCount++;
					}
					
					CompoundButton.OnCheckedChangeListener checkedListener = null;
					String day = DateUtil.formatDate(date);
					// Only today's rows get the checked listener; rows for other days are built
					// with null.
					if(DateUtil.formatDate(new Date()).equals(day)){
						checkedListener = fragment.checkedListener;
					}
					
					builder.append(++undoNum).append("、")
					.append(remind.getContent());
					
					// The cast needs the fragment to sit in a RemindActivity.
					View undoView = ((RemindActivity) fragment.getActivity())
							.createThingView(fragment.getActivity(), builder.toString(),
									remind.isDeal(), remind.getId(), checkedListener);
					
					message = fragment.handler.obtainMessage(fragment.undoTab);
					message.obj = undoView;
				}
				// Messages are queued in database order, so rows appear in list order.
				message.sendToTarget();
			}
		}
		
		// 读取当天的通知，每个通知都会在领取栏有一条记录
		String[] range = fragment.getDayRange(date);
		ArrayList<Notify> notifies = AppDatabase.getInstance(fragment.getActivity()).getNotifiesInRange(range[0], range[1]);
		if(notifies != null && !notifies.isEmpty()){
			// Numbering starts again at 1 for notifies and does not follow the received reminds in
			// the same column.
			int orderNum = 0;
			for(int c = 0, size = notifies.size(); c < size; c++){
				Notify notify = notifies.get(c);
				TextView receivedReminds = new TextView(fragment.getActivity());
				receivedReminds.setTextSize(16f);
				StringBuilder builder = new StringBuilder();
				builder.append(++orderNum).append("、")
				.append(notify.getTitle()).append("\n").append(notify.getContent());
				receivedReminds.setText(builder.toString());
				
				Message message = fragment.handler.obtainMessage(fragment.receiveTab);
				message.obj = receivedReminds;
				message.sendToTarget();
			}
		}
		
		// The count is boxed to Integer, which RemindUiRunnable casts back. It is sent once the
		// rows are queued, not once they are shown.
		if(fragment.callback != null){
			fragment.callback.callBack(fragment.unreadCount);
		}
	}

}
