/*
 * Function-menu screen showing today's date, the user's avatar and login state, and two lists
 * whose rows come from string arrays mapped to icons through Function.valueOfName. onCreateView
 * builds views and adapters, onActivityCreated fetches the database, and onResume refreshes
 * avatar, login state and counts, relying on both having run. Row taps, confirmation replies, the
 * pregnancy-info load and handler messages are handled by helper classes constructed with this
 * fragment; the package-visible members are what those helpers can reach. Logging out clears
 * stored identity and dates, turns push back on and resets the header.
 */
package com.melmenia.cqym.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.HomeActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.adapter.FunctionAdapter;
import com.melmenia.cqym.database.AppDatabase;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.Function;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;
import com.melmenia.cqym.util.DateUtil;
import com.melmenia.cqym.util.ThreadPools;
import com.melmenia.cqym.view.expand.ExpandAllListView;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FuncFragment extends Fragment implements View.OnClickListener {

	private ImageView userIcon;
	private TextView loginStateText;
	/**
	 * Hidden when logged out; when logged in, refreshLoginState starts PregnancyInfoRunnable
	 * instead.
	 */
	TextView pragmentDate;
	private AppDatabase appDatabase;

	private FunctionAdapter upAdapter;
	FunctionAdapter downAdapter;
	/**
	 * Titles double as keys for Function.valueOfName; downTitles is also edited in place by
	 * togglePush before downAdapter is notified.
	 */
	String[] upTitles;
	String[] downTitles;

	/**
	 * Bound to the looper of the thread constructing the fragment, with messages handled by
	 * FuncHandler.
	 */
	Handler handler = new Handler(new FuncHandler(this));
	
	private AdapterView.OnItemClickListener upItemListener = new FuncItemClickListener(this);
	private AdapterView.OnItemClickListener downItemListener = new FuncSettingsClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.func, container, false);
		TextView currentDate = (TextView) view.findViewById(R.id.current_date);
		this.pragmentDate = (TextView) view.findViewById(R.id.pragment_date);
		this.userIcon = (ImageView) view.findViewById(R.id.user_icon);
		this.loginStateText = (TextView) view.findViewById(R.id.login_state);

		this.loginStateText.setOnClickListener(this);
		this.userIcon.setOnClickListener(this);

		currentDate.setText(DateUtil.formatDate(new Date()));

		ExpandAllListView upListView = (ExpandAllListView) view.findViewById(R.id.list_func_up);
		ExpandAllListView downListView= (ExpandAllListView) view.findViewById(R.id.list_func_down);

		upTitles = this.getResources().getStringArray(R.array.list_func_up);
		downTitles = this.getResources().getStringArray(R.array.list_func_down);
		upAdapter = new FunctionAdapter(getActivity(), upIcons(), upTitles);
		upListView.setAdapter(upAdapter);
		
		downAdapter = new FunctionAdapter(getActivity(), downIcons(), downTitles);
		downListView.setAdapter(downAdapter);
		
		upListView.setOnItemClickListener(upItemListener);
		upListView.setItemsCanFocus(true);

		downListView.setOnItemClickListener(downItemListener);
		downListView.setItemsCanFocus(true);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assigned here, after onCreateView; refreshUserIcon in onResume depends on it.
		appDatabase = AppDatabase.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		refreshUserIcon();
		refreshLoginState();
		// Counts reload on every resume, including the return from the login screen.
		upAdapter.loadCounts();
		super.onResume();
	}

	/**
	 * 刷新用户头像
	 */
	private void refreshUserIcon() {
		// Head path stored for the current user id; a blank result falls back to the default icon.
		String headPath = appDatabase.getHead(SharedPrefs.getUserId(getActivity()));
		if (AppUtil.isBlank(headPath)) {
			userIcon.setImageResource(R.drawable.home_func_user_icon_selector);
		} else {
			BitmapUtil.loadImage(getActivity(), userIcon, headPath, true);
		}
	}

	/**
	 * 刷新登陆状态
	 */
	private void refreshLoginState() {
		HomeActivity activity = (HomeActivity) getActivity();
		// Login state here comes from HomeActivity, while handleLoginClick decides by the stored
		// token.
		if (activity.isLoggedIn()) {
			loginStateText.setText(getString(R.string.logout));
			ThreadPools.execute(new PregnancyInfoRunnable(this));
		} else {
			loginStateText.setText(getString(R.string.unlogin));
			pragmentDate.setVisibility(View.GONE);
		}
	}


	private int[] upIcons() {
		int[] icons = new int[upTitles.length];
		// Each title is looked up by name, so icons line up index for index with the titles.
		for (int i = 0, len = icons.length; i < len; i++) {
			Function item = Function.valueOfName(upTitles[i]);
			icons[i] = item.getIcon();
		}
		return icons;
	}

	private int[] downIcons() {
		int[] icons = new int[downTitles.length];
		for (int i = 0, len = icons.length; i < len; i++) {
			Function item = Function.valueOfName(downTitles[i]);
			icons[i] = item.getIcon();
		}
		return icons;
	}
	
	/**
	 * position indexes downTitles. When push is on, closing it goes through a confirmation. When
	 * it is off, the setting is stored as enabled, push is registered and the title is switched.
	 */
	final void togglePush(int position) {
		if (SharedPrefs.isPushEnabled(getActivity())) {
			((BaseActivity) getActivity()).showConfirm(getString(R.string.close_push_msg), new ClosePushCallback(this, position), true);
		} else {
			// Stored first, since registerPush does nothing while push is disabled.
			SharedPrefs.setPushEnabled(getActivity(), true);
			((HomeActivity) getActivity()).registerPush();
			downTitles[position] = getString(R.string.close_push);
			downAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only asks; ClearRecordCallback receives the reply.
	 */
	final void clearRecord() {
		((BaseActivity)getActivity()).showConfirm(getString(R.string.clear_record), new ClearRecordCallback(this), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
		case R.id.login_state:
			handleLoginClick();
			break;
		default:
			break;
		}
	}
	
	private void handleLoginClick(){
		// A blank token opens the login screen; otherwise the logout confirmation is answered by
		// FuncRefreshCallback.
		if (AppUtil.isBlank(SharedPrefs.getToken(getActivity()))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			((HomeActivity) getActivity()).showConfirm(getString(R.string.logout_msg), new FuncRefreshCallback(this), true);
		}
	}

	final void logout() {
		// Identity and both dates are cleared, while push is reset to enabled rather than cleared.
		SharedPrefs.setUserId(getActivity(), null);
		SharedPrefs.setToken(getActivity(), null);
		SharedPrefs.setDueDate(getActivity(), null);
		SharedPrefs.setMenstrualDate(getActivity(), null);
		SharedPrefs.setPushEnabled(getActivity(), true);

		loginStateText.setText(getString(R.string.unlogin));
		userIcon.setImageResource(R.drawable.home_func_user_icon_selector);
		pragmentDate.setVisibility(View.GONE);

		((HomeActivity) getActivity()).stopHeart();
		if (((HomeActivity) getActivity()).callback != null) {
			((HomeActivity) getActivity()).callback.callBack(null);
		}
		upAdapter.notifyDataSetChanged();
	}

}
