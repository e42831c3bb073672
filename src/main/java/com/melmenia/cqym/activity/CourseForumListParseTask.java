/*
 * Parses a forum list reply, stores its messages for the course and then asks the activity to
 * redraw the forum. A status equal to NetCode.SUCCESS with a non-null data list counts as handled,
 * even when the list is empty. In that case saveMsgs stores the list under courseId with the
 * refresh flag.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.Msg;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CourseForumListParseTask implements Runnable {
	final CourseForumListCallback owner;
	private final Object value;
	private final boolean refresh;

	CourseForumListParseTask(CourseForumListCallback owner, Object
		value, boolean refresh) {
		this.owner = owner;
		this.value = value;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		boolean handled = false;
		try {
			JSONObject jo = new JSONObject((String) value);
			int retCode = jo.getInt("stauts");
			if (retCode == NetCode.SUCCESS.getCode()) {
				String data = jo.getString("data");
				Gson gson = new Gson();
				ArrayList<Msg> lists = gson.fromJson(data, new CourseForumListTypeToken(this).getType());
				if (lists != null) {
					handled = true;
					// forumSort is filled once, from the first item's createTime, and only while
					// it is blank and the list has items.
					if (AppUtil.isBlank(owner.activity.forumSort) && !lists.isEmpty()) {
						owner.activity.forumSort = lists.get(0).getCreateTime();
					}
					// Example: forumPageIndex 4 and 6 messages received give 10.
					owner.activity.forumPageIndex += lists.size();
					owner.activity.dataStore.saveMsgs(lists, owner.activity.courseId, true, refresh);
					owner.activity.refreshForum();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// handled keeps refreshForum from running twice. This path covers a bad status, a null list
			// and JSON errors.
			if (!handled) {
				owner.activity.refreshForum();
			}
		}
	}
}
