/*
 * Robolectric tests of the stickers on the editor PMSC_Background_Activity. They cover text
 * stickers made and edited through the text dialog fragment, and image stickers added from a file
 * path, from the category lists and from the bottom sheet's tabs. Setup writes a 60 x 80 grey PNG
 * to the app's external files dir and starts the editor with the bitmap URI, width, height and
 * suit_name extras. Touches go straight to the StickerView at points found by mapping
 * sticker-local coordinates through each sticker's matrix, so handles and centres are hit wherever
 * the sticker was placed. Colours are read by drawing the whole StickerView into a bitmap and
 * sampling at a sticker's mapped centre.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.phonenix.sticker.ImageSticker;
import com.phonenix.sticker.Sticker;
import com.phonenix.sticker.StickerView;
import com.phonenix.sticker.TextSticker;
import com.sydano.stylshcstume.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text and image stickers on the editor, started as the eraser screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PMSC_EditorTextStickerTest {

    /**
     * Kept so tests can pause, resume or recreate the editor after it has started.
     */
    private ActivityController<PMSC_Background_Activity> controller;
    private PMSC_Background_Activity editor;
    private StickerView stickers;

    @Before
    public void startEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor needs READ_MEDIA_IMAGES to load the photo passed in the intent, so the
        // permission is granted before it is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File file = new File(app.getExternalFilesDir(null), "erased.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, PMSC_Background_Activity.class)
                .putExtra("bitmap", Uri.fromFile(file).toString()).putExtra("width", 60)
                .putExtra("height", 80).putExtra("suit_name", "set/31.webp");
        // setup runs create, start and resume, so the views below are laid out and ready when the
        // test begins.
        controller = Robolectric.buildActivity(PMSC_Background_Activity.class, intent).setup();
        editor = controller.get();
        idle();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    @Test
    public void textDialogAddsATextStickerThatTheEditHandleAndDoubleTapEditInPlace() {
        editor.findViewById(R.id.ll_add_text).performClick();
        idle();
        View dialog = textDialog();
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        // Done with an empty field only toasts and adds no sticker.
        assertEquals("Edit text value is empty", ShadowToast.getTextOfLatestToast());

        EditText field = dialog.findViewById(R.id.add_text_edit_text);
        field.setText("Hello");
        View slider = dialog.findViewById(R.id.colorSlider);
        // A tap a third of the way along the colour slider picks a colour that must be fully
        // opaque and is applied to the field's text.
        drag(slider, slider.getWidth() / 3f, slider.getHeight() / 2f, slider.getWidth() / 3f, slider.getHeight() / 2f);
        int colour = field.getCurrentTextColor();
        assertEquals(0xFF, Color.alpha(colour));
        RecyclerView fonts = dialog.findViewById(R.id.add_text_color_picker_recycler_view);
        // The second font item is chosen; the new sticker must use the very same Typeface object
        // as editor.fontttf_arr entry 1.
        fonts.getChildAt(1).findViewById(R.id.tv_font).performClick();
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        idle();

        TextSticker hello = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello", hello.getText());
        assertEquals(colour, hello.getTextColor());
        assertSame(editor.fontttf_arr.get(1), hello.getTypeface());

        // A double tap on the sticker opens the dialog with its text, colour and font.
        float[] centre = map(hello, hello.getWidth() / 2f, hello.getHeight() / 2f);
        // Two taps sent back to back at the sticker's centre count as a double tap, which opens
        // the dialog filled with the sticker's text, colour and font.
        drag(stickers, centre[0], centre[1], centre[0], centre[1]);
        drag(stickers, centre[0], centre[1], centre[0], centre[1]);
        idle();
        dialog = textDialog();
        field = dialog.findViewById(R.id.add_text_edit_text);
        assertEquals("Hello", field.getText().toString());
        assertEquals(colour, field.getCurrentTextColor());
        assertSame(hello.getTypeface(), field.getTypeface());
        field.setText("Hi");
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        idle();

        TextSticker hi = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hi", hi.getText());
        assertEquals(colour, hi.getTextColor());
        // The edited text replaces the old sticker but keeps its place and transform; the old
        // object is no longer in the view, so removing it fails.
        assertEquals(hello.getMatrix(), hi.getMatrix());
        assertFalse(stickers.remove(hello));

        // The edit handle sits at the right-top corner of a text sticker.
        float[] edit = map(hi, hi.getWidth(), 0);
        drag(stickers, edit[0], edit[1], edit[0], edit[1]);
        idle();
        assertEquals("Hi", ((EditText) textDialog().findViewById(R.id.add_text_edit_text)).getText().toString());
    }

    @Test
    public void newTextStartsWhiteWithEachFontListedOnce() throws Exception {
        // Pause and resume run before the dialog opens, yet the font list must still hold one
        // entry per file under assets/fonts.
        controller.pause().resume();
        editor.findViewById(R.id.ll_add_text).performClick();
        idle();
        View dialog = textDialog();
        RecyclerView fonts = dialog.findViewById(R.id.add_text_color_picker_recycler_view);
        assertEquals(editor.getAssets().list("fonts").length, fonts.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText("Hi");
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        idle();
        // A new text with no colour picked is white.
        assertEquals(Color.WHITE, ((TextSticker) stickers.getCurrentSticker()).getTextColor());
    }

    @Test
    public void anOpenTextDialogClosesWhenTheEditorIsRecreated() {
        editor.findViewById(R.id.ll_add_text).performClick();
        idle();
        // After recreation the text dialog must not come back under its tag in the new activity's
        // fragment manager.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("PMSC_TextEditorDialogFragment"));
    }

    @Test
    public void aStickerGivenAsAFileShowsItsPicture() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(editor.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An absolute file path given as the third argument is loaded as an image sticker; the
        // sampled centre is the file's red.
        editor.onsnaplistener.onSnapFilter("", "colored", file.getAbsolutePath());
        assertEquals(Color.RED, colourAtCentreOf(stickers.getCurrentSticker()));
    }

    @Test
    public void stickerCategoriesAddATappedImageWhoseHandlesZoomFlipAndDelete() {
        // Advances the main looper two seconds so that delayed work posted at startup runs before
        // the sticker panel opens.
        idleFor(2000);
        editor.findViewById(R.id.ll_stickers).performClick();
        idle();
        RecyclerView categories = editor.findViewById(R.id.rv_sticker_categories);
        // Five categories are listed; the second has the sticker_category_two title and holds
        // three images.
        assertEquals(5, categories.getAdapter().getItemCount());
        TextView hats = categories.getChildAt(1).findViewById(R.id.tv_title_sticker);
        assertEquals(editor.getString(R.string.sticker_category_two), hats.getText().toString());
        categories.getChildAt(1).findViewById(R.id.fl_main).performClick();
        idle();
        RecyclerView images = editor.findViewById(R.id.rv_sticker_images);
        assertEquals(3, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
        idle();

        ImageSticker hat = (ImageSticker) stickers.getCurrentSticker();
        // The first image of that category shows this colour at its centre.
        assertEquals(Color.parseColor("#8E24AA"), colourAtCentreOf(hat));
        // The handles sit on the corners on screen: zoom right-bottom, flip right-top, delete left-top.
        RectF box = bound(hat);
        // Dragging the right-bottom zoom handle 40 px outward on both axes must make the sticker's
        // on-screen box wider.
        drag(stickers, box.right, box.bottom, box.right + 40, box.bottom + 40);
        assertTrue(bound(hat).width() > box.width());
        box = bound(hat);
        // A tap on the right-top handle flips the sticker, so the x scale of its matrix turns
        // negative.
        drag(stickers, box.right, box.top, box.right, box.top);
        float[] values = new float[9];
        hat.getMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] < 0);
        // A tap on the left-top handle deletes it: nothing is selected any more and the sticker is
        // gone from the view.
        drag(stickers, box.left, box.top, box.left, box.top);
        assertNull(stickers.getCurrentSticker());
        assertFalse(stickers.remove(hat));
    }

    @Test
    public void bottomSheetTabsListImagesAndATappedOneBecomesAStickerAndClosesIt() {
        // Opens the bottom sheet, which the editor keeps in bottomSheetFragment.
        editor.sticker_selection_module();
        idle();
        Fragment sheet = editor.bottomSheetFragment;
        TabLayout tabs = sheet.getView().findViewById(R.id.bottom_tab_layout);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = sheet.getView().findViewById(R.id.bottom_view_pager);
        tabs.getTabAt(4).select();
        idle();
        // A FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is
        // how the fifth tab's page is found.
        Fragment page = sheet.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":4");
        RecyclerView grid = page.getView().findViewById(R.id.rv_sticker_images);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
        idle();

        Sticker hair = stickers.getCurrentSticker();
        assertEquals(Color.parseColor("#4E342E"), colourAtCentreOf(hair));
        // The picked image becomes a sticker with this colour at its centre, and the sheet is
        // dismissed.
        assertFalse(sheet.isAdded());
    }

    private View textDialog() {
        // Throws if the dialog is not showing, because the fragment lookup then returns null.
        return editor.getSupportFragmentManager().findFragmentByTag("PMSC_TextEditorDialogFragment").getView();
    }

    private int colourAtCentreOf(Sticker sticker) {
        // The whole view is drawn at its laid-out size, so the sampled point is in view
        // coordinates and includes the photo under the sticker.
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        float[] centre = map(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        return shot.getPixel((int) centre[0], (int) centre[1]);
    }

    private static float[] map(Sticker sticker, float x, float y) {
        float[] point = {x, y};
        // The sticker's matrix takes its own coordinates, with 0 to width and 0 to height, to view
        // coordinates.
        sticker.getMatrix().mapPoints(point);
        return point;
    }

    private static RectF bound(Sticker sticker) {
        RectF bound = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        // mapRect gives the axis-aligned box around the moved sticker, so left stays below right
        // even after a flip.
        sticker.getMatrix().mapRect(bound);
        return bound;
    }

    /** A finger down at (x, y), moved to (toX, toY) and lifted there; a tap when both are equal. */
    private static void drag(View view, float x, float y, float toX, float toY) {
        // All three events share one timestamp, so a call with equal points reads as a tap rather
        // than a long press.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void idle() {
        idleFor(100);
    }

    private static void idleFor(long millis) {
        // Advances the looper's clock by the given time and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
