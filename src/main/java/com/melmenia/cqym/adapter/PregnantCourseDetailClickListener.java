/*
 * Opens MomCourseDetailActivity for the course at the index in the owner's list given by the
 * clicked view's id, passing its cid as course_id with course_type 2. MomLastCourseAdapter's
 * detail listener passes course_type 1 instead.
 */
package com.melmenia.cqym.adapter;

import android.content.Intent;
import android.view.View;

import com.melmenia.cqym.activity.MomCourseDetailActivity;

class PregnantCourseDetailClickListener implements View.OnClickListener {

  final CourseAdapter owner;

  PregnantCourseDetailClickListener(CourseAdapter owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(View view) {
      Intent intent = new Intent(owner.context, MomCourseDetailActivity.class);
      intent.putExtra("course_id", owner.courses.get(view.getId()).getCid());
      intent.putExtra("course_type", 2);
      owner.context.startActivity(intent);
  }
}
