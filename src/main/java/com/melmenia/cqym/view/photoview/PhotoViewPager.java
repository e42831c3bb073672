/*
 * A plain ViewPager subclass for paging PhotoViews, with only a context constructor.
 */
package com.melmenia.cqym.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 放置PhotoView的ViewPager
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

}
