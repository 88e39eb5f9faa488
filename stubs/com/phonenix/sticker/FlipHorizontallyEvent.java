// Stand-in for com.phonenix.sticker.FlipHorizontallyEvent (the phonenix sticker library): the icon
// event that mirrors the current sticker.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left to right when the finger leaves the icon.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
