/*
 * Drives the start screen under Robolectric. Its gallery and my-creation buttons request
 * permissions and route once they are granted. Its more menu shows toasts or opens the privacy
 * policy. Camera and gallery pictures are decoded into PMSC_Constant.bitmap, sent to the cropper
 * and then to the home screen. Back asks before finishing. Each test builds a fresh activity
 * through start(), and next() reads which screen that activity launched. GalleryProvider answers
 * the gallery's media-store query so a pick can be followed to a real file.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;
import com.sydano.stylshcstume.photo.cutshape.PMSC_CropPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_AppFirstActivityTest {

    /**
     * Permissions granted on this application object hold for the rest of the test, so an activity
     * started later in the same test sees the grants made before it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so its views are inflated and
     * clickable on return.
     */
    private PMSC_AppFirstActivity start() {
        return Robolectric.buildActivity(PMSC_AppFirstActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so two calls read two
     * launches; when nothing was started it returns null and this helper throws, which is why
     * tests expecting no launch call assertNull directly.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startAndMyCreationAskForTheirPermissionsThenRoute() {
        PMSC_AppFirstActivity first = start();
        first.findViewById(R.id.iv_open_gallery).performClick();
        // With nothing granted, the gallery button requests storage and camera together, and
        // assertArrayEquals checks their order as well.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);

        first.findViewById(R.id.iv_myCreation).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // The user taps Allow: the request's callback routes to my creations.
        shadowOf(first).clearNextStartedActivities();
        // The grant is recorded in the package state as well as passed in the result array, so the
        // route follows whichever of the two the activity reads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        first.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PMSC_My_Creation_Activity.class.getName(), next(first));

        // Storage allowed but the camera denied (not for good): the editor needs both, so it stays shut.
        PMSC_AppFirstActivity partly = start();
        // With the rationale flag true for CAMERA, shouldShowRequestPermissionRationale reports a
        // denial that may be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        partly.findViewById(R.id.iv_open_gallery).performClick();
        partly.onRequestPermissionsResult(108, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // No screen is started and the start screen stays open after a partial grant.
        assertNull(shadowOf(partly).getNextStartedActivity());
        assertFalse(partly.isFinishing());

        // Once both permissions are held, the gallery click routes straight to
        // PMSC_DefaultActivity with no request and finishes the start screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PMSC_AppFirstActivity again = start();
        again.findViewById(R.id.iv_open_gallery).performClick();
        assertEquals(PMSC_DefaultActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void moreMenuShowsToastsAndOpensPrivacyPolicy() {
        PMSC_AppFirstActivity first = start();
        first.findViewById(R.id.more).performClick();
        // The popup shown by the more click is fetched so its items can be found by id and passed
        // to onMenuItemClick directly.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String[] toasts = {"Rate Us", "About Us", "Share"};
        int[] ids = {R.id.rate_app, R.id.about_us, R.id.share_app};
        // ids and toasts are paired by index: rate_app expects "Rate Us", about_us expects "About
        // Us", share_app expects "Share".
        for (int i = 0; i < ids.length; i++) {
            first.onMenuItemClick(popup.getMenu().findItem(ids[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        MenuItem privacy = popup.getMenu().findItem(R.id.privacy_policy);
        first.onMenuItemClick(privacy);
        assertEquals(PMSC_Privacy_Policy_Activity.class.getName(), next(first));
        assertTrue(first.isFinishing());
    }

    @Test
    public void cameraAndGalleryPicturesGoThroughCropToEraser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PMSC_AppFirstActivity first = start();

        first.onCameraButtonClick();
        Intent chooser = shadowOf(first).getNextStartedActivityForResult().intent;
        // The chooser carries the camera intent in EXTRA_INTENT, and that intent's EXTRA_OUTPUT
        // uri belongs to the app's provider authority.
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sydano.stylshcstume.provider", output.getAuthority());
        // The camera app writes its picture to the file behind that uri.
        writePicture(new File(app.getExternalCacheDir(), output.getLastPathSegment()), Color.RED);
        // The test writes the picture into the external cache dir under the uri's last segment
        // before returning RESULT_OK, so the activity finds a file to decode.
        shadowOf(first).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(PMSC_CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        // A red pixel shows that the file's own contents reached PMSC_Constant.bitmap, not a blank
        // bitmap.
        assertEquals(Color.RED, PMSC_Constant.bitmap.getPixel(1, 1));

        // A gallery pick is read through the media store's DATA column.
        File picked = new File(app.getExternalFilesDir(null), "picked.png");
        writePicture(picked, Color.BLUE);
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        GalleryProvider.path = picked.getPath();
        first.onGalleryButtonClick();
        Intent pick = shadowOf(first).getNextStartedActivityForResult().intent;
        // The result's data uri points at the provider. The activity queries it and decodes the
        // file named in the returned row.
        shadowOf(first).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        crop = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(Color.BLUE, PMSC_Constant.bitmap.getPixel(1, 1));

        // The cropper's RESULT_OK sends the start screen on to PMSC_HomeActivity.
        shadowOf(first).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(PMSC_HomeActivity.class.getName(), next(first));
    }

    @Test
    public void backAsksBeforeLeaving() {
        PMSC_AppFirstActivity first = start();
        first.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dismisses the exit dialog and leaves the activity running; each back press shows a
        // new dialog, hence the second lookup.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(first.isFinishing());
        first.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsTitleAndBackReturnsToStart() {
        // The policy screen is built alone, with no intent extras.
        PMSC_Privacy_Policy_Activity policy = Robolectric.buildActivity(PMSC_Privacy_Policy_Activity.class).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_in_menu), policy.getSupportActionBar().getTitle());
        policy.onBackPressed();
        assertEquals(PMSC_AppFirstActivity.class.getName(), next(policy));
        assertTrue(policy.isFinishing());
    }

    private static void writePicture(File file, int color) throws Exception {
        // The picture is a solid 40 x 30 PNG, so any pixel, such as (1, 1), shows its colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The gallery's media store, answering the DATA column with the picked file's path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static, so the test can set it without holding the provider instance Robolectric
         * created; it is shared by every instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has whatever columns the caller projected and one row holding path. It
            // answers correctly only for a single-column projection such as DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * insert, delete and update change nothing and report no row touched.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
