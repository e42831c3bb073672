/*
 * Hosts a three-tab "mom circle" screen, where each tab is a CircleListFragment for board type 1,
 * 2 or 3, and lets a logged-in user open the post editor for the board on the current tab. The tab
 * index is always the board type minus one, both when picking the starting tab and when building
 * the post request. The result of the post editor is stored in the public fields hasPosted and
 * selectedType.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.TabPagerAdapter;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.view.CircleListFragment;

public class MomCircleHomeActivity extends BaseActivity {

	private ViewPager viewPager;

	/**
	 * Set only from the post editor's result in onActivityResult.
	 */
	public boolean hasPosted = false; // 是否有发帖
	/**
	 * Board type of the last successful post, as 1 to 3. It is set only in onActivityResult; the
	 * starting tab uses a local variable of the same name.
	 */
	public int selectedType; // 发帖的版块

	@Override
	protected void initView() {
		setContentView(R.layout.mom_circle_home);
		// Board type from the caller, defaulting to 1; type 3 opens tab index 2.
		int selectedType = getIntent().getIntExtra("mom_circle_type", 1);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, radioGroup, viewPager);
		pagerAdapter.setTabColors(getResources().getColor(R.color.common_bg_color_deep), getResources().getColor(R.color.common_title_select_color));
		Bundle bundle = new Bundle();
		bundle.putInt("mom_circle_type", 1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("mom_circle_type", 2);
		Bundle bundle3 = new Bundle();
		bundle3.putInt("mom_circle_type", 3);
		pagerAdapter.addPage(CircleListFragment.class, bundle);
		pagerAdapter.addPage(CircleListFragment.class, bundle2);
		pagerAdapter.addPage(CircleListFragment.class, bundle3);
		// A limit of 3 keeps all three list fragments alive while swiping, so they are not
		// rebuilt.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(selectedType - 1);
		((RadioButton) radioGroup.getChildAt(selectedType - 1)).setChecked(true);
		View backBtn = findViewById(R.id.common_back);
		View postBtn = findViewById(R.id.to_post);
		TextView titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText(getString(R.string.mom_circle));
		
		postBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_post:
			goToPost();
			break;
		default:
			break;
		}
		// After the switch, every click, including back, is also passed to BaseActivity.onClick.
		super.onClick(v);
	}

	/**
	 * Logged-out users are sent to LoginActivity with a toast. Otherwise PostActivity opens with
	 * the current tab's board type; for example, tab index 1 becomes type 2.
	 */
	private void goToPost() {
		if (!isLoggedIn()) {
			startActivity(new Intent(context, LoginActivity.class));
			AppUtil.showToast(context, getString(R.string.login_post));
		} else {
			Intent intent = new Intent(context, PostActivity.class);
			intent.putExtra("mom_circle_type", viewPager.getCurrentItem() + 1);
			startActivityForResult(intent, 1010);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when both the request code and the result code are 1010.
		if (requestCode == 1010 && resultCode == 1010) {
			hasPosted = data.getBooleanExtra("post", false);
			if (hasPosted) {
				// Falls back to the current tab's board type if the result carries none.
				selectedType = data.getIntExtra("mom_circle_type", viewPager.getCurrentItem() + 1);
			}
		}
	}

}
