// Stand-in for the EZFilter library's RenderPipeline, which no registry serves. No GL runs here:
// the frame handed out is the camera's latest preview frame passed through the filters.
package com.sydano.stylshcstume.ezfilter.core;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.sydano.stylshcstume.ezfilter.camera.CameraInput;
import com.sydano.stylshcstume.ezfilter.core.output.BitmapOutput;

import java.util.List;

/**
 * An input, its filters and its end points, as EZFilter built them.
 */
public class RenderPipeline {

    private final CameraInput mStartPointRender;
    private final List<FilterRender> mFilterRenders;
    private final List<GLRender> mEndPointRenders;

    public RenderPipeline(CameraInput startPointRender, List<FilterRender> filterRenders, List<GLRender> endPointRenders) {
        mStartPointRender = startPointRender;
        mFilterRenders = filterRenders;
        mEndPointRenders = endPointRenders;
    }

    public FBORender getStartPointRender() {
        return mStartPointRender;
    }

    public List<GLRender> getEndPointRenders() {
        return mEndPointRenders;
    }

    /**
     * Shows the input's picture in the given surface.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        mStartPointRender.setPreviewDisplay(holder);
    }

    /**
     * Hands the callback the latest frame, on the calling thread, or null while no frame has
     * come. With filtered the frame has passed through the filters in order; without, it is the
     * input's frame as it came.
     */
    public void output(BitmapOutput.BitmapOutputCallback callback, boolean filtered) {
        Bitmap frame = mStartPointRender.getFrame();
        if (frame != null && filtered) {
            for (FilterRender filterRender : mFilterRenders) {
                frame = filterRender.drawFrame(frame);
            }
        }
        callback.bitmapOutput(frame);
    }
}
