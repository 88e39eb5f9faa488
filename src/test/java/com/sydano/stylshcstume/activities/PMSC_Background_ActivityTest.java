/*
 * Drives the editor PMSC_Background_Activity under Robolectric and reads each result by drawing
 * the canvas view rl_main into a bitmap and sampling pixels. The photo is a 100 x 150 transparent
 * bitmap with an opaque grey rectangle. Helpers open the editor with chosen permissions, let the
 * main looper bind lists, tap colour bars at a fraction of their track, click list items, and run
 * the cropper and hand its result back. Tests cover colour and gradient backgrounds, pictures
 * through the cropper, skin tone, naming and writing a save and the thread it draws on, back, and
 * missing storage access.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's backgrounds, skin tone, save and back, on a photo that is
 * transparent but for a grey face in its middle, under the suit set/31.webp.
 */
@RunWith(RobolectricTestRunner.class)
public class PMSC_Background_ActivityTest {

    /**
     * The photo's only opaque colour, expected at the canvas centre wherever the photo is
     * untinted.
     */
    private static final int FACE = 0xFFC0C0C0;
    /**
     * Set by open() so tests can reach the external files dir after opening.
     */
    private Application app;

    /**
     * Returns the file it wrote so a call can both write the PNG and name the file.
     */
    private static File png(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the editor as the eraser screen's done does, with storage and camera allowed. */
    private PMSC_Background_Activity open(String... granted) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so its create step sees them.
        shadowOf(app).grantPermissions(granted);
        Bitmap photo = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        Paint face = new Paint();
        face.setColor(FACE);
        // The rectangle spans x 25 to 75 and y 40 to 110 and covers the photo centre (50, 75).
        new Canvas(photo).drawRect(25, 40, 75, 110, face);
        File file = png(new File(app.getExternalFilesDir(null), "photo.png"), photo);
        // width and height match the photo's size; suit_name is an asset path.
        Intent intent = new Intent(app, PMSC_Background_Activity.class)
                .putExtra("bitmap", Uri.fromFile(file).toString())
                .putExtra("width", 100).putExtra("height", 150).putExtra("suit_name", "set/31.webp");
        PMSC_Background_Activity editor = Robolectric.buildActivity(PMSC_Background_Activity.class, intent).setup().get();
        settle();
        return editor;
    }

    private PMSC_Background_Activity open() throws Exception {
        return open(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    /** Runs the layout passes that bind the lists. */
    private static void settle() {
        // Three 50 ms idles: each runs the layout and binding work that the one before it posted.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The canvas rl_main as the save draws it. */
    private static Bitmap canvas(PMSC_Background_Activity editor) {
        View main = editor.findViewById(R.id.rl_main);
        // The bitmap takes the laid-out size of rl_main, so layout must have run; a zero width
        // would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(b));
        return b;
    }

    private static int corner(PMSC_Background_Activity editor) {
        return canvas(editor).getPixel(2, 2);
    }

    private static void click(PMSC_Background_Activity editor, int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    /** Taps a colour bar at a fraction of its length. */
    private static void tap(PMSC_Background_Activity editor, int id, float fraction) {
        View bar = editor.findViewById(id);
        // r is 10 dp in pixels, and the track runs from r to width minus r. At density 1 and a
        // width of 300, fraction 0.3 gives x = 10 + 0.3 * 280 = 94.
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float x = r + fraction * (bar.getWidth() - 2 * r), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a tap with no drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the given view inside item pos of a list. */
    private static void item(PMSC_Background_Activity editor, int list, int pos, int view) {
        RecyclerView rv = editor.findViewById(list);
        // findViewHolderForAdapterPosition returns null for items not yet laid out, so the caller
        // settles first.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(view).performClick();
        settle();
    }

    /** Crops the picture in the cropper stand-in the editor opened and hands its result back. */
    private static void crop(PMSC_Background_Activity editor) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must have started the cropper with CropImage's request code, or its result
        // handling would not match.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the child at index 1 of the cropper's root layout finishes the crop and sets
        // the cropper's result.
        layout.getChildAt(1).performClick();
        // The cropper's result code and intent are delivered to the editor as its activity result.
        shadowOf(editor).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle();
    }

    private static void assertNear(int expected, int actual) {
        // Each of the four 8-bit channels is compared at shifts 0, 8, 16 and 24 within 12, because
        // cropping and re-encoding move colours slightly. For example, 0xFF05F800 passes against
        // 0xFF00FF00, with channel differences of 0, 5, 7 and 0.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 12);
        }
    }

    @Test
    public void colourBarAndBundledGradientBecomeTheBackground() throws Exception {
        PMSC_Background_Activity editor = open();
        // Before any choice the background is transparent.
        assertEquals(Color.TRANSPARENT, corner(editor));
        // The bar's seeds run transparent, black, purple, blue, ...: 3/10 of the way is blue.
        tap(editor, R.id.picker, 0.3f);
        assertEquals(Color.BLUE, corner(editor));

        click(editor, R.id.sub_rl_for_gradient_bg);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_for_gradient_bg).getVisibility());
        // Position 2 is the third gradient, whose drawable gradient3 gives the expected top-left
        // pixel.
        item(editor, R.id.rv_for_gradient_bg, 2, R.id.fl_sub);
        int gradient3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.gradient3).getPixel(0, 0);
        assertEquals(gradient3, corner(editor));
    }

