package com.sydano.stylshcstume.photo.cutshape;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a drag of one or more fingers. Fed every touch event through onTouchEvent; each move
 * calls the listener, which reads the move of the fingers' focus (their mean point) since the
 * last event from getFocusDelta().
 */
public class PMSC_MoveGesture {

    /**
     * Told of each move of the fingers.
     */
    public interface OnMoveGestureListener {
        boolean onMove(PMSC_MoveGesture detector);
    }

    /**
     * A listener to extend that overrides only what it needs.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(PMSC_MoveGesture detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private boolean mInProgress;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public PMSC_MoveGesture(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger joining moves the focus without a drag: start again from there.
                focus(event, -1, mPrevFocus);
                mInProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                focus(event, event.getActionIndex(), mPrevFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    PointF curr = new PointF();
                    focus(event, -1, curr);
                    mFocusDelta.set(curr.x - mPrevFocus.x, curr.y - mPrevFocus.y);
                    mPrevFocus.set(curr);
                    mListener.onMove(this);
                }
                break;
            default:
                mInProgress = false;
                break;
        }
        return true;
    }

    /**
     * The move of the fingers' focus since the last event, in pixels.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /**
     * The mean point of the fingers, leaving out the pointer at skip (one being lifted).
     */
    private static void focus(MotionEvent event, int skip, PointF out) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        out.set(x / n, y / n);
    }
}
