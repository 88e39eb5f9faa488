// Stand-in for the EZFilter library's FitViewHelper, which no registry serves.
package com.sydano.stylshcstume.ezfilter.core.environment;

/**
 * Sizes a view to the aspect ratio of the content it shows.
 */
public class FitViewHelper {

    public enum ScaleType {
        /**
         * The content covers the whole space, keeping its aspect ratio; what overflows is cut off.
         */
        CENTER_CROP
    }

    /**
     * The width and height of content of contentWidth by contentHeight that covers a space of
     * width by height. Content turned the other way from the space (landscape camera frames in a
     * portrait view) is measured turned, as the camera shows it.
     */
    public static int[] measureCenterCrop(int contentWidth, int contentHeight, int width, int height) {
        if ((contentWidth > contentHeight) != (width > height)) {
            int turned = contentWidth;
            contentWidth = contentHeight;
            contentHeight = turned;
        }
        float scale = Math.max(width / (float) contentWidth, height / (float) contentHeight);
        return new int[]{Math.round(contentWidth * scale), Math.round(contentHeight * scale)};
    }
}