    @Test
    public void customGradientFollowsColoursFlipOrientationAndRadius() throws Exception {
        PMSC_Background_Activity editor = open();
        click(editor, R.id.sub_rl_for_gradient_bg);
        click(editor, R.id.add_gradient);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_gradient_custom).getVisibility());
        // The custom gradient panel replaces the bar above the footer.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bottom_above_footer).getVisibility());

        // The default bar runs black to white: the left end for the start, the right end for the end.
        tap(editor, R.id.sb_for_start_color, 0);
        click(editor, R.id.iv_end_color_gradient);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_seekbar_end_color).getVisibility());
        tap(editor, R.id.sb_for_end_color, 1);
        Bitmap c = canvas(editor);
        int h = c.getHeight(), w = c.getWidth();
        // Dark at the top left and light at the bottom left show a vertical gradient from the
        // start colour down to the end colour. Three pixels of inset keep the samples off the edge
        // rows.
        assertTrue(Color.red(c.getPixel(2, 2)) < 10 && Color.red(c.getPixel(2, h - 3)) > 245);

        click(editor, R.id.iv_flip);
        c = canvas(editor);
        // Flip swaps the ends, so the top is light and the bottom dark.
        assertTrue(Color.red(c.getPixel(2, 2)) > 245 && Color.red(c.getPixel(2, h - 3)) < 10);

        click(editor, R.id.iv_gradient_orientation_right);
        c = canvas(editor);
        // After the right orientation the light end is on the left and the dark end on the right,
        // so the flip is kept when the orientation changes.
        assertTrue(Color.red(c.getPixel(2, h / 2)) > 245 && Color.red(c.getPixel(w - 3, h / 2)) < 10);

        // Radial: white in the middle to black at the radius, a share of the screen width.
        click(editor, R.id.radio_btn_radial);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_radius).getVisibility());
        SeekBar radius = editor.findViewById(R.id.seek_radial);
        // At progress 30 the corner lies beyond the radius and is the end colour; at 100 the
        // radius reaches far enough to lighten it.
        radius.setProgress(30);
        assertEquals(Color.BLACK, corner(editor));
        radius.setProgress(100);
        assertTrue(Color.red(corner(editor)) > 40);

        click(editor, R.id.close_gradient);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_gradient_custom).getVisibility());
        // Closing the panel keeps the radial gradient as the background.
        assertTrue(Color.red(corner(editor)) > 40);
    }

    @Test
    public void bundledAndGalleryPicturesBecomeTheBackgroundThroughTheCropper() throws Exception {
        PMSC_Background_Activity editor = open();
        click(editor, R.id.sub_rl_forbackground_bg);
        // Asset list order is taken to match the list's order, so entry 1 pairs with item position
        // 1.
        String second = editor.getAssets().list("background")[1];
        int expected;
        try (InputStream in = editor.getAssets().open("background/" + second)) {
            expected = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        item(editor, R.id.rv_for_background_bg, 1, R.id.fl_sub);
        crop(editor);
        // The picture passes through the cropper, so its colour is compared with tolerance.
        assertNear(expected, corner(editor));

        click(editor, R.id.add_background_from_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Bitmap green = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File picked = png(new File(app.getExternalFilesDir(null), "picked.png"), green);
        // The pick returns a file uri to a solid green PNG, which the editor also sends to the
        // cropper.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(editor);
        assertNear(Color.GREEN, corner(editor));
        // After a gallery background is applied, the bar above the footer is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bottom_above_footer).getVisibility());
    }

    @Test
    public void galleryPictureNeedsOnlyMediaAccess() throws Exception {
        // Only media access is granted, with no camera, and the gallery pick still opens.
        PMSC_Background_Activity editor = open(Manifest.permission.READ_MEDIA_IMAGES);
        click(editor, R.id.sub_rl_forbackground_bg);
        click(editor, R.id.add_background_from_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void skinToneTintsThePhotoAndTheFirstEntryClearsIt() throws Exception {
        PMSC_Background_Activity editor = open();
        Bitmap c = canvas(editor);
        int cx = c.getWidth() / 2, cy = c.getHeight() / 2;
        // Untinted, the canvas centre shows the photo's grey unchanged.
        assertEquals(FACE, c.getPixel(cx, cy));
        assertEquals(0xFF1B237E, c.getPixel(cx, c.getHeight() - 3));

        click(editor, R.id.ll_skin_tone);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_for_skin_tone).getVisibility());
        // The skin-tone panel replaces the background panel.
        assertEquals(View.GONE, editor.findViewById(R.id.rl_for_background).getVisibility());
        item(editor, R.id.rv_for_skin_tone, 1, R.id.iv_skin_color);
        // FFDBAC multiplied into C0C0C0.
        assertNear(Color.rgb(0xC0, 0xC0 * 0xDB / 255, 0xC0 * 0xAC / 255), canvas(editor).getPixel(cx, cy));
        // Entry 0 removes the tint, and the centre returns to the exact grey.
        item(editor, R.id.rv_for_skin_tone, 0, R.id.iv_skin_color);
        assertEquals(FACE, canvas(editor).getPixel(cx, cy));
    }

    @Test
    public void saveRefusesEmptyAndTakenNamesThenWritesTheCanvasAndOpensShareDelete() throws Exception {
        PMSC_Background_Activity editor = open();
        tap(editor, R.id.picker, 0.3f);
        // The save writes into StylishCostume/images under the external files dir. An empty
        // taken.png there makes the name taken.
        File images = new File(app.getExternalFilesDir(null), "StylishCostume/images");
        images.mkdirs();
        new File(images, "taken.png").createNewFile();

        click(editor, R.id.save_image_to_gallery);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edittext_for_save_name);
        // The dialog is prefilled with a name starting with Img_.
        assertTrue(name.getText().toString().startsWith("Img_"));
        // Whitespace alone counts as an empty name.
        name.setText("  ");
        dialog.findViewById(R.id.ll_text_add_for_save_name).performClick();
        assertEquals("Image name can not be empty!", ShadowToast.getTextOfLatestToast());
        name.setText("taken");
        dialog.findViewById(R.id.ll_text_add_for_save_name).performClick();
        assertEquals("Image with this name already exist, please choose different name!", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the dialog open.
        assertTrue(dialog.isShowing());

        // AsyncTask work runs inline, so the file is written before settle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        name.setText("mine");
        dialog.findViewById(R.id.ll_text_add_for_save_name).performClick();
        settle();
        File saved = new File(images, "mine.png");
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The PNG has the canvas's width, and it shows the blue from the earlier tap and the grey
        // face at its centre.
        assertEquals(editor.findViewById(R.id.rl_main).getWidth(), png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(2, 2));
        assertEquals(FACE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PMSC_ShareDeleteActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file's absolute path under the extra path.
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("path"));
        // The interstitial stand-in has no ad, so nothing opens over the share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The editor finishes once the share screen is opened.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveDrawsTheCanvasOnTheUiThreadWhileTheFileIsWrittenElsewhere() throws Exception {
        PMSC_Background_Activity editor = open();
        Thread[] drawnOn = new Thread[1];
        ((ViewGroup) editor.findViewById(R.id.rl_main)).addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        click(editor, R.id.save_image_to_gallery);
        // Each background task runs on a new thread, which is joined, so the work leaves the main
        // thread yet ends before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Cleared so that only draws made during the save are recorded.
        drawnOn[0] = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_text_add_for_save_name).performClick();
        settle();
        // The canvas was drawn on the main looper's thread, not on the worker.
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
        assertEquals(PMSC_ShareDeleteActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndYesReturnsToTheCameraScreen() throws Exception {
        PMSC_Background_Activity editor = open();
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        // No closes the dialog and starts nothing.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Yes opens PMSC_DefaultActivity and finishes the editor.
        assertEquals(PMSC_DefaultActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutStorageAccessItAsksForItAndBackLeavesAtOnce() throws Exception {
        PMSC_Background_Activity editor = open(Manifest.permission.CAMERA);
        // Opening without media access requests READ_MEDIA_IMAGES first.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Without storage access, back opens PMSC_DefaultActivity at once, with no dialog.
        editor.onBackPressed();
        assertEquals(PMSC_DefaultActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
