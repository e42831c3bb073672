package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.Function;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

/**
 * 我的收藏：收藏的课程和帖子分两栏显示，点击打开详情
 */
public class MyCollectActivity extends BaseActivity {
	/**
	 * 课程和帖子的行容器
	 */
	LinearLayout courseContainer, circleContainer;

	/**
	 * 两栏的标题，有内容时才显示
	 */
	View courseTab, circleTab;

	/**
	 * 加载进度布局
	 */
	View progressLayout;

	/**
	 * Rows are added by MyCollectHandler from MyCollectLoadTask's messages.
	 */
	Handler handler = new Handler(new MyCollectHandler(this));

	/**
	 * 行的内边距（像素），由加载任务设置
	 */
	int paddingH, paddingV;

	/**
	 * Every collected item, courses and circles mixed; a row's id is its index here.
	 */
	ArrayList<Object> dataList;

	@Override
	protected void initView() {
		setContentView(R.layout.my_collect);

		findViewById(R.id.common_back).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(Function.COLLECT.getName());

		courseContainer = (LinearLayout) findViewById(R.id.course_container);
		circleContainer = (LinearLayout) findViewById(R.id.circle_container);
		courseTab = findViewById(R.id.course_tab);
		circleTab = findViewById(R.id.circle_tab);
		progressLayout = findViewById(R.id.progress_layout);

		ThreadPools.execute(new MyCollectLoadTask(this));
	}

	/**
	 * Called on a pool thread; the row is attached later by the handler.
	 */
	View createCourseView(CourseInfo course) {
		return createRow(course.getName());
	}

	/**
	 * Called on a pool thread; the row is attached later by the handler.
	 */
	View createCircleView(MomCircle circle) {
		return createRow(circle.getTitle());
	}

	/**
	 * A row for the item just added to dataList.
	 */
	private View createRow(String text) {
		TextView row = new TextView(context);
		row.setId(dataList.size() - 1);
		row.setText(text);
		row.setTextColor(getResources().getColor(R.color.content_color));
		row.setTextSize(16);
		row.setSingleLine(true);
		row.setPadding(paddingH, paddingV, paddingH, paddingV);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View view) {
		if (view.getParent() == courseContainer) {
			CourseInfo course = (CourseInfo) dataList.get(view.getId());
			Intent intent = new Intent(context, MomCourseDetailActivity.class);
			intent.putExtra("course_id", course.getCid());
			intent.putExtra("course_type", course.getCourseType());
			startActivity(intent);
		} else if (view.getParent() == circleContainer) {
			MomCircle circle = (MomCircle) dataList.get(view.getId());
			Intent intent = new Intent(context, MomCircleDetailActivity.class);
			intent.putExtra("mom_circle_id", circle.getCid());
			startActivity(intent);
		}
		super.onClick(view);
	}
}
