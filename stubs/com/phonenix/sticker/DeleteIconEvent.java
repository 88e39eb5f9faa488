// Stand-in for com.phonenix.sticker.DeleteIconEvent (the phonenix sticker library): the icon event
// that removes the current sticker.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when the finger leaves the icon.
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
