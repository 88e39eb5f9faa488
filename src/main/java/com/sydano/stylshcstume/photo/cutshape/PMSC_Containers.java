package com.sydano.stylshcstume.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayList;

/**
 * State the crop screen and its drawing view share: the picture being cropped, the crop result,
 * the paths drawn with a finger and their bounds in the drawing view's pixels.
 */
public class PMSC_Containers {

    /** The picture handed to the crop screen. */
    public static Bitmap startBmp;

    /** The last crop result. */
    public static Bitmap cropBmp;

    /** The draw crop cut out of the capture of the picture's frame. */
    public static Bitmap passed;

    /** Each path the finger drew, with the paint it is shown in. */
    public static ArrayList<Pair<Path, Paint>> paths = new ArrayList<>();

    /** The paths the drawing view shows. */
    public static ArrayList<Path> draw_path = new ArrayList<>();

    /** Bounds of the drawn paths: left xs, top ys, right xl, bottom yl. */
    public static int xs, ys, xl, yl;
}
