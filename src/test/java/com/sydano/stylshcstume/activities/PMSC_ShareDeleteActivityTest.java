/*
 * Tests for the share/delete screen and for the rate-app dialog it shows on back, which is driven
 * by counters in the "app_rater" preferences. setUp grants the read-media permission and saves two
 * PNGs, "first" older and "second" newer. open starts the screen for one path with
 * from_my_creation set. backAsks opens a fresh screen, presses back and reports whether the dialog
 * showed or My Creations started. The preferences persist within a test, so the tests write the
 * counters directly to reach each rule.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.views.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_ShareDeleteActivityTest {

    /**
     * One day in milliseconds, used to make the stored launch time older than a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the rate dialog's counters are read from and written to, so the test can
     * check and set them.
     */
    private final SharedPreferences rater = app.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    private File first, second;

    /** Saves a small solid PNG where the editor saves its creations. */
    static File save(String name, int color, long modified) throws Exception {
        // FileProvider keeps its roots in a static map, but each test gets a new files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The file goes under folder_name/images_folder in the package directory, the folder the
        // creation screens list.
        File file = new StorageUtils(app).storeToPackageDirectory(app.getString(R.string.folder_name)
                + "/" + app.getString(R.string.images_folder), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Modification times order the creations; save("second", ..., 2,000,000) makes "second"
        // the newer file.
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // Granted here so back can show the rate dialog; the last rating test denies it to show
        // the other case.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        first = save("first", 0xFFFF0000, 1_000_000L);
        second = save("second", 0xFF0000FF, 2_000_000L);
    }

    private PMSC_ShareDeleteActivity open(File file) {
        Intent intent = new Intent(app, PMSC_ShareDeleteActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("from_my_creation", true);
        PMSC_ShareDeleteActivity activity = Robolectric.buildActivity(PMSC_ShareDeleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(PMSC_ShareDeleteActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // null when the screen started nothing, for example when a dialog showed instead.
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Back on a new share/delete screen: true when the rate dialog shows, false when it goes on. */
    private boolean backAsks() {
        // Each call builds a new screen, and the test below checks that a showing of the dialog
        // moves total_launch_count up by one.
        PMSC_ShareDeleteActivity activity = open(first);
        activity.onBackPressed();
        String started = next(activity);
        if (started != null) {
            // When no dialog shows, back must lead to My Creations and to nothing else.
            assertEquals(PMSC_My_Creation_Activity.class.getName(), started);
            return false;
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return true;
    }

    private static void tap(int id) {
        // Clicks a button inside the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void showsTheImageAndSharesItThroughTheProvider() {
        PMSC_ShareDeleteActivity activity = open(second);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.Iv_Image)).getDrawable()).getBitmap();
        // "second" was filled with opaque blue, and (3, 3) lies inside its 8x6 image.
        assertEquals(0xFF0000FF, shown.getPixel(3, 3));

        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's FileProvider authority, not as a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.sydano.stylshcstume.provider", stream.getAuthority());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndOpensMyCreationsWithOneLeft() {
        PMSC_ShareDeleteActivity activity = open(first);
        activity.findViewById(R.id.img_delete).performClick();
        // Delete first asks for confirmation, so the file remains until yes is tapped.
        assertTrue(first.exists());
        tap(R.id.btn_yes);
        assertFalse(first.exists());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        // The intent the screen started is reused to open My Creations, which now lists only
        // "second".
        PMSC_My_Creation_Activity creations = Robolectric.buildActivity(PMSC_My_Creation_Activity.class, started).setup().get();
        assertEquals(1, creations.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void backShowsTheRateDialogOnceThenNeverOrLaterGoOn() {
        assertTrue(backAsks());
        tap(R.id.never);
        // Never dismisses the dialog, and the next back goes straight on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(backAsks());

        // apply updates the in-memory preferences at once, so the next screen reads the cleared
        // counters.
        rater.edit().clear().apply();
        assertTrue(backAsks());
        tap(R.id.remindme);
        // Remind me also lets the following back go on without asking.
        assertFalse(backAsks());
    }

    @Test
    public void rateNowOpensTheStorePageThenMyCreations() {
        PMSC_ShareDeleteActivity activity = open(first);
        activity.onBackPressed();
        tap(R.id.rate_now);
        // Robolectric hands back the latest started first.
        assertEquals(PMSC_My_Creation_Activity.class.getName(), next(activity));
        // The store page intent was started before the My Creations one, so it is handed back
        // second.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the app's package id.
        assertTrue(store.getDataString().endsWith("id=com.sydano.stylshcstume"));
        assertTrue(activity.isFinishing());
        // One rate-now takes rate_count from its default of 1 to 2.
        assertEquals(2, rater.getInt("rate_count", 1));
    }

    @Test
    public void ratingRulesFollowTheCountsInAppRater() {
        assertTrue(backAsks());
        assertTrue(rater.getLong("first_launch_date_time", 0) > 0);
        // One showing takes total_launch_count from its default of 1 to 2, and one never below
        // takes never_count to 2.
        assertEquals(2, rater.getInt("total_launch_count", 1));
        tap(R.id.never);
        assertEquals(2, rater.getInt("never_count", 1));

        // A day after an answer it asks again, until never is said twice.
        rater.edit().putLong("launch_date_time", System.currentTimeMillis() - DAY - 1000).apply();
        // With the stored launch time over a day old the dialog shows again.
        assertTrue(backAsks());
        tap(R.id.never);
        rater.edit().putLong("launch_date_time", 0).apply();
        // A launch time of 0 is far more than a day ago, so the refusal comes from the second
        // never alone.
        assertFalse(backAsks());

        // At most five showings and two rate-nows.
        rater.edit().putInt("never_count", 1).putInt("total_launch_count", 6).apply();
        // never_count is set back to 1, but total_launch_count 6 is past the five showings.
        assertFalse(backAsks());
        rater.edit().putInt("total_launch_count", 5).putInt("rate_count", 3).apply();
        // Showings are back at 5, but rate_count 3 is past the two rate-nows.
        assertFalse(backAsks());
        rater.edit().putInt("rate_count", 2).apply();
        // With both counters at their limits it asks again, and the showing takes
        // total_launch_count from 5 to 6.
        assertTrue(backAsks());
        assertEquals(6, rater.getInt("total_launch_count", 1));

        // Without storage permission back never asks.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The counters are cleared so that only the missing permission can stop the dialog.
        rater.edit().clear().apply();
        PMSC_ShareDeleteActivity activity = Robolectric.buildActivity(PMSC_ShareDeleteActivity.class).setup().get();
        activity.onBackPressed();
        // Built with no extras, the screen still goes on to My Creations on back.
        assertEquals(PMSC_My_Creation_Activity.class.getName(), next(activity));
    }

    @Test
    public void bannerRowHidesAfterTheFailedLoad() {
        PMSC_ShareDeleteActivity activity = open(first);
        // After setup and idling, the banner row is expected to be INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_ads_view).getVisibility());
    }
}
