package com.melmenia.cqym.activity;

import android.os.Handler;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.MomForumAdapter;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.SendView;
import com.melmenia.cqym.view.pull.PullListener;
import com.melmenia.cqym.view.pull.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The whole forum of one course, newest first, with praise toggles and a send bar. Pulling up
 * loads more messages.
 */
public class MomForumActivity extends BaseActivity implements PullListener {

	int courseId;
	int msgType;

	/**
	 * Server page offset: the number of messages received since the last reset.
	 */
	int offset;

	/**
	 * Server sort key: the create time of the first message received since the last reset.
	 */
	String sort;

	ArrayList<Msg> msgList;
	MomForumAdapter adapter;
	PullToRefreshListView pullRefreshList;
	ListView listView;

	private Handler handler = new Handler(new MomForumMessageHandler(this));

	@Override
	protected void initView() {
		setContentView(R.layout.mom_forum);
		findViewById(R.id.common_back).setOnClickListener(this);
		courseId = getIntent().getIntExtra("course_id", -1);
		msgType = getIntent().getIntExtra("msg_type", -1);
		((SendView) findViewById(R.id.send_view)).setCallback(new ForumPostCallback(this));

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.setPullEnabled(false, true);
		pullRefreshList.setOnRefreshListener(this);
		listView = (ListView) pullRefreshList.getRefreshableView();
		msgList = new ArrayList<Msg>();
		adapter = new MomForumAdapter(context, msgList);
		listView.setAdapter(adapter);
		loadMore(0, 9, false);
	}

	/**
	 * Offline, the cached messages from start are shown at once. Online, the next server page is
	 * requested first, and the shown range then grows by the messages received. scroll moves the
	 * list to its end afterwards.
	 */
	final void loadMore(int start, int count, boolean scroll) {
		if (!AppUtil.isNetworkAvailable(context)) {
			postFillMsgs(start, count, scroll);
		} else {
			HttpRequestTask task = new HttpRequestTask(context, new MomForumLoadCallback(this, start, count, scroll));
			String url = ApiUrls.getInstance().getForumUrl(SharedPrefs.getUserId(context), courseId, offset, sort);
			task.executeOnExecutor(ThreadPools.taskPool, url);
		}
	}

	/**
	 * Callable from any thread; fillMsgs runs on the UI thread.
	 */
	final void postFillMsgs(int start, int count, boolean scroll) {
		runOnUiThread(new MomForumRefreshTask(this, start, count, scroll));
	}

	/**
	 * Shows the cached messages from start, replacing the list when start is 0.
	 */
	final void fillMsgs(int start, int count, boolean scroll) {
		if (start == 0) {
			msgList.clear();
		}
		ArrayList<Msg> msgs = dataStore.getMsgs(courseId, start, count, true);
		if (msgs != null) {
			msgList.addAll(msgs);
		}
		handler.obtainMessage(0, scroll ? 1 : 0, 0).sendToTarget();
	}


	@Override
	public void onRefresh(boolean enabled) {
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Online reloads from 0 over the shown count plus the next server page. Offline appends the
	 * next cached page.
	 */
	@Override
	public void onLoadMore(boolean enabled) {
		if (!enabled) {
			pullRefreshList.onRefreshComplete();
		} else if (AppUtil.isNetworkAvailable(context)) {
			loadMore(0, msgList.size(), true);
		} else {
			postFillMsgs(msgList.size(), 9, true);
		}
	}
}
