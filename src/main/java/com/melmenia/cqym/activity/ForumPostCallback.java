/*
 * Posts a non-null String result as a new forum message. The text becomes the content parameter of
 * an HttpRequestTask to the send-message URL, and ForumPostResultCallback receives the reply.
 */
package com.melmenia.cqym.activity;

import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.util.ThreadPools;

import java.util.HashMap;

class ForumPostCallback implements ICallback {
	final MomForumActivity activity;

	ForumPostCallback(MomForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(Object result) {
		if (result != null) {
						HttpRequestTask task = new HttpRequestTask(activity.context, new ForumPostResultCallback(this));
			HashMap<String, String> map = new HashMap<>();
			map.put("token", SharedPrefs.getToken(activity.context));
			map.put("userId", SharedPrefs.getUserId(activity.context));
			map.put("msgType", String.valueOf(activity.msgType));
			// parentId is always 0, and yid is the activity's courseId. msgType, token and userId
			// come from the activity and shared prefs.
			map.put("parentId", String.valueOf(0));
			map.put("yid", String.valueOf(activity.courseId));
			map.put("content", (String) result);
			task.setParams(map);
			// The task runs on ThreadPools.taskPool. A null result sends nothing.
			task.executeOnExecutor(ThreadPools.taskPool, ApiUrls.getInstance().getSendMsgUrl());
		}
	}
}
