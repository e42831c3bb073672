package com.melmenia.cqym.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Keeps a ViewPager and a RadioGroup of tabs in step. Swiping checks the matching radio button,
 * checking a button moves the pager, and the current tab gets the selected background.
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener{
	
	private int normalColor;
	private int selectedColor;
	
	private ArrayList<TabPage> pages;
	
	private Activity activity;
	private RadioGroup tabGroup;
	private ViewPager viewPager;

	/**
	 * The group must have at least one child, and every child must be a RadioButton, in the same
	 * order as pages are added.
	 */
	public TabPagerAdapter(FragmentActivity activity, RadioGroup tabGroup, 
			ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		
		this.pages = new ArrayList<TabPage>();
		
		this.activity = activity;
		this.tabGroup = tabGroup;
		this.viewPager = viewPager;
		
		this.viewPager.setCurrentItem(0);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
		this.tabGroup.setOnCheckedChangeListener(this);
		this.tabGroup.getChildAt(0).setSelected(true);
		this.tabGroup.setClickable(true);
		
		// Both colours are still 0 (transparent) here. Colours passed to setTabColors later only
		// show on the next selection.
		highlightTab(0);
	}
	
	public void setTabColors(int normal, int selected){
		normalColor = normal;
		selectedColor = selected;
	}
	
	public void addPage(Class<?> clazz, Bundle args){
		TabPage page = new TabPage(this, clazz, args);
		pages.add(page);
		
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
		
		highlightTab(position);
	}

	@Override
	public Fragment getItem(int position) {
		TabPage page = pages.get(position);
		// Each fragment is created once and kept on its TabPage, so later calls return the same
		// instance.
		if (page.fragment == null){
			page.fragment = Fragment.instantiate(activity, page.pageClass.getName(), page.args);
		}
		return page.fragment;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View view = group.findViewById(checkedId);
		// The tab index is the button's position among the group's children, not its view id.
		int select = group.indexOfChild(view);
		
		viewPager.setCurrentItem(select);
		
		highlightTab(select);
	}
	
	private void highlightTab(int index){
		for (int i = 0, j = tabGroup.getChildCount(); i < j; i++){
			RadioButton tab = (RadioButton) tabGroup.getChildAt(i);
			if (i == index){
				tab.setBackgroundColor(selectedColor);
			} else {
				tab.setBackgroundColor(normalColor);
			}
		}
	}

	/**
	 * Every page is reported as changed, so notifyDataSetChanged after addPage rebuilds all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
