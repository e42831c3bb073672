package com.melmenia.cqym.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One gallery page's fragment class and arguments, plus the fragment once getItem has created it.
 */
class GalleryPage {

	Fragment fragment;

	Class<?> pageClass;
	Bundle args;

	final GalleryPagerAdapter owner;

	public GalleryPage(GalleryPagerAdapter owner, Class<?> clazz, Bundle args) {
		this.owner = owner;

		this.pageClass = clazz;
		this.args = args;
	}
}
