/*
 * Shows two tabs, each a CourseListFragment for course type 1 or 2 with both header and footer
 * turned on. The first tab is selected at start, and the back button is wired to the shared click
 * handler.
 */
package com.melmenia.cqym.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.TabPagerAdapter;
import com.melmenia.cqym.view.CourseListFragment;

@SuppressLint("NewApi")
public class MomCourseActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.mom_course);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 2 keeps both course lists alive, so switching tabs does not reload them.
		viewPager.setOffscreenPageLimit(2);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, radioGroup, viewPager);
		pagerAdapter.setTabColors(getResources().getColor(R.color.common_bg_color_deep), getResources().getColor(R.color.common_title_select_color));
		// Each tab gets its own Bundle, and course_type is the only key that differs between the
		// two pages.
		Bundle bundle = new Bundle();
		bundle.putInt("course_type", 1);
		bundle.putBoolean("show_header", true);
		bundle.putBoolean("show_footer", true);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("course_type", 2);
		bundle2.putBoolean("show_header", true);
		bundle2.putBoolean("show_footer", true);
		pagerAdapter.addPage(CourseListFragment.class, bundle);
		pagerAdapter.addPage(CourseListFragment.class, bundle2);
		viewPager.setCurrentItem(0);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		View backBtn = findViewById(R.id.common_back);
		TextView titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText(getString(R.string.mom_course));
		backBtn.setOnClickListener(this);
	}

}
