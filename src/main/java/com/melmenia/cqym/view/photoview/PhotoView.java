/*
 * Puts the library's zoomable PhotoView in this package, adding only the constructor used by
 * layouts.
 */
package com.melmenia.cqym.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片视图，基于uk.co.senab.photoview的PhotoView
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
