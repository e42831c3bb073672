package com.melmenia.cqym.activity;

import android.os.Bundle;

import com.melmenia.cqym.R;
import com.melmenia.cqym.view.CourseListFragment;

/**
 * 我的课程: one CourseListFragment of the courses this user applied for, read from the local
 * store (course_type 3, sent here as the course_tag extra).
 */
public class MyCourseActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.my_course);
		findViewById(R.id.common_back).setOnClickListener(this);
		// The cached list has nothing to pull, so both pull directions stay off.
		Bundle args = new Bundle();
		args.putInt("course_type", getIntent().getIntExtra("course_tag", 3));
		CourseListFragment fragment = new CourseListFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.course_container, fragment).commit();
	}
}
