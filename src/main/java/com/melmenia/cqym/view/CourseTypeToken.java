/*
 * Gson TypeToken that captures ArrayList<CourseInfo>, so CourseParser can turn the data array into
 * that list type.
 */
package com.melmenia.cqym.view;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.CourseInfo;

import java.util.ArrayList;

class CourseTypeToken extends TypeToken<ArrayList<CourseInfo>>
{

  final CourseParser parser;
  CourseTypeToken(CourseParser parser)
  {
    this.parser = parser;
  }
  
}
