/*
 * Gson TypeToken whose getType gives ArrayList<Image>, so ParseImagesTask can read the image list
 * with its generic type.
 */
package com.melmenia.cqym.view;

import com.google.gson.reflect.TypeToken;
import com.melmenia.cqym.model.Image;

import java.util.ArrayList;

class ImageListToken extends TypeToken<ArrayList<Image>> {
    final ParseImagesTask parseTask;

    ImageListToken(ParseImagesTask parseTask) {
        this.parseTask = parseTask;
    }
}
