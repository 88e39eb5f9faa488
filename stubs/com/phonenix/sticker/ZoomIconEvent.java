// Stand-in for com.phonenix.sticker.ZoomIconEvent (the phonenix sticker library): the icon event
// that scales and turns the current sticker with the finger.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * Scales and turns the current sticker about its centre as the finger drags the icon.
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.zoomStarted();
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
