package com.sydano.stylshcstume.photo.cutshape;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a twist of two fingers. Fed every touch event through onTouchEvent; while two fingers
 * are down, each move calls the listener, which reads the turn since the last event from
 * getRotationDegreesDelta().
 */
public class PMSC_RotateGesture {

    /**
     * Told of each turn of the two fingers.
     */
    public interface OnRotateGestureListener {
        boolean onRotate(PMSC_RotateGesture detector);
    }

    /**
     * A listener to extend that overrides only what it needs.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(PMSC_RotateGesture detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle;
    private float mCurrAngle;

    public PMSC_RotateGesture(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new line starts, so the fingers' placing is not taken as a turn.
                mCurrAngle = lineAngle(event, -1);
                mInProgress = !Float.isNaN(mCurrAngle);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mCurrAngle = lineAngle(event, event.getActionIndex());
                mInProgress = !Float.isNaN(mCurrAngle);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    mPrevAngle = mCurrAngle;
                    mCurrAngle = lineAngle(event, -1);
                    mListener.onRotate(this);
                }
                break;
            default:
                mInProgress = false;
                break;
        }
        return true;
    }

    /**
     * The turn, in degrees, of the line between the two fingers since the last event, within
     * -180..180. On screen (y down) a clockwise turn is negative.
     */
    public float getRotationDegreesDelta() {
        float delta = mPrevAngle - mCurrAngle;
        if (delta > 180f) delta -= 360f;
        if (delta <= -180f) delta += 360f;
        return delta;
    }

    /**
     * The angle, in degrees, of the line from the first to the second finger, leaving out the
     * pointer at skip (one being lifted); NaN when fewer than two fingers are left.
     */
    private static float lineAngle(MotionEvent event, int skip) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i == skip) continue;
            if (first < 0) first = i; else second = i;
        }
        if (second < 0) return Float.NaN;
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }
}
