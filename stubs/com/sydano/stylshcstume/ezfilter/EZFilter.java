// Stand-in for the EZFilter library's entry point (com.sydano.stylshcstume.ezfilter.EZFilter), which
// no registry serves. No GL runs here: the camera shows its preview in the view's surface and the
// pipeline keeps the camera's latest frame for output().
package com.sydano.stylshcstume.ezfilter;

import android.hardware.Camera;

import com.sydano.stylshcstume.ezfilter.camera.CameraInput;
import com.sydano.stylshcstume.ezfilter.core.FilterRender;
import com.sydano.stylshcstume.ezfilter.core.GLRender;
import com.sydano.stylshcstume.ezfilter.core.RenderPipeline;
import com.sydano.stylshcstume.ezfilter.core.environment.SurfaceFitView;
import com.sydano.stylshcstume.ezfilter.media.record.RecordableRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a render pipeline: an input, its filters in the order added, an optional recording
 * target, and the view that shows it.
 */
public class EZFilter {

    /**
     * Starts a pipeline fed by an opened camera whose preview frames have the given size.
     */
    public static CameraBuilder input(Camera camera, Camera.Size previewSize) {
        return new CameraBuilder(camera, previewSize);
    }

    public static class CameraBuilder {
        private final Camera mCamera;
        private final Camera.Size mPreviewSize;
        private final List<FilterRender> mFilterRenders = new ArrayList<>();
        private final List<GLRender> mEndPointRenders = new ArrayList<>();

        CameraBuilder(Camera camera, Camera.Size previewSize) {
            mCamera = camera;
            mPreviewSize = previewSize;
        }

        /**
         * Appends a filter; null adds nothing.
         */
        public CameraBuilder addFilter(FilterRender filterRender) {
            if (filterRender != null) {
                mFilterRenders.add(filterRender);
            }
            return this;
        }

        /**
         * Adds a recording end point for the given output file. recordVideo and recordAudio say
         * which tracks a recording would hold; nothing starts a recording here.
         */
        public CameraBuilder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
            mEndPointRenders.add(new RecordableRender(outputPath));
            return this;
        }

        /**
         * Builds the pipeline, shows it in the view and starts the camera preview.
         */
        public RenderPipeline into(SurfaceFitView view) {
            CameraInput input = new CameraInput(mCamera, mPreviewSize);
            RenderPipeline pipeline = new RenderPipeline(input, mFilterRenders, mEndPointRenders);
            view.setContentSize(mPreviewSize.width, mPreviewSize.height);
            view.setRenderPipeline(pipeline);
            mCamera.startPreview();
            return pipeline;
        }
    }
}
