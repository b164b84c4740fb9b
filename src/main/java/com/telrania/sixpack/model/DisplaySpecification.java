/*
 * Reads the display metrics once from the given context's resources and reports the screen width
 * in pixels.
 */
package com.telrania.sixpack.model;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplaySpecification {
    private DisplayMetrics mDisplayMetrics;

    public DisplaySpecification(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    public int getDisplayWidth() {
        return mDisplayMetrics.widthPixels;
    }
}
