/*
 * Tests for the crop screen and the image and gesture helpers behind it. start puts a 1000x1000
 * solid photo in PMSC_Constant.bitmap, sets the "crop_functionality" preference and opens the
 * activity. After done, the result is read back from that same static field. ev builds touch
 * events with several fingers, tap sends a touch to the centre of a view through a TapTargetView
 * found on the decor view, and draw replays a path. The last three tests call cropImageVer2 and
 * the rotate and move detectors directly and check their output numbers.
 */
package com.sydano.stylshcstume.photo.cutshape;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.sydano.stylshcstume.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_CropPictureActivityTest {

    /**
     * Opaque, so kept pixels compare exactly and cut-away pixels show alpha 0.
     */
    private static final int PHOTO = 0xFF3366CC;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the crop screen on a plain photo larger than the screen, so it covers the frame. */
    private PMSC_CropPictureActivity start(boolean tutorialSeen) {
        // The preference is true while the tutorial is still due, hence !tutorialSeen; commit
        // writes it before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("crop_functionality", !tutorialSeen).commit();
        // The photo reaches the activity only through this static field, and the crop result comes
        // back in the same field.
        PMSC_Constant.bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        PMSC_Constant.bitmap.eraseColor(PHOTO);
        PMSC_CropPictureActivity crop = Robolectric.buildActivity(PMSC_CropPictureActivity.class).setup().get();
        // Idling one second of main-looper time runs delayed work, such as the first tutorial step
        // appearing.
        idle(1);
        return crop;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A touch event with a pointer (ids 0, 1, ...) at each x, y pair. */
    private static MotionEvent ev(int action, float... xy) {
        // Each x, y pair is one finger; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Arguments after the coordinates: meta and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static TapTargetView tutorial(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Searching from the last child finds the view added most recently, which sits on top.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        // null means no tutorial step is showing.
        return null;
    }

    /** Taps the tutorial at the centre of target. */
    private static void tap(TapTargetView step, View target) {
        int[] at = new int[2];
        // Window coordinates are used because the TapTargetView lies over the decor view and is
        // touched in the same frame.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        step.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
        step.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
        // Two seconds of idling give the tutorial time to close the step and show the next one.
        idle(2);
    }

    private static void draw(View view, float... xy) {
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]));
        // UP is sent at the start point, so the path ends where it began.
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, xy[0], xy[1]));
    }

    @Test
    public void firstRunTutorialShowsShapeThenDrawStep() {
        PMSC_CropPictureActivity crop = start(false);
        // The first step targets the shape-crop option.
        TapTargetView shapeStep = tutorial(crop);
        assertNotNull(shapeStep);
        tap(shapeStep, crop.findViewById(R.id.ll_shape_crop));
        TapTargetView drawStep = tutorial(crop);
        assertNotNull(drawStep);
        assertNotSame(shapeStep, drawStep);
        // The flag stays true between the two steps; only the last step clears it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("crop_functionality", true));
        tap(drawStep, crop.findViewById(R.id.ll_draw_crop));
        assertNull(tutorial(crop));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("crop_functionality", true));

        // With the tutorial marked seen, no step appears.
        assertNull(tutorial(start(true)));
    }

    @Test
    public void shapeCropReturnsOvalFaceOfTemplateSize() throws InterruptedException {
        PMSC_CropPictureActivity crop = start(true);
        crop.findViewById(R.id.done).performClick();
        // The crop runs off the main thread, so the test polls up to 500 times 10 ms, about five
        // seconds, for the screen to finish.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The face_oval resource fixes the size of the result.
        Bitmap oval = BitmapFactory.decodeResource(crop.getResources(), R.drawable.face_oval);
        Bitmap face = PMSC_Constant.bitmap;
        assertEquals(oval.getWidth(), face.getWidth());
        assertEquals(oval.getHeight(), face.getHeight());
        // The centre lies inside the oval and keeps the photo colour, while the pixels near two
        // opposite corners lie outside it and are transparent.
        assertEquals(PHOTO, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
        assertEquals(0, Color.alpha(face.getPixel(2, 2)));
        assertEquals(0, Color.alpha(face.getPixel(face.getWidth() - 3, face.getHeight() - 3)));
    }

    @Test
    public void failedShapeCropClosesProgressDialog() throws InterruptedException {
        PMSC_CropPictureActivity crop = start(true);
        // With no drawing cache of the picture, the crop on the worker thread throws.
        crop.findViewById(R.id.cp_img).setWillNotCacheDrawing(true);
        crop.findViewById(R.id.done).performClick();
        // The latest dialog is the progress dialog shown for the crop.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 300 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // The screen remains open after the failed crop.
        assertFalse(crop.isFinishing());
    }

    @Test
    public void drawCropAsksForBiggerPathThenReturnsInsideOfPath() {
        PMSC_CropPictureActivity crop = start(true);
        crop.findViewById(R.id.iv_draw_crop).performClick();
        FrameLayout main = crop.findViewById(R.id.main);
        // The drawing view is added as the last, topmost child of main.
        View drawing = main.getChildAt(main.getChildCount() - 1);
        assertTrue(drawing instanceof PMSC_DrawingView);
        View first = drawing;

        // From 50,20 to 53,100 the path is only 3 pixels wide, which the screen refuses with a
        // toast.
        draw(drawing, 50, 20, 53, 100);
        crop.findViewById(R.id.done).performClick();
        assertEquals("CROP BIGGER", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());

        // A fresh drawing view replaces the refused one; a triangle on it is cut out.
        drawing = main.getChildAt(main.getChildCount() - 1);
        // -1 means the refused view is no longer a child of main.
        assertEquals(-1, main.indexOfChild(first));
        drawing.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 20, 20));
        drawing.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 120, 20));
        // The zoom view shows while a finger draws and is gone after the finger is lifted.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.zoom).getVisibility());
        drawing.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 20, 120));
        drawing.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(View.GONE, crop.findViewById(R.id.zoom).getVisibility());
        crop.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cut = PMSC_Constant.bitmap;
        // The triangle's corners (20,20), (120,20) and (20,120) give a 100x100 box; (15,15) has
        // x+y = 30 ≤ 100 and is inside, while (90,90) has 180 > 100 and is cut away.
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(PHOTO, cut.getPixel(15, 15));
        assertEquals(0, Color.alpha(cut.getPixel(90, 90)));
    }

    @Test
    public void toolbarBackCancels() {
        PMSC_CropPictureActivity crop = start(true);
        // The toolbar's home item counts as back and cancels.
        shadowOf(crop).clickMenuItem(android.R.id.home);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void templateCropTakesPictureUnderCentredTemplate() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            // Green holds x and blue holds y, so every pixel shows where in the picture it came
            // from.
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, 0xFF000000 | x << 8 | y);
        }
        // A 40x60 template in the centre, its top-left 10x10 corner transparent.
        Bitmap template = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 80; x < 120; x++) {
            // Centring 40x60 in 200x200 puts the template at x 80..119 and y 70..129; pixels with
            // x < 90 and y < 80 stay transparent.
            for (int y = 70; y < 130; y++) if (x >= 90 || y >= 80) template.setPixel(x, y, Color.WHITE);
        }
        Bitmap face = PMSC_ImageProcessing.cropImageVer2(picture, template, 40, 60);
        assertEquals(40, face.getWidth());
        assertEquals(60, face.getHeight());
        // Face (20, 30) plus the offset (80, 70) is picture (100, 100); likewise (39, 59) maps to
        // (119, 129).
        assertEquals(picture.getPixel(100, 100), face.getPixel(20, 30));
        assertEquals(picture.getPixel(119, 129), face.getPixel(39, 59));
        // Face (5, 5) maps to template (85, 75), inside the transparent corner.
        assertEquals(0, Color.alpha(face.getPixel(5, 5)));
    }

    @Test
    public void twistDeltaFollowsFingersAcrossHalfTurn() {
        List<Float> turns = new ArrayList<>();
        PMSC_RotateGesture rotate = new PMSC_RotateGesture(app, new PMSC_RotateGesture.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(PMSC_RotateGesture detector) {
                turns.add(detector.getRotationDegreesDelta());
                return true;
            }
        });
        // Pointer index 1 shifted into the action bits makes this the second finger going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        rotate.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 0));
        // The line from finger 0 to finger 1 starts along +x, at 0 degrees.
        rotate.onTouchEvent(ev(secondDown, 0, 0, 100, 0));
        // Clockwise on screen by 90 degrees, then from 170 to -170 degrees: a 20 degree turn.
        rotate.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        // A new pointer-down restarts the gesture at 170 degrees without a callback, which
        // turns.size() == 2 confirms.
        rotate.onTouchEvent(ev(secondDown, 0, 0, -100, 17.633f));
        rotate.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, -100, -17.633f));
        assertEquals(2, turns.size());
        assertEquals(-90f, turns.get(0), 0.01f);
        // From the point (100,0) to (0,100) the angle rises by 90 and is reported as -90, and the
        // step from 170 to -170 is reported as -20, not ±340.
        assertEquals(-20f, turns.get(1), 0.01f);
    }

    @Test
    public void focusDeltaIgnoresFingersJoiningAndLeaving() {
        List<float[]> moves = new ArrayList<>();
        PMSC_MoveGesture move = new PMSC_MoveGesture(app, new PMSC_MoveGesture.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(PMSC_MoveGesture detector) {
                moves.add(new float[]{detector.getFocusDelta().x, detector.getFocusDelta().y});
                return true;
            }
        });
        int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        move.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        move.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 15, 20));
        // The focus jumps from (15,20) to (65,20) when the second finger joins, and the next event
        // must not report that jump.
        move.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << shift, 15, 20, 115, 20));
        move.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 15, 30, 115, 30));
        move.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | 1 << shift, 15, 30, 115, 30));
        move.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 16, 30));
        assertEquals(3, moves.size());
        // (10,10)→(15,20) gives (5,10); focus (65,20)→(65,30) gives (0,10); after lifting, the
        // focus restarts at (15,30), and (16,30) gives (1,0).
        float[][] expected = {{5, 10}, {0, 10}, {1, 0}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], moves.get(i)[0], 0.001f);
            assertEquals(expected[i][1], moves.get(i)[1], 0.001f);
        }
    }
}
