package com.sydano.stylshcstume.views;

import android.content.Context;

/**
 * Size conversions for laying out images on screen.
 */
public class PMSC_ImageUtils {

    /**
     * Pixels for dp at the display density of the context, rounded; at density 3, 105 dp gives
     * 315 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
