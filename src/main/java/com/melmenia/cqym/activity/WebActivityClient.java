/*
 * Keeps link navigation inside the same WebView, copying the current page title into the
 * activity's title view when it is not blank.
 */
package com.melmenia.cqym.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.cqym.util.AppUtil;

class WebActivityClient extends WebViewClient {

	final WebActivity activity;
	
	WebActivityClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!AppUtil.isBlank(view.getTitle())) {
			activity.titleView.setText(view.getTitle());
		}
		view.loadUrl(url);
		return true;
	}
}
