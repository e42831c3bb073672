/*
 * Defines the entries of a personal-center menu, each pairing a drawable icon, a Chinese label and
 * the Activity class it opens. Lookups by label go through valueOfName, which compares only the
 * label string.
 */
package com.melmenia.cqym.model;

import android.app.Activity;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.AboutUsActivity;
import com.melmenia.cqym.activity.ModifyPasswordActivity;
import com.melmenia.cqym.activity.MyAppointmentActivity;
import com.melmenia.cqym.activity.MyCollectActivity;
import com.melmenia.cqym.activity.MyConsultActivity;
import com.melmenia.cqym.activity.MyCourseActivity;
import com.melmenia.cqym.activity.NotifyActivity;
import com.melmenia.cqym.activity.RemindActivity;
import com.melmenia.cqym.activity.ShareActivity;
import com.melmenia.cqym.activity.SuggestActivity;
import com.melmenia.cqym.activity.ZoneActivity;

public enum Function {
	
	ACCOUNT(R.drawable.account, "账号管理", ZoneActivity.class),
	REMIND(R.drawable.my_remind, "我的提醒", RemindActivity.class),
	COURSE(R.drawable.my_course, "我的课程", MyCourseActivity.class),
	APPOINTMENT(R.drawable.my_appointment, "我的挂号", MyAppointmentActivity.class),
	CONSULT(R.drawable.my_consult, "我的咨询", MyConsultActivity.class),
	COLLECT(R.drawable.my_collect, "我的收藏", MyCollectActivity.class),
	NOTIFY(R.drawable.my_notify, "我的消息", NotifyActivity.class),
	SHARE(R.drawable.friends_share, "邀请好友", ShareActivity.class),
	/**
	 * CLEAR_RECORD, CLOSE_MSG and UPDATE carry a null activity, so getActivity returns null for
	 * these three entries and no screen class is attached to them.
	 */
	CLEAR_RECORD(R.drawable.clear_charts, "清空消息记录", null),
	CLOSE_MSG(R.drawable.close_push, "关闭消息推送", null),
	MODIFY_PWD(R.drawable.modify_pwd, "修改密码", ModifyPasswordActivity.class),
	UPDATE(R.drawable.update, "检查更新", null),
	SUGGEST(R.drawable.suggest, "意见建议", SuggestActivity.class),
	ABOUT_US(R.drawable.about_us, "关于我们", AboutUsActivity.class);

	private int icon;

	private String name;
	
	private Class<? extends Activity> activity;

	private Function(int icon, String name, Class<? extends Activity> activity) {
		this.icon = icon;
		this.name = name;
		this.activity = activity;
	}

	/**
	 * @return the icon
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the activity
	 */
	public Class<? extends Activity> getActivity() {
		// May be null, as for the three entries without a target screen.
		return activity;
	}

	/**
	 * 通过功能名称返回具体的功能
	 */
	public static Function valueOfName(String name) {
		// Linear scan in declaration order; the labels are all distinct, so at most one entry can
		// match.
		for (Function f : values()) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		// Returned for an unknown label and for a null name, since equals(null) is false.
		return null;
	}
}
