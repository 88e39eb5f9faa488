// Stand-in for com.phonenix.sticker.ImageSticker (the phonenix sticker library): a sticker showing a
// picture from the app's assets, from a file or from a drawable resource.
package com.phonenix.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture sticker, no wider than the width it is given: a wider picture is scaled down to it,
 * keeping its aspect ratio.
 */
public class ImageSticker extends Sticker {

    private final Drawable drawable;
    private final int width;
    private final int height;

    /**
     * @param type        1 loads the asset at assetPath (relative to the assets folder) or, for an
     *                    absolute path, that file; 0 the drawable resource drawableRes
     * @param maxWidth    the widest the sticker may be, in pixels
     */
    public ImageSticker(Context context, int type, String assetPath, int drawableRes, int maxWidth) {
        if (type == 1) {
            try (InputStream in = assetPath.startsWith("/") ? new FileInputStream(assetPath) : context.getAssets().open(assetPath)) {
                drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot read the sticker asset " + assetPath, e);
            }
        } else {
            drawable = context.getDrawable(drawableRes);
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w > maxWidth) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        width = w;
        height = h;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }
}
