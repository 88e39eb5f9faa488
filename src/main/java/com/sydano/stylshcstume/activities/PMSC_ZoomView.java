package com.sydano.stylshcstume.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows the suit over the photo in the editor (iv_main). The editor sets its own
 * touch listener on it, so it adds no gestures of its own.
 */
public class PMSC_ZoomView extends ImageView {

    public PMSC_ZoomView(Context context) {
        super(context);
    }

    public PMSC_ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
