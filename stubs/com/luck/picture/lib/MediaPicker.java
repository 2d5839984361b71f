// Stand-in for the picture selector's result reader: the picked media a picker screen put in its
// result intent (a list of LocalMedia under EXTRA_RESULT). Empty when there is none.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaPicker {
    public static final String EXTRA_RESULT = "extra_result_media";

    private MediaPicker() {
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMedia> getResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            Serializable extra = data.getSerializableExtra(EXTRA_RESULT);
            if (extra instanceof ArrayList) {
                for (Object o : (ArrayList<Object>) extra) {
                    if (o instanceof LocalMedia) {
                        result.add((LocalMedia) o);
                    }
                }
            }
        }
        return result;
    }
}
