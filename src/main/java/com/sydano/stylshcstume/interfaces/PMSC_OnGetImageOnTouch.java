/*
 * A callback with an item's id, category, path, gradient orientation, colours, type and radius,
 * ratio, last video and picker flag.
 */
package com.sydano.stylshcstume.interfaces;

import android.graphics.drawable.GradientDrawable;

public interface PMSC_OnGetImageOnTouch {
    void ongetPosition(String id, String category, String path, GradientDrawable.Orientation orientation, int[] colors, String typeGradient, int radius, String ratio, String last_selected_video, boolean isfrompicker);
}
