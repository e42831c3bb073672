/*
 * Lets Gson see the element type: getType() on this subclass yields ArrayList<Msg> for circle
 * message pages.
 */
package com.melmenia.cqym.activity;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.Msg;

import java.util.ArrayList;

class MsgListTypeToken extends TypeToken<ArrayList<Msg>> {
	final MsgListParseTask owner;

	MsgListTypeToken(MsgListParseTask owner) {
		this.owner = owner;
	}
}
