package com.melmenia.cqym.activity;

import com.melmenia.cqym.R;

/**
 * 我的挂号: the appointment function is not open yet, so this screen only says so.
 */
public class MyAppointmentActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.my_appointment);
		findViewById(R.id.common_back).setOnClickListener(this);
	}
}
