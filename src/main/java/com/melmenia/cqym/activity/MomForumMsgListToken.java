/*
 * Captures the ArrayList<Msg> generic type so Gson can decode forum messages.
 */
package com.melmenia.cqym.activity;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.Msg;

import java.util.ArrayList;

class MomForumMsgListToken extends TypeToken<ArrayList<Msg>> {}
