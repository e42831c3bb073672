/*
 * Shows the about screen. It sets the title, builds the version line by formatting one string
 * resource into another, and makes the URL text open its own text as a link when tapped.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.util.AppUtil;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.about_us);
		View backView = findViewById(R.id.common_back);
		backView.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText(getString(R.string.about_us));
		TextView urlView = (TextView) findViewById(R.id.url);
		TextView version = (TextView) findViewById(R.id.app_version);
		version.setText(String.format(getString(R.string.app_about_version),
				getString(R.string.app_version)));
		urlView.setOnClickListener(this);
	}

	/**
	 * A tap on the URL opens the text shown and turns it white. Every click then goes on to the
	 * base handler, which is what handles the back view.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.url:
			TextView tv = (TextView) view;
			AppUtil.openUrl(context, tv.getText().toString());
			tv.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		super.onClick(view);
	}
}
