package com.sydano.stylshcstume.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts a picture by a template.
 */
public class PMSC_ImageProcessing {

    /**
     * Crops the picture by the template. Both bitmaps are captures of views of the same size, the
     * template one showing a templateWidth by templateHeight template in its centre. Returns a
     * templateWidth by templateHeight bitmap holding the picture's pixels under that part, kept
     * where the template is opaque and transparent where it is not.
     */
    public static Bitmap cropImageVer2(Bitmap picture, Bitmap template, int templateWidth, int templateHeight) {
        int left = (template.getWidth() - templateWidth) / 2;
        int top = (template.getHeight() - templateHeight) / 2;

        Bitmap result = Bitmap.createBitmap(templateWidth, templateHeight, Bitmap.Config.ARGB_8888);
        result.setDensity(picture.getDensity());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, -left, -top, null);

        Paint mask = new Paint();
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(template, -left, -top, mask);
        return result;
    }
}
