/*
 * Parses the course info reply and stores it with dataStore.updateCourse under the activity's
 * courseType. When userId is not blank, it also saves the apply state for that user.
 */
package com.melmenia.cqym.activity;

import com.google.gson.Gson;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.NetCode;
import com.melmenia.cqym.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CourseInfoParseTask implements Runnable {
	final CourseInfoCallback owner;
	private final Object value;

	CourseInfoParseTask(CourseInfoCallback owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			JSONObject jo = new JSONObject((String) value);
			int retCode = jo.getInt("stauts");
			if (retCode == NetCode.SUCCESS.getCode()) {
				String data = jo.getString("data");
				Gson gson = new Gson();
				CourseInfo courseInfo = gson.fromJson(data, CourseInfo.class);
				if (courseInfo != null) {
					owner.activity.dataStore.updateCourse(courseInfo, owner.activity.courseType);
					if (!AppUtil.isBlank(owner.activity.userId)) {
						// With a scourse, that object is saved with -1. Without one, null is saved
						// with the activity's courseId.
						if (courseInfo.getScourse() != null) {
							owner.activity.dataStore.saveCourseApply(owner.activity.userId, courseInfo.getScourse(), -1);
						} else {
							owner.activity.dataStore.saveCourseApply(owner.activity.userId, null, owner.activity.courseId);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Sits in finally, so bindCourse runs after a success and also after a bad status, a
			// null course or a JSON error.
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
