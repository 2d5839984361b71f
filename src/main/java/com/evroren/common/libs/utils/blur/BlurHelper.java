/*
 * Declares four static accessors that each take a BlurHelper: a BitmapDrawable looked up or stored
 * by string key, a Context, and a float density. throw null raises a NullPointerException at the
 * call.
 */
package com.evroren.common.libs.utils.blur;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * Blur helper. These accessors have no implementation and always throw.
 */
public final class BlurHelper {

    public static final BitmapDrawable getBitmap(BlurHelper helper, String key) {
        throw null;
    }

    public static final void putBitmap(BlurHelper helper, String key, BitmapDrawable bitmap) {
        throw null;
    }

    public static final Context getContext(BlurHelper helper) {
        throw null;
    }

    public static final float getDensity(BlurHelper helper) {
        throw null;
    }

}
