/*
 * Shows the stored notices. initView hands NotifyLoadTask to the shared pool. handler, bound to
 * the main thread with a NotifyHandler callback, handles this screen's messages, and onDestroy
 * clears them.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.Notify;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

/**
 * 我的消息: the stored notices, loaded from the local database in the background.
 */
public class NotifyActivity extends BaseActivity {
	ListView listView;
	LinearLayout progressLayout;
	ArrayList<Notify> notifies = new ArrayList<Notify>();
	Handler handler = new Handler(new NotifyHandler(this));

	@Override
	protected void initView() {
		setContentView(R.layout.my_notify);
		findViewById(R.id.common_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		ThreadPools.execute(new NotifyLoadTask(this));
	}

	@Override
	protected void onDestroy() {
		// A null token removes every queued message, so none runs after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
