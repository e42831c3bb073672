package com.melmenia.cqym.activity;

import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.ConsultAdapter;
import com.melmenia.cqym.model.Consult;
import com.melmenia.cqym.util.ThreadPools;

import java.util.ArrayList;

/**
 * 我的咨询: the user's consults, loaded from the local database in the background.
 */
public class MyConsultActivity extends BaseActivity {
	ListView listView;
	LinearLayout progressLayout;
	ConsultAdapter adapter;
	ArrayList<Consult> consults = new ArrayList<Consult>();
	Handler handler = new Handler(new MyConsultHandler(this));

	@Override
	protected void initView() {
		setContentView(R.layout.my_consult);
		findViewById(R.id.common_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		ThreadPools.execute(new MyConsultLoadTask(this));
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so none reaches the handler after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
