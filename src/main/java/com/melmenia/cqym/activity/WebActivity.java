/*
 * Shows the web page whose address comes in the intent's "url" extra. It turns on JavaScript,
 * attaches a WebActivityClient and sets the header title.
 */
package com.melmenia.cqym.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	TextView titleView;

	@Override
	protected void initView() {

		setContentView(R.layout.webview);
		View back = findViewById(R.id.common_back);
		titleView = (TextView) findViewById(R.id.common_title);
		back.setOnClickListener(this);
		String url = getIntent().getStringExtra("url");

		if (!AppUtil.isBlank(url)) {
			AppUtil.showToast(context, getString(R.string.web_loading));
			WebView webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebActivityClient(this));
			webview.loadUrl(url);
			// loadUrl only starts the load, so the title read just after it can still be blank; in
			// that case the app name is shown.
			if (AppUtil.isBlank(webview.getTitle())) {
				titleView.setText(getString(R.string.app_name));
			} else {
				titleView.setText(webview.getTitle());
			}
		} else {
			// A blank url leaves the web view unloaded and only shows an error toast.
			AppUtil.showToast(context, "url错误！");
		}
	}
}
