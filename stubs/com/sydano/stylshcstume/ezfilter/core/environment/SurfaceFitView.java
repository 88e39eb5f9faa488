// Stand-in for the EZFilter library's SurfaceFitView, which no registry serves. No GL runs here:
// the pipeline's camera shows its preview straight into this view's surface.
package com.sydano.stylshcstume.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sydano.stylshcstume.ezfilter.core.RenderPipeline;

/**
 * A SurfaceView that shows a render pipeline, sized to its content by the scale type.
 */
public class SurfaceFitView extends SurfaceView implements IGLEnvironment, SurfaceHolder.Callback {

    private FitViewHelper.ScaleType mScaleType;
    private int mContentWidth;
    private int mContentHeight;
    private RenderPipeline mPipeline;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        mScaleType = scaleType;
        requestLayout();
    }

    /**
     * Sets the size of the frames shown, which the scale type fits to the view.
     */
    public void setContentSize(int width, int height) {
        mContentWidth = width;
        mContentHeight = height;
        requestLayout();
    }

    /**
     * Shows the pipeline in this view's surface now if the surface is there, else once it is made.
     */
    @Override
    public void setRenderPipeline(RenderPipeline pipeline) {
        mPipeline = pipeline;
        Surface surface = getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            pipeline.setPreviewDisplay(getHolder());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScaleType == FitViewHelper.ScaleType.CENTER_CROP && mContentWidth > 0 && mContentHeight > 0
                && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            int[] size = FitViewHelper.measureCenterCrop(mContentWidth, mContentHeight,
                    getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size[0], size[1]);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPipeline != null) {
            mPipeline.setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
