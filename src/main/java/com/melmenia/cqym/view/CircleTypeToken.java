/*
 * Gson TypeToken that captures ArrayList<MomCircle>, so CircleParser can turn the data array into
 * that list type.
 */
package com.melmenia.cqym.view;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.MomCircle;

import java.util.ArrayList;

class CircleTypeToken extends TypeToken<ArrayList<MomCircle>>
{

  final CircleParser parser;
  CircleTypeToken(CircleParser parser)
  {
    this.parser = parser;
  }

}
