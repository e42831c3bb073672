/*
 * Shows the user's consults in a list. initView hands MyConsultLoadTask to the shared pool.
 * handler runs a MyConsultHandler on the main thread for this screen's messages. Tapping a row
 * opens ConsultActivity with that row's doctor id.
 */
package com.melmenia.cqym.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
public class MyConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	LinearLayout progressLayout;
	ConsultAdapter adapter;
	/**
	 * Created with the activity, so it is never null. onItemClick reads it by list position, so it
	 * has to keep the same order as the rows shown.
	 */
	ArrayList<Consult> consults = new ArrayList<Consult>();
	/**
	 * Created with no Looper, so its messages are handled on the main thread that constructs the
	 * activity.
	 */
	Handler handler = new Handler(new MyConsultHandler(this));

	@Override
	protected void initView() {
		setContentView(R.layout.my_consult);
		findViewById(R.id.common_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		ThreadPools.execute(new MyConsultLoadTask(this));
	}

	/** A row opens the chat with that professor. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, ConsultActivity.class);
		intent.putExtra("professor_id", consults.get(position).getDoctorId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every queued message and callback, so none reaches the views after
		// the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
