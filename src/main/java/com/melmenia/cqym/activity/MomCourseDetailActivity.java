/*
 * Shows one course in detail: cover image carousel, fees, deadline, lecturer, time and place,
 * reminder image, contents outline and forum posts. initView reads course_id and course_type from
 * the Intent, then starts loading both the course and its forum. When the network is down,
 * bindCourse and refreshForum run directly from the local store; otherwise HTTP tasks run on
 * ThreadPools.taskPool with callbacks built around this activity. The collect, apply, share and
 * more-posts buttons all go through onClick. The two Handlers are emptied in onStop.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.ImgViewPagerAdapter;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.database.StoragePaths;
import com.melmenia.cqym.downloader.ImageDownloadUtil;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.Img;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.Teacher;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

public class MomCourseDetailActivity extends BaseActivity implements OnPageChangeListener {

	protected final int stateIdle = 0, stateApplied = 2, stateFull = 3;

	/**
	 * Cover image carousel; its page changes drive the dot indicators through onPageSelected.
	 */
	private ViewPager courseViewPager; // 课程封面图
	private LinearLayout imageIndicatorLayout, lecturerLayout;
	private ImageView collectButton, warmPromptImage, lecturerIcon;
	private TextView collectedCount, applyLastTime, courseName, lecturerText, addressText, applyCostText, timeText, entryFeeText, entryLastTimeText, appliedCount, lecturerInfoText, titleText;
	private TextView applyButton;
	LinearLayout forumContainer, courseContent;
	TextView forumCount;

	private LinearLayout courseContentLayout;

	/**
	 * Mirrors dataStore.isApplied for this user and course; refreshed in bindCourse and after
	 * ApplyActivity returns.
	 */
	private boolean applied = false;
	/**
	 * Flipped locally by toggleCollect before any network call.
	 */
	boolean collected = false;

	final private int indexFirst = 0, indexSecond = 1;

	CourseInfo courseInfo;
	int courseType;

	/**
	 * Built at field initialisation, so it uses the Looper of the thread creating the activity.
	 * Pending work is cleared in onStop.
	 */
	Handler uiHandler = new Handler(new CourseDetailHandler(this));

	String userId;// 当前登录用户Id
	int courseId;
	/**
	 * Starts at 0 and is sent unchanged as the page number in the forum URL.
	 */
	int forumPageIndex;// 帖子列表当前页码
	/**
	 * Null unless set elsewhere; passed as-is to getForumUrl.
	 */
	String forumSort;

	@Override
	public void initView() {
		setContentView(R.layout.mom_course_detial);
		titleText = (TextView) findViewById(R.id.common_title);
		courseViewPager = (ViewPager) findViewById(R.id.course_viewpager);
		imageIndicatorLayout = (LinearLayout) findViewById(R.id.image_layout);
		lecturerLayout = (LinearLayout) findViewById(R.id.lecturer_layout);
		warmPromptImage = (ImageView) findViewById(R.id.warm_prompt_image);
		lecturerIcon = (ImageView) findViewById(R.id.lecturer_icon);
		appliedCount = (TextView) findViewById(R.id.course_applied);
		collectedCount = (TextView) findViewById(R.id.course_collected);
		applyLastTime = (TextView) findViewById(R.id.apply_lasttime);
		forumCount = (TextView) findViewById(R.id.forum_count);
		courseName = (TextView) findViewById(R.id.course_name);
		lecturerText = (TextView) findViewById(R.id.course_lecturer);
		forumContainer = (LinearLayout) findViewById(R.id.forum_container);
		View forumMoreButton = findViewById(R.id.forum_more);
		addressText = (TextView) findViewById(R.id.course_address);
		timeText = (TextView) findViewById(R.id.course_time);
		entryFeeText = (TextView) findViewById(R.id.course_entry_free);
		applyCostText = (TextView) findViewById(R.id.apply_cost);
		entryLastTimeText = (TextView) findViewById(R.id.entry_lasttime);
		lecturerInfoText = (TextView) findViewById(R.id.lecturer_info);
		courseContent = (LinearLayout) findViewById(R.id.course_content);
		courseContentLayout = (LinearLayout) findViewById(R.id.course_conent_layout);
		collectButton = (ImageView) findViewById(R.id.collect);
		applyButton = (TextView) findViewById(R.id.apply);
		forumMoreButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		courseViewPager.setOnPageChangeListener(this);

		View backBtn = findViewById(R.id.common_back);
		backBtn.setOnClickListener(this);
		// The praise icons are sized to 21dp squares; for example, density 2.0 gives 42px.
		// setCompoundDrawables in the praise listener needs these explicit bounds to draw them.
		praiseDrawable = context.getResources().getDrawable(R.drawable.priase);
		praisePressedDrawable = context.getResources().getDrawable(R.drawable.priase_pressed);
		int dimen = (int) (21 * AppUtil.getDisplayMetrics(context).density);
		praiseDrawable.setBounds(0, 0, dimen, dimen);
		praisePressedDrawable.setBounds(0, 0, dimen, dimen);
		drawablePadding = (int) context.getResources().getDimension(R.dimen.drawable_padding);
		// Both extras default to -1 if missing. courseType 2 selects the pregnant-class title; any
		// other value shows the latest-class title.
		courseId = getIntent().getIntExtra("course_id", -1);
		courseType = getIntent().getIntExtra("course_type", -1);
		// userId is cached once for the dataStore lookups, while the request URLs read the user id
		// from SharedPrefs again.
		userId = SharedPrefs.getUserId(context);
		loadCourse();
		// 加载论坛评论
		loadForum(true);

	}

	/**
	 * Shows a non-cancellable loading state, which bindCourse dismisses at its end. Offline, it
	 * binds from the store straight away; online, it fetches the course URL on the task pool.
	 */
	private void loadCourse() {
		showLoading(getString(R.string.course_update), false);
		if (!AppUtil.isNetworkAvailable(context)) {
			bindCourse();
		} else {
			HttpRequestTask courseTask = new HttpRequestTask(context, new CourseInfoCallback(this));
			String url = ApiUrls.getInstance().getCourseUrl(SharedPrefs.getUserId(context), courseId);
			courseTask.executeOnExecutor(ThreadPools.taskPool, url);
		}

	}

	/**
	 * Fills every course view from dataStore, so the store must already hold this course. Only the
	 * outline is filled off-thread; the rest is set synchronously.
	 */
	final void bindCourse() {
		applied = dataStore.isApplied(userId, courseId);
		collected = dataStore.isCollected(userId, courseId, 0);
		courseInfo = dataStore.getCourse(userId, courseId);
		titleText.setText((courseType == 2) ? getString(R.string.pregnant_class) : getString(R.string.latest_class));
		// The apply button is shown only when DateUtil.canApply allows it, and its label shows
		// whether this user has already applied.
		if (DateUtil.canApply(courseInfo)) {
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText(applied ? R.string.applied : R.string.apply);
		} else {
			applyButton.setVisibility(View.GONE);
		}
		setupImages(courseInfo.getImgs());
		appliedCount.setText(String.format(getString(R.string.apply_person), courseInfo.getApplyCount()));
		// 设置入场费和报名费需要缴纳的费用
		if (courseInfo.getPrice() == 0) {
			entryFeeText.setText(getString(R.string.free));
			applyCostText.setText(getString(R.string.free));
		} else {
			entryFeeText.setText(String.format(getString(R.string.entry_fee), courseInfo.getPrice()));
			applyCostText.setText(String.format(getString(R.string.fee), courseInfo.getPrice()));
		}
		// 报名截止时间
		entryLastTimeText.setText(String.format(getString(R.string.entry_last_time), DateUtil.normalizeDateTime(courseInfo.getBmTime())));
		// Remaining days before the registration deadline, computed by DateUtil.daysUntil from the
		// same bmTime shown above.
		applyLastTime.setText(String.format(getString(R.string.apply_lasttime), DateUtil.daysUntil(courseInfo.getBmTime())));

		collectButton.setImageResource(collected ? R.drawable.collect_pressed : R.drawable.collect);
		courseName.setText(courseInfo.getName());
		collectedCount.setText(String.format(getString(R.string.collect_person), courseInfo.getCollectNum()));
		// 获取讲师信息
		if (courseInfo.getTeacher() == null || courseInfo.getTeacher().isEmpty()) {
			lecturerLayout.setVisibility(View.GONE);
		} else {
			// Only the first teacher is shown, as name, job title and department joined by spaces.
			Teacher teacher = courseInfo.getTeacher().get(0);
			StringBuilder teacherDetail = new StringBuilder();
			teacherDetail.append(teacher.getName()).append(" ").append(teacher.getJobName()).append(" ").append(teacher.getDepartment());
			lecturerText.setText(String.format(getString(R.string.lecturer), teacherDetail.toString()));
			// Blank notes hide the whole lecturer block, including the name line just set.
			if (AppUtil.isBlank(teacher.getNotes())) {
				lecturerLayout.setVisibility(View.GONE);
			} else {
				lecturerInfoText.setText(teacher.getNotes());
			}
			if (!AppUtil.isBlank(teacher.getImg())) {
				// The teacher icon is downloaded only when an image id exists; it goes into the
				// icon directory.
				ImageDownloadUtil downloadUtil = new ImageDownloadUtil(context, StoragePaths.getIconDir());
				downloadUtil.loadImage(lecturerIcon, teacher.getImg(), false);
			}
		}
		// 设置上课地址和时间
		if (!AppUtil.isBlank(courseInfo.getClassAddress())) {
			addressText.setText(String.format(getString(R.string.address), courseInfo.getClassAddress()));
		}
		// The time line is built only when a class date exists. A date D with start S and end E
		// gives "D S~E"; without an end time, the "~" part is left out.
		if (!AppUtil.isBlank(courseInfo.getClassDate())) {
			StringBuilder timeDetail = new StringBuilder();
			if (!AppUtil.isBlank(courseInfo.getClassDate())) {
				timeDetail.append(courseInfo.getClassDate()).append(" ");
			}
			if (!AppUtil.isBlank(courseInfo.getClassTime())) {
				timeDetail.append(DateUtil.formatTime(courseInfo.getClassTime()));
			}
			if (!AppUtil.isBlank(courseInfo.getClassEndTime())) {
				timeDetail.append("~").append(DateUtil.formatTime(courseInfo.getClassEndTime()));
			}
			timeText.setText(String.format(getString(R.string.time), timeDetail.toString()));
		}
		// 设置温馨提示
		if (!AppUtil.isBlank(courseInfo.getReminderId())) {
			// The reminder image uses the image directory with caching enabled and setMaxSize(-1).
			ImageDownloadUtil downloadUtil = new ImageDownloadUtil(context, StoragePaths.getImageDir());
			downloadUtil.setCacheEnabled(true).setMaxSize(-1);
			downloadUtil.loadImage(warmPromptImage, courseInfo.getReminderId(), false);
		}
		// 设置课程目录
		if (courseInfo.getContent() == null || courseInfo.getContent().isEmpty()) {
			courseContentLayout.setVisibility(View.GONE);
		} else {
			// Old outline rows are removed before CourseContentRunnable is queued, so a second
			// bind does not duplicate them.
			courseContent.removeAllViews();
			ThreadPools.execute(new CourseContentRunnable(this));
		}
		dismissLoading();
	}

	/**
	 * With no images, the whole carousel container is hidden and no indicators are built.
	 */
	private void setupImages(ArrayList<Img> imgs) {
		if (imgs == null || imgs.isEmpty()) {
			findViewById(R.id.course_viewpager_layout).setVisibility(View.GONE);
			return;
		}
		ImgViewPagerAdapter pagerAdapter = new ImgViewPagerAdapter(context, imgs);
		courseViewPager.setAdapter(pagerAdapter);
		// 设置图标提示
		int pagerIndicatorCount = imgs.size();
		DisplayMetrics displayMetrics = AppUtil.getDisplayMetrics(context);
		// Each dot is 19dp square with 5dp padding; at density 3 that is 57px with 15px padding.
		int indicatorDimen = (int) (19 * displayMetrics.density);
		int indicatorPadding = (int) (5 * displayMetrics.density);
		imageIndicatorLayout.removeAllViews();
		for (int i = 0; i < pagerIndicatorCount; i++) {
			ImageView imageIndicator = new ImageView(context);
			imageIndicator.setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);
			imageIndicator.setImageResource(R.drawable.radio);
			imageIndicatorLayout.addView(imageIndicator, new ViewGroup.LayoutParams(indicatorDimen, indicatorDimen));
		}
		((ImageView) imageIndicatorLayout.getChildAt(0)).setImageResource(R.drawable.radio_checked);
	}

	/**
	 * Offline, it shows stored posts through refreshForum. Online, it requests page forumPageIndex
	 * with forumSort, and isRefresh is handed to the callback.
	 */
	private void loadForum(boolean isRefresh) {
		if (!AppUtil.isNetworkAvailable(context)) {
			refreshForum();
		} else {
			HttpRequestTask forumListTask = new HttpRequestTask(context, new CourseForumListCallback(this, isRefresh));
			String url = ApiUrls.getInstance().getForumUrl(SharedPrefs.getUserId(context), courseId, forumPageIndex, forumSort);
			forumListTask.executeOnExecutor(ThreadPools.taskPool, url);
		}
	}

	private final int msgUpdateCourse = 10, msgUpdateForum = 11, msgUpdatePraise = 12, msgUpdateCollect = 13, msgUpdateApply = 14, msgUpdateImages = 15;

	Drawable praiseDrawable, praisePressedDrawable;

	int drawablePadding;

	Handler forumHandler = new Handler(new CourseForumHandler(this));

	public void refreshForum() {
		ThreadPools.execute(new CourseForumLoadRunnable(this));
	}

	 /**
	  * Attached to post praise buttons whose tag holds the Msg and which must be TextViews. A
	  * non-zero praise value means already praised. The count, icon and flag change only when
	  * praise(...) returns true; for example, a praised post with count 5 becomes 4 with praise 0.
	  * The new state is then written to AppDatabase.
	  */
	 OnClickListener praiseClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Msg msg = (Msg) view.getTag();
			boolean isPraised = msg.getPraise() != 0;
			if (praise(isPraised, msg.getTid())) {
				int praiseCount = isPraised ? msg.getPraiseCount() - 1 : msg.getPraiseCount() + 1;
				TextView text = (TextView) view;
				text.setText(String.valueOf(praiseCount));
				msg.setPraiseCount(praiseCount);
				msg.setPraise(isPraised ? 0 : 1);
				if (isPraised) {
					text.setCompoundDrawables(praiseDrawable, null, null, null);
				} else {
					text.setCompoundDrawables(praisePressedDrawable, null, null, null);
				}
				AppDatabase.getInstance(context).updatePraise(msg.getTid(), msg.getPraise(), msg.getPraiseCount(), true);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply:
			applyCourse();
			break;
		case R.id.share:
			shareCourse();
			break;
		case R.id.collect:
			toggleCollect();
			break;
		// Opens the full forum, passing the course type from courseInfo, so it relies on
		// bindCourse having run.
		case R.id.forum_more: {
			Intent forumIntent = new Intent(context, MomForumActivity.class);
			forumIntent.putExtra("course_id", courseId);
			forumIntent.putExtra("msg_type", courseInfo.getCourseType());
			startActivity(forumIntent);
			break;
		}
		default:
			break;
		}
		// Every click is also passed to BaseActivity.onClick after the switch.
		super.onClick(v);
	}

	private void toggleCollect() {
		if (!isLoggedIn()) {
			startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, getString(R.string.login_collect));
		} else {
			// The state is flipped and shown at once. Only the collect direction sends a request,
			// through getCollectUrl with no callback; cancelling shows its toast without one.
			// CourseCollectRunnable then runs on the pool in both cases.
			collected = !collected;
			if (collected) {
				AppUtil.showToast(context, getString(R.string.collect_success));
				HttpRequestTask collectTask = new HttpRequestTask(context, null);
				collectTask.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getCollectUrl(courseInfo.getCid()));
			} else {
				AppUtil.showToast(context, getString(R.string.collect_cancel_success));
			}
			collectButton.setImageResource(collected ? R.drawable.collect_pressed : R.drawable.collect);
			ThreadPools.execute(new CourseCollectRunnable(this));
		}
	}

	/**
	 * Needs login. ApplyActivity receives the course's cid and returns under request code 201.
	 */
	private void applyCourse() {
		if (!isLoggedIn()) {
			startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, getString(R.string.login_apply));
		} else {
			Intent applyIntent = new Intent(context, ApplyActivity.class);
			applyIntent.putExtra("course_id", courseInfo.getCid());
			startActivityForResult(applyIntent, 201);
		}
	}

	/**
	 * 分享课程
	 */
	private void shareCourse() {
		// Any failure while building or sending the share text is swallowed, so the user sees
		// nothing.
		try {
			// 获取分享地址
			AppUtil.shareText(context, String.format(getString(R.string.share_course), ApiUrls.getInstance().getShareUrl()));
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for request 201 re-reads the applied state from dataStore and relabels
		// the button.
		if (requestCode == 201) {
			applied = dataStore.isApplied(userId, courseId);
			if (applied) {
				applyButton.setText(getString(R.string.applied));
			} else {
				applyButton.setText(getString(R.string.apply));
			}
		}
	}

	@Override
	protected void onStop() {
		// Removes all queued messages and callbacks so no pending update reaches views after the
		// activity stops.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (forumHandler != null) {
			forumHandler.removeCallbacksAndMessages(null);
		}
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 设置pager提示的显示状态
		updateIndicator(position);
	}

	/**
	 * Checks the dot at the selected position and unchecks the rest; a position beyond the dot
	 * count leaves every dot unchecked.
	 */
	private void updateIndicator(int position) {
		int count = imageIndicatorLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView image = (ImageView) imageIndicatorLayout.getChildAt(i);
			if (position == i) {
				image.setImageResource(R.drawable.radio_checked);
			} else {
				image.setImageResource(R.drawable.radio);
			}
		}
	}

}
