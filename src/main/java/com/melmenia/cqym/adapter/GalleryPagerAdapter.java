package com.melmenia.cqym.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * Fragment pages that can be kept in step with a Gallery strip. Gallery selection moves the pager,
 * and page changes move the gallery selection and highlight.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter
		implements ViewPager.OnPageChangeListener, android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemSelectedListener{
	
	/**
	 * This is set when a gallery click starts the page change, so onPageSelected does not push the
	 * selection back into the gallery. It is cleared after every page selection.
	 */
	private boolean fromGallery = false;
	
	private ArrayList<GalleryPage> pages;
	
	private Activity activity;
	private ViewPager viewPager;
	
	private Gallery gallery;

	public GalleryPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());

		this.pages = new ArrayList<GalleryPage>();

		this.activity = activity;
		// A null pager is allowed. The adapter is then not attached, and gallery events do not
		// move any pages.
		if (viewPager != null){
			this.viewPager = viewPager;
			
			this.viewPager.setAdapter(this);
			this.viewPager.setOnPageChangeListener(this);
		}
	}

	public void addPage(Class<?> clazz, Bundle args) {
		GalleryPage page = new GalleryPage(this, clazz, args);
		pages.add(page);

		notifyDataSetChanged();
	}
	
	/**
	 * A null gallery is ignored and any gallery already bound is kept.
	 */
	public void bindGallery(Gallery gallery){
		if (gallery != null){
			gallery.setOnItemClickListener(this);
			gallery.setOnItemSelectedListener(this);

			this.gallery = gallery;
		}
	}

	@Override
	public Fragment getItem(int position) {
		GalleryPage page = pages.get(position);
		if (page.fragment == null) {
			page.fragment = Fragment.instantiate(activity,
					page.pageClass.getName(), page.args);
		}
		return page.fragment;
	}
	
	public void clearPages(){
		this.pages.clear();
		if (viewPager != null){
			this.viewPager.removeAllViewsInLayout();
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * Every page is reported as changed, so clearPages and addPage make the pager rebuild all
	 * pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		if (!fromGallery && gallery != null) {
			gallery.setSelection(position);
		}
		
		if (gallery != null){
			// The bound gallery's adapter must be a ProfessorAdapter; its highlighted cell follows
			// the page.
			ProfessorAdapter adapter = (ProfessorAdapter) gallery.getAdapter();
			adapter.setSelectedIndex(position);
		}
		
		fromGallery = false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (viewPager != null){
			viewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		fromGallery = true;
		if (viewPager != null) {
			viewPager.setCurrentItem(position, true);
		}
	}
}
