/*
 * Gives Gson the generic type ArrayList<Consult> for ConsultParseTask's deserialization by
 * subclassing TypeToken.
 */
package com.melmenia.cqym.activity;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.Consult;

import java.util.ArrayList;

class ConsultTypeToken extends TypeToken<ArrayList<Consult>> {

    final ConsultParseTask parent;

    ConsultTypeToken(ConsultParseTask parent) {
        this.parent = parent;
    }
}
