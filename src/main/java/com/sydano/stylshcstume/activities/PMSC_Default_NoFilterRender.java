package com.sydano.stylshcstume.activities;

import android.graphics.Bitmap;

import com.sydano.stylshcstume.ezfilter.core.FilterRender;

/**
 * The camera screen's filter: it hands each frame on unchanged.
 */
public class PMSC_Default_NoFilterRender extends FilterRender {

    @Override
    public Bitmap drawFrame(Bitmap frame) {
        return frame;
    }
}
