// Stand-in for the EZFilter library's camera input render, which no registry serves. No GL runs
// here: the camera draws its preview into the view's surface itself, and this render keeps the
// camera's latest NV21 preview frame to hand out as a Bitmap.
package com.sydano.stylshcstume.ezfilter.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sydano.stylshcstume.ezfilter.core.FBORender;

import java.io.IOException;

/**
 * The start point of a camera pipeline.
 */
public class CameraInput extends FBORender implements ISupportTakePhoto, Camera.PreviewCallback {

    private final Camera mCamera;
    private final int mWidth;
    private final int mHeight;
    private volatile byte[] mFrame;

    public CameraInput(Camera camera, Camera.Size previewSize) {
        mCamera = camera;
        mWidth = previewSize.width;
        mHeight = previewSize.height;
        camera.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mFrame = data;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("CameraInput", "preview display", e);
        }
    }

    /**
     * The latest preview frame as a Bitmap of the preview size, or null while none has come.
     * NV21 holds a full-size Y plane, then one V,U pair for each 2 by 2 block of pixels; each
     * pixel becomes RGB by the BT.601 video-range formulas.
     */
    public Bitmap getFrame() {
        byte[] frame = mFrame;
        if (frame == null) {
            return null;
        }
        int[] argb = new int[mWidth * mHeight];
        for (int row = 0; row < mHeight; row++) {
            int vu = mWidth * mHeight + (row / 2) * mWidth;
            for (int col = 0; col < mWidth; col++) {
                float y = 1.164f * ((frame[row * mWidth + col] & 0xff) - 16);
                float v = (frame[vu + (col & ~1)] & 0xff) - 128;
                float u = (frame[vu + (col & ~1) + 1] & 0xff) - 128;
                argb[row * mWidth + col] = Color.rgb(clamp(y + 1.596f * v),
                        clamp(y - 0.813f * v - 0.391f * u), clamp(y + 2.018f * u));
            }
        }
        return Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
