/*
 * Chat screen between the user and one professor. initView wires a pull-to-refresh scroll view, a
 * ChartView that builds chat rows, and a SendView with a PhotoPopup for text, voice and files. It
 * then starts loading stored messages, server history and doctor info. Row building runs on
 * ThreadPools and hands finished views to messageHandler as messages. The callback objects are
 * built with this activity. When unsentContents is not empty, the back key asks before leaving.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmenia.cqym.R;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.ChartView;
import com.melmenia.cqym.view.PhotoPopup;
import com.melmenia.cqym.view.SendResultListener;
import com.melmenia.cqym.view.SendView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class ConsultActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	LinearLayout chatLayout;
	SendView sendView;
	ScrollView scrollView;
	PullToRefreshScrollView refreshView;
	ChartView chartView;
	String professorId;
	String userId;
	String doctorHead;
	String userHead;
	int page = 0;
	/**
	 * Both maps come from chartView in initView.
	 */
	HashMap<Object, Integer> viewStates;
	HashMap<String, String> pathMap;
	HashSet<String> unsentContents;
	/**
	 * Message codes for messageHandler. appendConsult sends msgAppend with a finished chat row
	 * view in obj.
	 */
	static final int msgSystemPrompt = 101;
	static final int msgPrepend = 102;
	static final int msgAppend = 103;
	static final int msgClear = 104;
	static final int msgScroll = 105;
	int refreshInterval = 3000;
	boolean loading = false;
	private ICallback sendCallback = new ConsultResponseCallback(this);
	private SendResultListener uploadCallback = new ConsultUploadListener(this);
	/**
	 * The handler is created while the activity is constructed on the main thread, so its callback
	 * runs there even when messages come from pool threads.
	 */
	Handler messageHandler = new Handler(new ConsultHandler(this));
	private ICallback chartCallback = new ConsultErrorCallback(this);

	@Override
	protected void initView() {
		setContentView(R.layout.consult);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView = refreshView.getRefreshableView();
		// Pulling down reloads stored messages and pulling up fetches history. Both pass the
		// number of rows shown as the skip count.
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		professorId = getIntent().getStringExtra("professor_id");
		chatLayout = (LinearLayout) findViewById(R.id.consult_layout);
		View back = findViewById(R.id.common_back);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText(dataStore.getProfessorName(professorId));
		chartView = new ChartView(context);
		chartView.setSendCallback(chartCallback);
		chartView.setAnchorView(findViewById(R.id.consult_base_layout));
		viewStates = chartView.getStateMap();
		pathMap = chartView.getPathMap();
		unsentContents = new HashSet<String>();
		photoPopup = new PhotoPopup(context);
		photoPopup.setCallback(sendCallback);
		photoPopup.setCropEnabled(false);
		sendView = (SendView) findViewById(R.id.sendview);
		sendView.setCallback(sendCallback).setRecordVisible(true)
				.setAddFileVisible(true).setPhotoPopup(photoPopup)
				.setUploadCallback(uploadCallback);
		back.setOnClickListener(this);
		userId = SharedPrefs.getUserId(context);
		userHead = dataStore.getHead(userId);
		doctorHead = dataStore.getProfessorHead(professorId);
		// Each load starts with a skip of 0. Stored messages load on a pool thread, while history
		// and doctor info go over HTTP, so they can finish in any order.
		loadMessages(0);
		loadHistory(0);
		loadDoctorInfo();
		File dir = new File(StoragePaths.getAudioDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		int consultId = 0;
		String professorId = null;
		if (extras != null) {
			professorId = extras.getString("professor_id");
			consultId = extras.getInt("consult_id");
		}
		Bundle appExtras = BaseApplication.getInstance().extras;
		if (appExtras != null) {
			if (AppUtil.isBlank(professorId))
				professorId = appExtras.getString("professor_id");
			if (consultId == 0)
				consultId = appExtras.getInt("consult_id");
			BaseApplication.getInstance().extras = null;
		}
		// Same professor: only that consult is loaded through ConsultPageTask. A different or null
		// id takes the else branch, which replaces the professor, their head and info, and reloads
		// messages from 0.
		if (this.professorId.equals(professorId)) {
			ThreadPools.execute(new ConsultPageTask(this, consultId));
		} else {
			this.professorId = professorId;
			this.doctorHead = dataStore.getProfessorHead(professorId);
			loadDoctorInfo();
			loadMessages(0);
		}
	}

	/**
	 * Builds a local record of an outgoing message from the user: type 0, send status 1, marked
	 * dealt, stamped with the current time through DateUtil.
	 */
	Consult buildConsult(int cid, String content, int sendType) {
		Consult consult = new Consult();
		consult.setCid(cid);
		consult.setDoctorId(professorId);
		consult.setDeal(true);
		consult.setType(0);
		consult.setSendType(sendType);
		consult.setSendStatus(1);
		consult.setCreateTime(DateUtil.formatDateTime(new Date()));
		consult.setContent(content);
		return consult;
	}

	/**
	 * The URL carries only the token, user id and professor id. numToSkip goes to
	 * ConsultPageCallback, not to the server.
	 */
	private void loadHistory(int numToSkip) {
		new HttpRequestTask(context, new ConsultPageCallback(this, numToSkip))
				.executeOnExecutor(ThreadPools.taskPool,
						ApiUrls.getInstance().consultHistoryUrl(
								SharedPrefs.getToken(context), userId, professorId));
	}

	/**
	 * A consult that is not found posts nothing. A found one marks the conversation dealt, picks
	 * the head by type, and posts the new row to messageHandler. Type 1 uses the doctor's head.
	 * Type 2 uses the sender's head, or null when there is no sender. Any other type uses the
	 * user's head and shows the send status.
	 */
	final void appendConsult(int consultId) {
		Consult consult = dataStore.getConsult(userId, professorId, consultId);
		if (consult != null) {
			dataStore.markConsultDealt(professorId, userId);
			boolean showSendStatus = false;
			String head;
			switch (consult.getType()) {
			default:
				head = userHead;
				showSendStatus = true;
				break;
			case 1:
				head = doctorHead;
				break;
			case 2:
				head = (consult.getSendUser() == null) ? null : consult
						.getSendUser().getHead();
				break;
			}
			View view = chartView.createChatItem(head, consult.getType(),
					consult.getSendType(), consult.getContent(),
					consult.getCreateTime(), showSendStatus ? 1 : 0, 2);
			Message message = messageHandler.obtainMessage(msgAppend);
			message.obj = view;
			message.sendToTarget();
		}
	}

	/**
	 * The runnable runs on ThreadPools, not on the calling thread.
	 */
	final void loadMessages(final int numToSkip) {
		ThreadPools.execute(new ConsultLoadRunnable(this, numToSkip));
	}

	private void loadDoctorInfo() {
		// Doctor info is requested only when a network is available. Otherwise nothing happens and
		// the count stays as it was.
		if (AppUtil.isNetworkAvailable(context)) {
			new HttpRequestTask(context, new ConsultCountCallback(this))
					.executeOnExecutor(
							ThreadPools.taskPool,
							ApiUrls.getInstance().doctorInfoUrl(
									SharedPrefs.getToken(context), professorId));
		}
	}

	final TextView createSystemPrompt() {
		DisplayMetrics metrics = AppUtil.getDisplayMetrics(context);
		TextView systemUi = new TextView(context);
		systemUi.setText(getString(R.string.system_prompt));
		systemUi.setSelected(true);
		// The padding is 20dp turned into pixels: at a density of 2.0 it is 40 px on the left and
		// right.
		int padding = (int) (20 * metrics.density);
		systemUi.setPadding(padding, 0, padding, 0);
		return systemUi;
	}

	/**
	 * The row view must contain both progress ids. The spinner is shown and the failure mark
	 * hidden before sending. sendType comes from sendView and type is always 0, and
	 * ConsultSendCallback receives the spinner, text and row.
	 */
	void sendMessage(final String message, final View view) {
		View progress = view.findViewById(R.id.progress);
		View progressFailed = view.findViewById(R.id.progress_failed);
		progress.setVisibility(View.VISIBLE);
		progressFailed.setVisibility(View.GONE);
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("token", SharedPrefs.getToken(context));
		urlParams.put("userId", userId);
		urlParams.put("doctor", professorId);
		urlParams.put("content", message);
		urlParams.put("sendType", String.valueOf(sendView.getSendType()));
		urlParams.put("type", String.valueOf(0));
		HttpRequestTask task = new HttpRequestTask(context,
				new ConsultSendCallback(this, progress, message, view));
		task.setParams(urlParams);
		task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance()
				.sendConsultUrl());
	}

	/**
	 * The caller supplies sendType and content apart from the message text, and no progress views
	 * are touched here. ConsultUploadCallback receives all four.
	 */
	void sendMessageWithType(final String message, final int sendType,
			final String content, final View view) {
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("token", SharedPrefs.getToken(context));
		urlParams.put("userId", userId);
		urlParams.put("doctor", professorId);
		urlParams.put("content", content);
		urlParams.put("sendType", String.valueOf(sendType));
		urlParams.put("type", String.valueOf(0));
		HttpRequestTask task = new HttpRequestTask(context,
				new ConsultUploadCallback(this, view, message, sendType,
						content));
		task.setParams(urlParams);
		task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance()
				.sendConsultUrl());
	}

	@Override
	public void onBackPressed() {
		// Leaving with unsent content goes through a confirm dialog whose answer goes to
		// ConsultFinishCallback. With nothing unsent, the screen finishes at once.
		if (unsentContents.size() > 0) {
			showConfirm("信息未发送成功", "未发送成功的信息退出后将不能保存，确定要退出吗？", null,
					new ConsultFinishCallback(this), true);
		} else {
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Recording and audio playback stop whenever the screen stops being visible. System.gc is
		// only a hint to the runtime.
		if (sendView != null)
			sendView.stopRecording();
		if (chartView != null)
			chartView.stopAudio();
		System.gc();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pending handler messages are removed so that no queued row reaches this activity's views
		// after it is destroyed.
		if (chartView != null)
			chartView.releaseResources();
		if (messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Passes the number of rows shown as the skip count for stored messages.
		loadMessages(chatLayout.getChildCount());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Passes the number of rows shown as the skip count that ConsultPageCallback receives.
		loadHistory(chatLayout.getChildCount());
	}
}
