// Stand-in for the EZFilter library's FilterRender, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core;

import android.graphics.Bitmap;

/**
 * A filter between the input and the end points of a RenderPipeline.
 */
public abstract class FilterRender extends FBORender {

    /**
     * Gives the frame this filter makes of the given one.
     */
    public abstract Bitmap drawFrame(Bitmap frame);
}
