// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (rtugeek's ColorSeekBar library): a
// horizontal colour bar with a thumb; touching or dragging it picks a colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar painted with its colour seeds, evenly spaced from left to right, and a round thumb. The
 * colour at a point is mixed from the two seeds either side of it. A touch or drag moves the thumb
 * to the finger and reports the colour there; {@link #setColor} moves the thumb without reporting.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * @param colorBarPosition where the thumb is, 0 (left end) to 100 (right end)
         * @param alphaBarPosition always 0: this bar has no alpha bar
         * @param color            the colour under the thumb
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /** Until setColorSeeds: black, the rainbow, white. */
    private int[] colorSeeds = {Color.BLACK, Color.RED, 0xFFFF6600, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, 0xFF9900FF, Color.MAGENTA, Color.WHITE};
    /** Thumb position along the bar, 0 to 1. */
    private float fraction;
    private OnColorChangeListener onColorChangeListener;
    /** Holds the seeds' gradient; its shader is dropped when the seeds or the size change. */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public void setColorSeeds(int[] colorSeeds) {
        this.colorSeeds = colorSeeds.clone();
        barPaint.setShader(null);
        invalidate();
    }

    /** Moves the thumb to the point of the bar, in steps of 1/1000, whose colour is nearest to color. */
    public void setColor(int color) {
        float best = Float.MAX_VALUE;
        for (int step = 0; step <= 1000; step++) {
            float distance = distance(colorAt(step / 1000f), color);
            if (distance < best) {
                best = distance;
                fraction = step / 1000f;
            }
        }
        invalidate();
    }

    private static float distance(int c1, int c2) {
        float sum = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int d = ((c1 >>> shift) & 0xFF) - ((c2 >>> shift) & 0xFF);
            sum += d * d;
        }
        return sum;
    }

    private static int mix(int a, int b, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (a >>> shift) & 0xFF;
            result |= Math.round(from + (((b >>> shift) & 0xFF) - from) * t) << shift;
        }
        return result;
    }

    /** The colour at a position along the bar, 0 to 1. */
    private int colorAt(float position) {
        float scaled = position * (colorSeeds.length - 1);
        int i = Math.min((int) scaled, colorSeeds.length - 2);
        return mix(colorSeeds[i], colorSeeds[i + 1], scaled - i);
    }

    private float thumbRadius() {
        return 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(2 * thumbRadius()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        if (barPaint.getShader() == null) {
            barPaint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        }
        float halfBar = 3 * density;
        canvas.drawRoundRect(left, centerY - halfBar, right, centerY + halfBar, halfBar, halfBar, barPaint);
        float thumbX = left + fraction * (right - left);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(colorAt(fraction));
        canvas.drawCircle(thumbX, centerY, thumbRadius() - density, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, thumbRadius() - density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag; then goes on as a move.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float left = getPaddingLeft() + thumbRadius();
                float width = getWidth() - getPaddingRight() - thumbRadius() - left;
                fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - left) / width));
                invalidate();
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(Math.round(fraction * 100), 0, colorAt(fraction));
                }
                return true;
            default:
                return false;
        }
    }
}
