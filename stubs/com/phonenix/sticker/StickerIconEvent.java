// Stand-in for com.phonenix.sticker.StickerIconEvent (the phonenix sticker library): what a sticker
// icon does while it is touched.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * The touch on a {@link BitmapStickerIcon}, from its down through its moves to its up.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
