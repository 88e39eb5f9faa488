// Stand-in for com.phonenix.sticker.TextSticker (the phonenix sticker library): a sticker showing a
// text in a colour, typeface and alignment, wrapped to the width it is given.
package com.phonenix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker. Its box is as wide as its longest line (no wider than maxWidth, where lines
 * wrap) and as tall as its lines, with a padding of a quarter of the text size all round.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int maxWidth;
    private final int padding;
    private final GradientDrawable box = new GradientDrawable();
    private Typeface typeface;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable background;
    private StaticLayout layout;

    public TextSticker(Context context, String text, int maxWidth) {
        this.text = text;
        this.maxWidth = maxWidth;
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        padding = (int) (paint.getTextSize() / 4);
        box.setColor(0x99FFFFFF);
        box.setCornerRadius(padding);
        makeLayout();
    }

    private void makeLayout() {
        int lineWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        int width = Math.max(1, Math.min(lineWidth, maxWidth - 2 * padding));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(alignment).build();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
        makeLayout();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        makeLayout();
    }

    /**
     * With true the text is drawn on a rounded, half-transparent white box; with false alone.
     */
    public void setDrawableSticker(boolean withBackground) {
        background = withBackground ? box : null;
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
