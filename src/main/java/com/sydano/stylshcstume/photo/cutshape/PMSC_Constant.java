package com.sydano.stylshcstume.photo.cutshape;

import android.graphics.Bitmap;

/**
 * The picture the screens hand on to each other: the camera, start and crop screens set it,
 * the crop and eraser screens read it.
 */
public class PMSC_Constant {

    public static Bitmap bitmap;

    public static Bitmap tempbitmap;
}
