/*
 * Parses a course response on a pool thread for either list. Type 1 raises loadedCount and calls
 * loadCoursesOnUi, while type 2 raises historyLoaded and calls loadHistoryOnUi. Courses are saved
 * before the range, widened by the received count, is reread. Bad JSON, another status or an empty
 * list leaves hasData false, and then the finally block shows cached range 0..9 of the same type,
 * but only on a first load.
 */
package com.melmenia.cqym.view;

import com.google.gson.Gson;
import com.melmenia.cqym.model.CourseInfo;
import com.melmenia.cqym.model.NetCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CourseParser implements Runnable
{

  final CourseListFragment fragment;
  private final boolean firstLoad, refresh;
  private final int type;
  private final String json;
  private final int start, end;
  CourseParser(CourseListFragment fragment, boolean firstLoad, int type, boolean refresh, String result, int start, int end)
  {
    this.fragment = fragment;
    this.firstLoad = firstLoad;
    this.type = type;
    this.refresh = refresh;
    json = result;
    this.start = start;
    this.end = end;
  }

  @Override public void run() 
  {
    boolean success = false, hasData = false;
    try
    {
      JSONObject obj = new JSONObject(json);
      int code = obj.getInt("stauts");
      if(code == NetCode.SUCCESS.getCode())
      {
        String data = obj.getString("data");
        Gson gson = new Gson();
        ArrayList<CourseInfo> courses = gson.fromJson(data, new CourseTypeToken(this).getType());
        success = courses != null && !courses.isEmpty();
        hasData = success;
        if(success)
        {
          // Saving comes first because applyCourses and applyHistory read only from the database.
          fragment.dataManager.saveCourses(fragment.userId, courses, firstLoad, type);
          if(type == 1)
          {
            fragment.loadedCount += courses.size();
            // Example: a refresh with start 0 and end 12 that receives 3 courses rereads rows
            // 0..15 and, since refresh is true, scrolls to the last row.
            fragment.loadCoursesOnUi(start, end + courses.size(), refresh);
          } else if(type == 2) {
            fragment.historyLoaded += courses.size();
            fragment.loadHistoryOnUi(start, end + courses.size(), refresh);
          }
        }
      }
    }catch(JSONException e) {
      e.printStackTrace();
    } finally {
      // on the first load, show the cached courses when the server gave none
      if(firstLoad && !hasData)
      {
        if(type == 1)
        {
          fragment.loadCoursesOnUi(0, 9, refresh);
        } else if(type == 2) {
          fragment.loadHistoryOnUi(0, 9, refresh);
        }
      }
    }
  }

}
