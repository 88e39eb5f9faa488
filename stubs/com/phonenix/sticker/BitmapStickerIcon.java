// Stand-in for com.phonenix.sticker.BitmapStickerIcon (the phonenix sticker library): a handle drawn
// at one corner of the current sticker, which runs its event when touched.
package com.phonenix.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle at a corner of the current sticker, centred on that corner, at its drawable's size.
 */
public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;

    /**
     * @param position the corner: LEFT_TOP, RIGHT_TOP or RIGHT_BOTOM
     */
    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getPosition() {
        return position;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * Whether the point (x, y) falls on this icon when it is centred on (cx, cy).
     */
    boolean contains(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) <= getWidth() / 2f && Math.abs(y - cy) <= getHeight() / 2f;
    }

    void draw(Canvas canvas, float cx, float cy) {
        int left = Math.round(cx - getWidth() / 2f);
        int top = Math.round(cy - getHeight() / 2f);
        drawable.setBounds(left, top, left + getWidth(), top + getHeight());
        drawable.draw(canvas);
    }
}
