/*
 * Robolectric tests of the eraser screen PMSC_HomeActivity, opened the way the camera screen opens
 * it: a 200 x 300 red photo in the static PMSC_Constant.bitmap plus the suit extras. A finger drag
 * is replayed on the window, and the erased photo is checked in the eraser view's bitmap and,
 * after Done, in the editor that Done starts. Drag points are given in the shown bitmap's pixels
 * and moved to window coordinates on the assumption that the bitmap is centred in the eraser view.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eraser screen between the camera screen and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PMSC_HomeActivityTest {

    /** Opens the screen as the camera screen does after a capture of a 200 x 300 red photo. */
    private PMSC_HomeActivity openFromCamera() {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The eraser screen reads the photo from this static field, so it must be set before the
        // activity is built.
        PMSC_Constant.bitmap = photo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMSC_HomeActivity.class)
                .putExtra("selected_suit", "set/31.webp").putExtra("suit_position", 0);
        PMSC_HomeActivity home = Robolectric.buildActivity(PMSC_HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A finger drag across the window, from and to points given in the erased photo's pixels. */
    private static void drag(PMSC_HomeActivity home, int x0, int y0, int x1, int y1) {
        int[] at = new int[2];
        home.eraserView.getLocationInWindow(at);
        Bitmap b = home.eraserView.getBitmap();
        // The offset is the view's window position plus half the space the bitmap leaves free; for
        // example, a view at x 0 that is 320 wide around a 200 wide bitmap gives dx 60, so pixel
        // 40 is touched at window x 100.
        float dx = at[0] + (home.eraserView.getWidth() - b.getWidth()) / 2f;
        float dy = at[1] + (home.eraserView.getHeight() - b.getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + x0, dy + y0, 0));
        // Only one MOVE is sent, 50 ms after DOWN, so the whole stroke arrives as a single jump
        // between its two ends.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx + x1, dy + y1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx + x1, dy + y1, 0));
    }

    @Test
    public void dragErasesAndDoneOpensEditorWithErasedPhotoUnderSuit() {
        PMSC_HomeActivity home = openFromCamera();
        assertNotNull(((ImageView) home.findViewById(R.id.iv_bg_suits)).getDrawable());
        Bitmap shown = home.eraserView.getBitmap();
        int w = shown.getWidth(), h = shown.getHeight();
        // The shown bitmap may be scaled but must keep the photo's 2:3 shape to within 0.01.
        assertEquals(200f / 300f, (float) w / h, 0.01f);
        // A horizontal stroke across the middle half at mid-height, which passes through the
        // centre pixel checked in the editor.
        drag(home, w / 4, h / 2, 3 * w / 4, h / 2);

        home.findViewById(R.id.done_Go).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PMSC_Background_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("set/31.webp", next.getStringExtra("suit_name"));
        // The editor gets the size of the shown, possibly scaled, bitmap rather than the original
        // 200 x 300.
        assertEquals(w, next.getIntExtra("width", 0));
        assertEquals(h, next.getIntExtra("height", 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PMSC_Background_Activity editor = Robolectric.buildActivity(PMSC_Background_Activity.class, next).setup().get();
        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_only_bitmap)).getDrawable()).getBitmap();
        assertEquals(w, photo.getWidth());
        assertEquals(h, photo.getHeight());
        // The editor's photo keeps that size; the centre pixel on the stroke is clear, while a
        // pixel far above the stroke is still red.
        assertEquals(0, Color.alpha(photo.getPixel(w / 2, h / 2)));
        assertEquals(Color.RED, photo.getPixel(w / 2, h / 8));
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_main)).getDrawable());
    }

    @Test
    public void dragClearsOnlyThePixelsUnderItsWay() {
        PMSC_HomeActivity home = openFromCamera();
        Bitmap b = home.eraserView.getBitmap();
        int y = b.getHeight() / 2;
        // The stroke runs from x 40 to 140 across the middle row of the bitmap.
        drag(home, 40, y, 140, y);
        // Along the stroke, between the touched points too, the photo turns transparent.
        for (int x = 40; x <= 140; x += 20) {
            assertEquals(Color.TRANSPARENT, b.getPixel(x, y));
        }
        // Beyond the brush (30 dp wide at density 1) the photo stays as it was.
        assertEquals(Color.RED, b.getPixel(90, y - 30));
        assertEquals(Color.RED, b.getPixel(90, y + 30));
        // These points lie 30 px before the stroke's start and 30 px past its end, so erasing must
        // not extend beyond either end.
        assertEquals(Color.RED, b.getPixel(10, y));
        assertEquals(Color.RED, b.getPixel(170, y));
    }
}
