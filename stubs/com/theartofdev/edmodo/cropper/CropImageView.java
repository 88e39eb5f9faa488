// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (ArthurHub's Android-Image-Cropper
// library): the picture view of CropImageActivity, outlining the part its crop keeps.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture and outlines the crop area, the largest centred part of the aspect ratio (the
 * whole picture when a side of the ratio is 0), with the rule-of-thirds guidelines inside it as
 * {@link Guidelines} says.
 */
public class CropImageView extends ImageView {

    /** When the guidelines inside the crop area are drawn. */
    public enum Guidelines {
        /** Never. */
        OFF,
        /** While a finger is on the picture. */
        ON_TOUCH,
        /** Always. */
        ON
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int aspectX;
    private final int aspectY;
    private final Guidelines guidelines;
    private boolean touching;

    CropImageView(Context context, int aspectX, int aspectY, Guidelines guidelines) {
        super(context);
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.guidelines = guidelines;
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The largest centred width:height part of a picture of the given size, or all of it. */
    static Rect cropRect(int width, int height, int aspectX, int aspectY) {
        if (aspectX == 0 || aspectY == 0) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        int h = height;
        if ((long) width * aspectY > (long) height * aspectX) {
            w = (int) ((long) height * aspectX / aspectY);
        } else {
            h = (int) ((long) width * aspectY / aspectX);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable picture = getDrawable();
        if (picture == null) {
            return;
        }
        RectF area = new RectF(cropRect(picture.getIntrinsicWidth(), picture.getIntrinsicHeight(), aspectX, aspectY));
        getImageMatrix().mapRect(area);
        area.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(area, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = area.left + area.width() * i / 3;
                float y = area.top + area.height() * i / 3;
                canvas.drawLine(x, area.top, x, area.bottom, paint);
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
        }
    }
}
