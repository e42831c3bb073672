/*
 * Routes a tap in the upper function menu. The row's title is mapped to a Function. Share,
 * appointment, remind and notify work for every user. Any other function opens its own activity
 * only when the user is logged in; a guest gets a toast naming the function and is sent to
 * LoginActivity.
 */
package com.melmenia.cqym.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.model.Function;
import com.melmenia.cqym.util.AppUtil;

//向上滑动的菜单的点击事件
class FuncItemClickListener implements AdapterView.OnItemClickListener {
	final FuncFragment fragment;

	FuncItemClickListener(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The lookup uses the title shown at this position, so upTitles must hold names that
		// Function.valueOfName recognizes.
		Function function = Function
				.valueOfName(fragment.upTitles[position]);
		if (Function.SHARE.getName().equals(function.getName())) { // 分享
			// share_app's two placeholders are filled with the app name and a download link.
			AppUtil.shareText(fragment.getActivity(),
					String.format(fragment.getString(R.string.share_app),
							fragment.getString(R.string.app_name), "http://www.app-download.example/app.html"));
		} else if (Function.APPOINTMENT.getName()
				.equals(function.getName())) { // 产科挂号

			AppUtil.showToast(
					fragment.getActivity(),
					fragment.getString(R.string.obstetric_open));
		} else if (Function.REMIND.getName().equals(function.getName())) { // 提醒
			Intent intent = new Intent(fragment.getActivity(),
					RemindActivity.class);
			intent.putExtra("remind_type", 1);
			fragment.startActivity(intent);
		} else if (Function.NOTIFY.getName().equals(function.getName())) {
			fragment.startActivity((new Intent(fragment.getActivity(),
					NotifyActivity.class)));
		} else { // 非分享、提醒、挂号
			// The cast requires the host activity to extend BaseActivity.
			if (((BaseActivity) fragment.getActivity()).isLoggedIn()) {
				Intent intent = new Intent(fragment.getActivity(),
						function.getActivity());
				// COLLECT adds no extra; only COURSE adds course_tag 3 before the shared
				// startActivity below.
				if (Function.COLLECT.getName().equals(function.getName())) {
					// 我的收藏
				} else if (Function.COURSE.getName().equals(function.getName())) { // 课程
					intent.putExtra("course_tag", 3);
				}
				fragment.startActivity(intent);
			} else {
				// 游客
				AppUtil.showToast(
						fragment.getActivity(),
						String.format(
								fragment.getString(R.string.login_func),
								function.getName()));
				Intent intent = new Intent(fragment.getActivity(),
						LoginActivity.class);
				fragment.startActivity(intent);
			}
		}
	}

}
