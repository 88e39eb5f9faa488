/*
 * Robolectric tests drive the camera screen PMSC_DefaultActivity on a simulated phone with two
 * cameras. They cover the permission panel, the preview that starts once the surface exists,
 * capturing the latest preview frame, flash and camera switching, cropping, and the hand-off to
 * the eraser and creations screens. Each test first calls start to build the activity. It then
 * acts through view clicks and fed preview frames, and idles the main looper so that posted work
 * runs before the assertions. Captured and picked photos are checked through the static
 * PMSC_Constant.bitmap and tempbitmap fields, which setup clears before every test.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.ezfilter.core.environment.SurfaceFitView;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;
import com.sydano.stylshcstume.photo.cutshape.PMSC_CropPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_DefaultActivityTest {

    /**
     * Set only by start, and read by every helper below, so each test must call start before it
     * clicks, feeds a frame or looks up a view.
     */
    private PMSC_DefaultActivity screen;

    @Before
    public void phoneWithTwoCameras() {
        // The fields are static, so a capture left by an earlier test would otherwise make this
        // test's record, crop or done checks pass without a new capture.
        PMSC_Constant.bitmap = PMSC_Constant.tempbitmap = null;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Using the id as the facing value makes camera 0 face back and camera 1 face front,
            // matching the CAMERA_FACING constants; the switch test relies on the front camera
            // being id 1.
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * With allowed true, CAMERA and READ_MEDIA_IMAGES are granted before the activity is built, so
     * its permission check during setup already sees them; with false, both stay denied and the
     * activity shows its not-granted panel.
     */
    private void start(boolean allowed) {
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES);
        }
        // setup carries the activity through create, start and resume, and the idle that follows
        // runs whatever those steps posted to the main thread.
        screen = Robolectric.buildActivity(PMSC_DefaultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Click handlers may post work, so the looper is drained before the caller asserts on
        // views, toasts or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera frame as the preview delivers it: NV21 at 640 by 480, mid grey. */
    private void feedFrame() {
        // NV21 holds one luma byte per pixel plus half as many chroma bytes: 640 * 480 = 307200,
        // plus 153600, gives 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Hands the frame to the callback the activity registered on its camera, as if the preview
        // had produced it; record then captures this frame.
        shadowOf(screen.mCamera).invokePreviewCallback(nv21);
    }

    private Intent nextStarted(Class<?> expected) {
        // Removes the next started intent from the queue, so a second call checks the activity
        // started after it; if nothing was started, next is null and the lookup throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private int overlayPixel() {
        // Samples one pixel of the bitmap shown in R.id.rl; the tests compare its red and blue
        // parts to tell which suit is on top of the preview.
        return ((BitmapDrawable) ((ImageView) view(R.id.rl)).getDrawable()).getBitmap().getPixel(120, 300);
    }

    @Test
    public void previewRunsIntoRenderViewUnderTheSuitAndATappedSuitBecomesTheOverlay() {
        start(true);
        assertEquals(View.VISIBLE, view(R.id.fl_main_surface_view).getVisibility());
        assertEquals(View.GONE, view(R.id.fl_not_granted_permission).getVisibility());
        SurfaceHolder holder = ((SurfaceFitView) view(R.id.render_view)).getHolder();
        // The fake holder does not call its callbacks by itself, so each one is told the surface
        // exists, as the system would do; the preview may only start after this.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceFitView) view(R.id.render_view))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowCamera camera = shadowOf(screen.mCamera);
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        // The first suit must show at start, so the sampled pixel is more blue than red.
        assertTrue(Color.blue(overlayPixel()) > Color.red(overlayPixel()));

        RecyclerView suits = (RecyclerView) view(R.id.rv_suits_main_activity);
        assertEquals(4, suits.getAdapter().getItemCount());
        // Tapping the second suit in the list of four must swap the overlay, which the next line
        // checks by the sampled pixel turning more red than blue.
        suits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_sub).performClick();
        assertTrue(Color.red(overlayPixel()) > Color.blue(overlayPixel()));
    }

    @Test
    public void withoutPermissionTheNotGrantedPanelShowsAndThePermissionIsAsked() {
        start(false);
        assertEquals(View.VISIBLE, view(R.id.fl_not_granted_permission).getVisibility());
        assertEquals(View.GONE, view(R.id.fl_main_surface_view).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // assertArrayEquals checks order, so the request must list READ_MEDIA_IMAGES before
        // CAMERA.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                request.requestedPermissions);
    }

    @Test
    public void recordTakesTheLatestFrameAndCancelReturnsToThePreview() {
        start(true);
        // No frame has arrived yet, so record has nothing to capture; it toasts an error and the
        // captured image stays hidden.
        click(R.id.record);
        assertEquals("Error in capturing image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.iv_background).getVisibility());

        feedFrame();
        click(R.id.record);
        // After a frame, record shows the capture with done and cancel and hides record itself
        // until the user decides.
        assertEquals(View.VISIBLE, view(R.id.iv_background).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_done).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_cancel).getVisibility());
        assertEquals(View.GONE, view(R.id.record).getVisibility());
        assertEquals(Color.rgb(130, 130, 130), PMSC_Constant.bitmap.getPixel(5, 5));

        // Cancel must undo all of it: the capture is hidden and the live render view and record
        // button come back.
        click(R.id.iv_cancel);
        assertEquals(View.GONE, view(R.id.iv_background).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.render_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.record).getVisibility());
    }

    @Test
    public void flashTogglesTheTorchAndSwitchOpensTheOtherCamera() {
        start(true);
        // The first click turns the torch on and the second turns it off again.
        click(R.id.flash_switch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.mCamera.getParameters().getFlashMode());
        click(R.id.flash_switch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.mCamera.getParameters().getFlashMode());

        Camera back = screen.mCamera;
        // Switching must release the back camera before opening the front one (id 1), and the new
        // camera must be previewing at once.
        click(R.id.camera_switch);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(screen.mCamera).isPreviewing());
        assertNotSame(back, screen.mCamera);
    }

    @Test
    public void cropNeedsACaptureFirst() {
        start(true);
        // Without a capture, crop only toasts; after one frame and a record, the same click starts
        // the crop screen.
        click(R.id.crop);
        assertEquals("capture image first ", ShadowToast.getTextOfLatestToast());
        feedFrame();
        click(R.id.record);
        click(R.id.crop);
        nextStarted(PMSC_CropPictureActivity.class);
    }

    @Test
    public void doneOpensTheEraserScreenWithTheSuitAndTheCapture() {
        start(true);
        feedFrame();
        click(R.id.record);
        click(R.id.iv_done);
        Intent next = nextStarted(PMSC_HomeActivity.class);
        // Without a tapped suit, the first suit is passed as path set/31.webp at position 0, and
        // the capture keeps the frame's width of 640.
        assertEquals("set/31.webp", next.getStringExtra("selected_suit"));
        assertEquals(0, next.getIntExtra("suit_position", -1));
        assertEquals(640, PMSC_Constant.bitmap.getWidth());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void galleryPickIsTurnedUprightAndGoesThroughCropToTheEraserScreen() throws Exception {
        start(true);
        // A 200 x 100 landscape JPEG tagged with EXIF rotate 90 is written to the cache, so
        // turning it upright must give 100 wide by 200 high.
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        Bitmap landscape = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            landscape.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        click(R.id.iv_image_from_gallery);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Replies to the chooser as the gallery would, with the picked file's URI as data; the
        // activity then decodes, rotates and sends the picture on to crop.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(100, PMSC_Constant.tempbitmap.getWidth());
        assertEquals(200, PMSC_Constant.tempbitmap.getHeight());

        Intent crop = nextStarted(PMSC_CropPictureActivity.class);
        // The crop screen answers OK with no data, and the activity then goes on to the eraser
        // screen.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        nextStarted(PMSC_HomeActivity.class);
    }

    @Test
    public void myCreationOpensTheSavedCreations() {
        start(true);
        click(R.id.fl_my_creation);
        // The creations screen is told it was opened from here through the fromMain extra, and
        // this screen finishes.
        assertEquals("yes", nextStarted(PMSC_My_Creation_Activity.class).getStringExtra("fromMain"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksFirstAndYesCloses() {
        start(true);
        // The toolbar's home item and the back button both open the same confirm dialog: No only
        // closes it, Yes finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(!dialog.isShowing() && !screen.isFinishing());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
