/*
 * Shows the notes for the current pregnancy week. Once the activity is created, loadData runs
 * showWeekNotify on a ThreadPools thread. That method derives the week from the stored menstrual
 * date and reads that week's WeekNotify from AppDatabase. It builds a bold titled TextView with an
 * icon for each title, followed by one TextView per content line, and sends each view to handler.
 * WeekNotifyHandler then adds the views to weekContainer in the order they were sent. onDestroy
 * drops pending messages and clears handler.
 */
package com.melmenia.cqym.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.WeekNotify;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

// 第几周提醒
public class WeekNotifyFragment extends Fragment {
	private AppDatabase cacheManager;
	/**
	 * Built with the looper of the thread that creates the fragment, so views sent from the pool
	 * thread are attached on that thread.
	 */
	private Handler handler = new Handler(new WeekNotifyHandler(this));
	LinearLayout weekContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.week_notify, container, false);
		weekContainer = (LinearLayout) root.findViewById(R.id.week_container);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadData();
	}

	private void loadData() {
		cacheManager = AppDatabase.getInstance(getActivity());

		// 读缓存
		ThreadPools.execute(new WeekNotifyLoader(this));
	}

	final void showWeekNotify() {
		String menstrualDate = SharedPrefs.getMenstrualDate(getActivity());
		// A missing menstrual date only shows a toast asking the user to set it.
		if (AppUtil.isBlank(menstrualDate)) {
			AppUtil.showToast(getActivity(),
					getString(R.string.set_menstrual));
		} else {
			int[] weekAndDay = DateUtil.getWeekAndDay(menstrualDate);
			if (weekAndDay != null) {

				WeekNotify weekNotify = AppDatabase.getInstance(getActivity())
						.getWeekNotify(String.valueOf(weekAndDay[0]));
				DisplayMetrics metrics = AppUtil.getDisplayMetrics(getActivity());
				// The icon is 10 dp: at density 2.0 it is 20 px, and whitePadding below becomes 16
				// px.
				int imageWidth = (int) (10 * metrics.density);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to an
				// imageWidth square before use; every title shares this one instance.
				Drawable remindImage = getResources().getDrawable(
						R.drawable.remind_selected);
				// 调整图片大小
				remindImage.setBounds(0, 0, imageWidth, imageWidth);
				int leftPadding = (int) getResources().getDimension(
						R.dimen.common_marginleft);
				int textColor = getResources().getColor(
						R.color.common_title_bg_color);

				int whitePadding = (int) (8 * metrics.density);
				int topPadding = (int) (1 * metrics.density);
				if (weekNotify != null) {
					ArrayList<String> titles = weekNotify.getTitles();
					TextView textView = null;

					if (titles != null) {
						// Each title is paired with the contents list at the same index, so
						// getContents must have at least as many entries as titles.
						for (int i = 0; i < titles.size(); i++) {
							// 内容
							ArrayList<String> contents = weekNotify
									.getContents().get(i);
							textView = new TextView(getActivity());
							textView.setPadding(0, topPadding, 0, topPadding);
							textView.setText(titles.get(i));
							textView.setTextColor(textColor);
							textView.setTextSize(16);
							textView.setCompoundDrawablePadding(leftPadding);
							textView.setCompoundDrawables(remindImage, null,
									null, null);
							textView.getPaint().setFakeBoldText(true);
							// Messages are queued in creation order, so each title is added before
							// its content lines.
							Message titleMsg = handler.obtainMessage();
							titleMsg.obj = textView;
							titleMsg.sendToTarget();
							for (int j = 0; j < contents.size(); j++) { // 内容选项
								textView = new TextView(getActivity());
								textView.setText(contents.get(j));
								textView.setPadding(whitePadding, 0, 0, 0);
								textView.setTextSize(16);
								Message itemMsg = handler.obtainMessage();
								itemMsg.obj = textView;
								itemMsg.sendToTarget();
							}

						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// After the queue is cleared, handler becomes null. A loader still running then fails when
		// it next obtains a message, and WeekNotifyLoader only prints that exception.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

}
