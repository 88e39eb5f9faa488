package com.sydano.stylshcstume.textselection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.stylshcstume.views.PMSC_ImageUtils;

/**
 * A text sticker placed in the editor's txt_stkr_rel: its text in a font from the assets, framed
 * by a border while it is selected. The editor changes the font of the selected one and hides the
 * border before it saves the canvas.
 */
public class PMSC_AutofitTextRel extends RelativeLayout {

    /**
     * Callbacks of a text sticker: touches on its body, a double tap to edit the text, its scale,
     * rotate and delete handles, moves that bring it to the canvas centre (onCenterX, onCenterY,
     * onCenterXY) or away from it (onOtherXY), and getResBytes, which reads a text background
     * picture from the assets.
     */
    public interface TouchEventListener {
        void onDelete();

        void onDoubleTap();

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onOtherXY(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        byte[] getResBytes(Context context, String bg_res);
    }

    private final TextView textView;
    private final Paint borderPaint = new Paint();
    private boolean borderVisible = true;

    public PMSC_AutofitTextRel(Context context) {
        this(context, null);
    }

    public PMSC_AutofitTextRel(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

    /**
     * Whether the border shows, that is whether this text is the selected one.
     */
    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /**
     * Sets the font of the text from an asset path such as fonts/x.ttf. The font list's first
     * entry is no asset and stands for the default font.
     */
    public void setTextFont(String fontName) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        textView.setTypeface(typeface);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
