// Stand-in for com.phonenix.sticker.Sticker (the phonenix sticker library): a picture on a
// StickerView, drawn in its own box and placed on the view by its matrix.
package com.phonenix.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker draws itself in the box (0, 0, getWidth(), getHeight()); its matrix moves, scales,
 * turns and mirrors that box onto the {@link StickerView}.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies m into this sticker's matrix, so it takes that position, scale, rotation and flip.
     */
    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker in its own box.
     */
    protected abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * The box's corners on the view as x, y pairs: left-top, right-top, left-bottom, right-bottom.
     */
    float[] getMappedCorners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    /**
     * Whether the view point (x, y) falls inside the sticker's box.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /**
     * Whether the matrix mirrors the sticker (its determinant is negative).
     */
    boolean isMirrored() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0;
    }
}
