/*
 * Routes a tap in the lower settings menu by comparing the row's current title with Function
 * names. It then clears the record, toggles push, checks for updates, changes the password or
 * opens the function's own activity.
 */
package com.melmenia.cqym.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.model.Function;
import com.melmenia.cqym.util.AppUtil;

//向下滑动的菜单的点击事件
class FuncSettingsClickListener implements AdapterView.OnItemClickListener {
	final FuncFragment fragment;

	FuncSettingsClickListener(FuncFragment funcfragment) {
		fragment = funcfragment;
	}

	public void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		String item = fragment.downTitles[position];
		if (Function.CLEAR_RECORD.getName().equals(item)) { // 清除聊天记录
			fragment.clearRecord();
		} else if (Function.CLOSE_MSG.getName().equals(item)
				|| fragment.getString(R.string.open_push).equals(item)) { // 关闭消息推送
			fragment.togglePush(position);
		} else if (Function.UPDATE.getName().equals(item)) { // 更新
			AppUtil.checkUpdate(fragment.getActivity(), null, true);
		} else if (Function.MODIFY_PWD.getName().equals(item)) { // 修改密码
			// Password change is the only settings entry gated on login; a guest gets a toast and
			// stays on this screen.
			if (!((BaseActivity) fragment.getActivity()).isLoggedIn()) {
				AppUtil.showToast(fragment.getActivity(),
						"登陆后才能修改密码");
			} else {
				Intent intent = new Intent(fragment.getActivity(),
						Function.valueOfName(item).getActivity());
				fragment.startActivity(intent);
			}
		} else {
			// Any other title must resolve through valueOfName to a Function whose activity can be
			// launched.
			Intent intent = new Intent(fragment.getActivity(),
					Function.valueOfName(item).getActivity());
			fragment.startActivity(intent);
		}
	}

}
