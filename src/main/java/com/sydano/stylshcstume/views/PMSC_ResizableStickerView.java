package com.sydano.stylshcstume.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A picture sticker placed in the editor's txt_stkr_rel, framed by a border while it is selected.
 * The editor hides the border before it saves the canvas.
 */
public class PMSC_ResizableStickerView extends RelativeLayout {

    /**
     * Callbacks of a picture sticker: touches on its body, its scale and rotate handles, its edit
     * handle (with the picture's uri) and its delete handle.
     */
    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, Uri uri);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }

    private final Paint borderPaint = new Paint();
    private boolean borderVisible = true;

    public PMSC_ResizableStickerView(Context context) {
        this(context, null);
    }

    public PMSC_ResizableStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(PMSC_ImageUtils.dpToPx(context, 1));
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Shows or hides the selection border.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
