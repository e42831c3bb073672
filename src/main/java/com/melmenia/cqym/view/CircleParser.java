/*
 * Parses a circle response on a pool thread. When the status matches NetCode.SUCCESS and data
 * holds a non-empty list, it adds the count to loadedCount, saves the circles and rereads the
 * range widened by that count. Bad JSON, another status or an empty list leaves hasData false, so
 * the finally block shows cached range 0..9, but only on a first load.
 */
package com.melmenia.cqym.view;

import com.google.gson.Gson;
import com.melmenia.cqym.model.MomCircle;
import com.melmenia.cqym.model.NetCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CircleParser implements Runnable
{

  final CircleListFragment fragment;
  private final boolean firstLoad;
  private final String json;
  private final int start, end;
  CircleParser(CircleListFragment fragment, boolean firstLoad, String result, int start, int end)
  {
    this.fragment = fragment;
    this.firstLoad = firstLoad;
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
        ArrayList<MomCircle> circles = gson.fromJson(data, new CircleTypeToken(this).getType());
        success = circles != null && !circles.isEmpty();
        hasData = success;
        if(success)
        {
          fragment.loadedCount += circles.size();
          fragment.dataManager.saveMomCircles(circles, fragment.circleType, firstLoad);
          // Example: a refresh with start 0 and end 10 that receives 5 circles rereads range
          // 0..15.
          fragment.loadCirclesOnUi(start, end + circles.size());
        }
      }
    }catch(JSONException e) {
      e.printStackTrace();
    } finally {
      // on the first load, show the cached circles when the server gave none
      if(firstLoad && !hasData) fragment.loadCirclesOnUi(0, 9);
    }
  }

}
