package com.meldabex.vfv.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * True when the screen is at least dp density-independent pixels wide.
     */
    public static boolean isWidthAtLeast(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels / metrics.density >= dp;
    }
}
