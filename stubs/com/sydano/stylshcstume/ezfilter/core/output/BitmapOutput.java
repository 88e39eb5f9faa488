// Stand-in for the EZFilter library's BitmapOutput, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core.output;

import android.graphics.Bitmap;

/**
 * A pipeline's frame handed out as a Bitmap.
 */
public interface BitmapOutput {

    interface BitmapOutputCallback {
        /**
         * Receives the frame, or null when there was none to give.
         */
        void bitmapOutput(Bitmap bitmap);
    }
}
