/*
 * Lists the share targets from a string array resource, turning each name into a Share through
 * valueOfName. Tapping a row shows a toast with that target's name. The cancel view forwards its
 * click to the back view.
 */
package com.melmenia.cqym.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.ShareAdapter;
import com.melmenia.cqym.model.Share;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

/**
 * 分享页面
 */
public class ShareActivity extends BaseActivity
		implements OnItemClickListener {
	/**
	 * 可分享的列表
	 */
	private ArrayList<Share> shares;
	
	@Override
	protected void initView() {
		setContentView(R.layout.share);
		
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ShareAdapter(context, loadShares()));
		listView.setOnItemClickListener(this);
		
		View backView = findViewById(R.id.common_back);
		backView.setOnClickListener(this);
		
		findViewById(R.id.cancel).setOnClickListener(
				new ShareCancelClickListener(this, backView));
	}
	
	private ArrayList<Share> loadShares() {
		// The list is kept in a field so onItemClick can look up entries by position, in the same
		// order the adapter shows them.
		shares = new ArrayList<Share>();
		String[] array = getResources().getStringArray(R.array.shares);
		
		int count = array.length;
		for(int i = 0; i < count; i++) {
			shares.add(Share.valueOfName(array[i]));
		}
		
		return shares;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppUtil.showToast(context, shares.get(position).getName());
	}
}
