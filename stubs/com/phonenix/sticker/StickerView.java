// Stand-in for com.phonenix.sticker.StickerView (the phonenix sticker library): the view that holds,
// draws and moves stickers, with icons around the current one.
package com.phonenix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers through their matrices, in the order they were added, and a border with the
 * icons around the current sticker (image stickers get the drawable icons, text stickers the text
 * icons). A touch on an icon of the current sticker runs that icon's event; a touch elsewhere makes
 * the top sticker under the finger current and drags it (kept inside the view when constrained).
 * A touch on empty space clears the current sticker and is passed on to the views beneath.
 * Nothing is handled while locked.
 */
public class StickerView extends FrameLayout {

    /**
     * What happens to the stickers, told as it happens.
     */
    public interface OnStickerOperationListener {

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomStart(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        /**
         * A touch fell on no sticker and no icon.
         */
        void onStickerNotClicked();
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private List<BitmapStickerIcon> drawableIcons = new ArrayList<>();
    private List<BitmapStickerIcon> textIcons = new ArrayList<>();
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private Sticker lastClickedSticker;
    private long lastClickTime;
    private BitmapStickerIcon currentIcon;
    private int mode = NONE;
    private float downX, downY, midX, midY;
    private boolean locked, constrained;
    private int screenWidth, screenHeight;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The area a new sticker is centred in while the view has not been laid out yet.
     */
    public void setScreenWidthAndHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setDrawableStickerIcons(List<BitmapStickerIcon> icons) {
        drawableIcons = icons;
    }

    public void setTextStickerIcons(List<BitmapStickerIcon> icons) {
        textIcons = icons;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the sticker on top, centred in the view, and makes it current.
     */
    public void addSticker(Sticker sticker) {
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        int height = getHeight() > 0 ? getHeight() : screenHeight;
        sticker.getMatrix().setTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Takes the sticker off the view; false when it was not on it.
     */
    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    void removeCurrentSticker() {
        if (handlingSticker != null) {
            remove(handlingSticker);
        }
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * Makes the sticker current; null leaves none current, so no border or icons are drawn.
     */
    public void setCurrentSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    void flipCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        if (listener != null) {
            listener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    void zoomStarted() {
        if (listener != null && handlingSticker != null) {
            listener.onStickerZoomStart(handlingSticker);
        }
    }

    void zoomFinished() {
        if (listener != null && handlingSticker != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    /**
     * Scales the current sticker about its centre by how much farther the finger is from that
     * centre than at the touch down, and turns it by the angle the finger has turned about it.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        float oldDistance = (float) Math.hypot(downX - midX, downY - midY);
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        float scale = (float) Math.hypot(event.getX() - midX, event.getY() - midY) / oldDistance;
        double turn = Math.atan2(event.getY() - midY, event.getX() - midX) - Math.atan2(downY - midY, downX - midX);
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midX, midY);
        matrix.postRotate((float) Math.toDegrees(turn), midX, midY);
        invalidate();
    }

    private List<BitmapStickerIcon> currentIcons() {
        return handlingSticker instanceof TextSticker ? textIcons : drawableIcons;
    }

    /**
     * Where the icon's centre is on the current sticker: its corner, with left and right swapped
     * on a mirrored sticker so the icon stays on the side it is named for.
     */
    private float[] iconCenter(BitmapStickerIcon icon) {
        float[] corners = handlingSticker.getMappedCorners();
        int corner = handlingSticker.isMirrored() ? icon.getPosition() ^ 1 : icon.getPosition();
        return new float[]{corners[2 * corner], corners[2 * corner + 1]};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        float[] c = handlingSticker.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[0], c[1], c[4], c[5],
                c[2], c[3], c[6], c[7], c[4], c[5], c[6], c[7]}, borderPaint);
        for (BitmapStickerIcon icon : currentIcons()) {
            float[] center = iconCenter(icon);
            icon.draw(canvas, center[0], center[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = NONE;
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    downMatrix.set(handlingSticker.getMatrix());
                    float[] mid = handlingSticker.getMappedCenter();
                    midX = mid[0];
                    midY = mid[1];
                    currentIcon.getIconEvent().onActionDown(this, event);
                    return true;
                }
                handlingSticker = findSticker(x, y);
                invalidate();
                if (handlingSticker == null) {
                    if (listener != null) {
                        listener.onStickerNotClicked();
                    }
                    return false;
                }
                mode = DRAG;
                downMatrix.set(handlingSticker.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (mode == DRAG && handlingSticker != null) {
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepInside(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == DRAG && handlingSticker != null && listener != null) {
                    if (Math.hypot(x - downX, y - downY) >= touchSlop) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        if (handlingSticker == lastClickedSticker
                                && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                            lastClickedSticker = null;
                        } else {
                            lastClickedSticker = handlingSticker;
                            lastClickTime = event.getEventTime();
                        }
                    }
                }
                mode = NONE;
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        List<BitmapStickerIcon> icons = currentIcons();
        for (int i = icons.size() - 1; i >= 0; i--) {
            float[] center = iconCenter(icons.get(i));
            if (icons.get(i).contains(x, y, center[0], center[1])) {
                return icons.get(i);
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Moves the sticker back inside the view where its bounds stick out.
     */
    private void keepInside(Sticker sticker) {
        RectF bound = sticker.getMappedBound();
        float dx = bound.left < 0 ? -bound.left : bound.right > getWidth() ? getWidth() - bound.right : 0;
        float dy = bound.top < 0 ? -bound.top : bound.bottom > getHeight() ? getHeight() - bound.bottom : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
