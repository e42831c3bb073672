/*
 * Captures the ArrayList<Professor> generic type so Gson can decode professor lists.
 */
package com.melmenia.cqym.activity;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.Professor;

import java.util.ArrayList;

class ProfessorListToken extends TypeToken<ArrayList<Professor>> {}
