package com.sydano.stylshcstume.interfaces;

import android.graphics.drawable.GradientDrawable;

/**
 * Carries one touched item together with its gradient orientation, colours and type details, and
 * whether it came from the picker.
 */
public interface PMSC_OnGetImageOnTouch {
    void ongetPosition(String test, String label, String path, GradientDrawable.Orientation gradientOrientation, int[] colors, String color_json, int type, String grad, String gradient_colpr, boolean isfrompicker);
}
