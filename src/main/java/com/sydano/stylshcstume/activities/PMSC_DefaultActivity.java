/*
 * Runs a camera screen that shows a live preview under a chosen suit overlay image, and lets the
 * user either capture a frame or pick a gallery picture to combine with that suit. On create and
 * on every resume it checks the storage and camera permissions for the running API level. When
 * they are granted, it reopens the legacy Camera through an EZFilter render pipeline drawn into a
 * SurfaceFitView, then fills a horizontal list of suit assets. A capture copies one frame from the
 * pipeline into iv_background, and whether that view is visible is the mode flag that the done,
 * cancel, flash, switch and record buttons all consult. Both paths store the picture in
 * PMSC_Constant and start PMSC_HomeActivity with the suit asset path and list position; the
 * gallery path goes through PMSC_CropPictureActivity first, and the camera is released in onPause
 * and reopened in onResume.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.snackbar.Snackbar;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_Suit_Selection;
import com.sydano.stylshcstume.ezfilter.EZFilter;
import com.sydano.stylshcstume.ezfilter.camera.ISupportTakePhoto;
import com.sydano.stylshcstume.ezfilter.core.FBORender;
import com.sydano.stylshcstume.ezfilter.core.FilterRender;
import com.sydano.stylshcstume.ezfilter.core.GLRender;
import com.sydano.stylshcstume.ezfilter.core.RenderPipeline;
import com.sydano.stylshcstume.ezfilter.core.environment.FitViewHelper;
import com.sydano.stylshcstume.ezfilter.core.environment.SurfaceFitView;
import com.sydano.stylshcstume.ezfilter.core.output.BitmapOutput;
import com.sydano.stylshcstume.ezfilter.media.record.ISupportRecord;
import com.sydano.stylshcstume.interfaces.PMSC_Background_Click_of_Bg;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;
import com.sydano.stylshcstume.photo.cutshape.PMSC_CropPictureActivity;
import com.sydano.stylshcstume.views.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that, once onRequestPermissionsResult forwards
 * the system result, EasyPermissions can call back onPermissionsGranted or onPermissionsDenied
 * with the request code that was passed to requestmyPermission.
 */
public class PMSC_DefaultActivity extends PMSC_Deafult_BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Extra degrees beyond the 45-degree midpoint that the device must turn before
     * roundOrientation reports a new quadrant, so readings near a boundary do not flip back and
     * forth. With 5, a turn must be at least 50 degrees away from the last stored value.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;
    public static final String myPreference = "mypref";
    /**
     * Static, so it outlives this activity. It is set true when the picture arrives through the
     * gallery and crop path and false when it comes from a camera capture, in both cases just
     * before PMSC_HomeActivity is started.
     */
    public static boolean from_gallery_clicked;
    ImageView rl;
    /**
     * Chooses the record size in openCamera: 1 gives 640 by 640, and any other value
     * sizes it from the screen. It starts at 2.
     */
    public static int videosize = 2;
    FrameLayout fl_main_surface_view;
    FrameLayout fl_not_granted_permission;
    public Uri selectedImageUri;
    FrameLayout fl_my_creation;
    LinearLayout iv_image_from_gallery, iv_done, iv_cancel, ll_toolbar, camera_switch;
    PMSC_Adapter_for_Suit_Selection PMSC_adapter_for_suit_selection;
    ArrayList<String> list_suits;
    int adapterpos;
    ImageView iv_background;
    ImageView audioselect;
    Animation animZoomOut;
    /**
     * Request code for the combined storage-and-camera request made from onCreate and after
     * returning from settings. onRequestPermissionsResult calls initialise() only for this code,
     * and only when the first two results are granted.
     */
    private int RC_ALL_PERMISSION = 900;
    Animation animZoomIn;
    Boolean handcheck;
    RelativeLayout surfacerel;
    int x;
    int intro;
    boolean change_background = false;
    TextView txtpleasewait;
    RecyclerView rv_suits_main_activity;
    public boolean image_from_camera = false;
    public boolean only_my_creation = false;
    public boolean only_functionality = false;
    /**
     * SLECT_IMAGE_FROM_GALLERY is matched in onActivityResult. The other codes are only passed to
     * requestmyPermission, so they reach EasyPermissions, which routes denials to
     * onPermissionsDenied with that code.
     */
    public int SLECT_IMAGE_FROM_GALLERY = 108;
    public int RC_OPEN_GALLERY = 999;
    public int RC_CAMERA_SURFACE = 808;
    public int RC_NEXT_ACTIVITY_CLICKED = 202;
    /**
     * Has no initializer, so it holds 0, and that value is the request code used for the My
     * Creation permission request.
     */
    public int RCMY_CREATION_PERM;
    private int RC_CAMERA_SWITCH = 210;
    public int RC_CANCEL = 600;
    CameraManager mCameraManager;
    int view_height, view_width;
    LinearLayout bottomlay, bottom_buttons, bottom_my_creation;
    ImageView crop;
    int heightscreen, widthscreen;
    DisplayMetrics displayMetrics;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    // Last rounded device orientation, in degrees.
    int mOrientation;
    MyOrientationEventListener mOrientationEventListener;
    LinearLayout flash_switch;
    ImageView flash_switchon;
    Boolean isTorchOn;
    String applicationName;
    RenderPipeline mRenderPipeline;
    SurfaceFitView mRenderView;
    FilterRender mCurrentRender;
    FilterRender mOldRender;

    FilterRender mOldRenderglitch;
    ArrayList<FilterRender> arr_filrenrender;
    FilterRender mNoFilterRender;
    public Typeface main_font;
    TextView txtmic;
    RelativeLayout back;
    ImageView mRecordButton;
    SharedPreferences sharedpreferences;
    SharedPreferences prefs = null;
    /**
     * Camera id passed to Camera.open. It starts as the back camera, and switchCamera
     * toggles it between the back and front ids; camera_switch_functionlaity compares it with
     * the front camera id.
     */
    int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Selects between the two enableRecord calls in openCamera. It starts at 1, so the
     * branch whose last argument is true is taken unless it becomes 2.
     */
    int audioflag = 1;
    int filtertype = 1;
    int i;
    TapTargetSequence sequence = null;
    String SHOWCASE_ID = "abcde";
    boolean firstTime = false;
    boolean instructionIsOpen = true;
    /**
     * List position that is highlighted and scrolled to whenever recycler_view_for_suits rebuilds
     * the adapter, so the chosen suit survives the rebuild that each onResume triggers.
     */
    int selected_position_for_suit = 0;
    /**
     * Asset path of the suit drawn over the preview, in the "folder/file" form that getNames
     * produces. It is sent to PMSC_HomeActivity as "selected_suit" together with position_suit.
     */
    String Suit_name = "";
    String suit_initially = " ";
    int position_suit = 0;
    int percen;
    Camera mCamera;
    ISupportTakePhoto mSupportTakePhoto;
    ISupportRecord mSupportRecord;
    Toolbar toolbar;
    TextView toolbar_title;
    RecyclerView rc_renders;
    Snackbar snackbar;
    long startTime = 0L;
    Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Output file path, rebuilt every time openCamera runs from the current time in
     * milliseconds, and handed to enableRecord.
     */
    String path = null;
    boolean record_status = false;
    Camera.Parameters parameters;
    Matrix matrix1 = new Matrix();

    // Shows the elapsed time as mm:ss in the toolbar title.
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is the time since startTime plus timeSwapBuff. For example, 125000 ms
            // gives 125 seconds, which is 2 minutes and 5 seconds, and the title shows "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            toolbar_title.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));

        txtmic = findViewById(R.id.txtmic);
        mRenderView = (SurfaceFitView) findViewById(R.id.render_view);
        bottomlay = (LinearLayout) findViewById(R.id.bottomlay);
        bottom_buttons = (LinearLayout) findViewById(R.id.bottom_buttons);
        bottom_my_creation = (LinearLayout) findViewById(R.id.bottom_my_creation);
        mRecordButton = findViewById(R.id.record);
        rc_renders = findViewById(R.id.rc_renders);
        toolbar_title = findViewById(R.id.toolbar_title);
        rl = findViewById(R.id.rl);
        rv_suits_main_activity = findViewById(R.id.rv_suits_main_activity);
        fl_main_surface_view = findViewById(R.id.fl_main_surface_view);
        fl_not_granted_permission = findViewById(R.id.fl_not_granted_permission);
        crop = findViewById(R.id.crop);
        audioselect = findViewById(R.id.audioselect);
        flash_switch = (LinearLayout) findViewById(R.id.flash_switch);
        flash_switchon = (ImageView) findViewById(R.id.flash_switchon);
        iv_done = findViewById(R.id.iv_done);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_background = findViewById(R.id.iv_background);
        ll_toolbar = findViewById(R.id.ll_toolbar);
        camera_switch = findViewById(R.id.camera_switch);
        fl_my_creation = findViewById(R.id.fl_my_creation);
        iv_image_from_gallery = findViewById(R.id.iv_image_from_gallery);

        sequence = new TapTargetSequence(this);
        // Animation.
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sticker_scale_zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sticker_scale_zoom_out);
        /**
         * ======================Code for Tutorial=========================
         */
        sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        firstTime = sharedpreferences.getBoolean("FIRST_TIME", false);
        instructionIsOpen = sharedpreferences.getBoolean("INSTRUCTION_IS_OPEN", true);

        isTorchOn = false;
        handcheck = false;

        main_font = Typeface.createFromAsset(getAssets(), "poppins_regular.ttf");
        settings = getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        intro = settings.getInt("SNOW_DENSITY", 0);

        mOrientationEventListener = new MyOrientationEventListener(PMSC_DefaultActivity.this);
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        applicationName = getResources().getString(R.string.folder_name);

        // Both fields start at the same asset. This way the overlay drawn by init_on_create and
        // the extra sent to the next screen agree before the user picks a suit.
        suit_initially = "set/31.webp";
        Suit_name = "set/31.webp";

        // The permission needed depends on the API level: READ_MEDIA_IMAGES from TIRAMISU (API
        // 33), READ_EXTERNAL_STORAGE above Q (API 30 to 32), and WRITE_EXTERNAL_STORAGE at Q and
        // below, each paired with CAMERA. If already granted the preview starts now; otherwise the
        // result comes back through onRequestPermissionsResult. The same three-way split repeats
        // in the click handlers, onActivityResult and onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)) {
                initialise();
            } else {
                requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);

            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                initialise();
            } else {
                requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

            }
        } else {
            if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)) {
                initialise();
            } else {
                requestmyPermission(RC_ALL_PERMISSION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
            }
        }

        // The suit list is hidden while a finger is down on the overlay and reappears on release.
        // Returning true on every event, ACTION_DOWN included, is what keeps the MOVE and UP
        // events of the same gesture coming to this view.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rv_suits_main_activity.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        rv_suits_main_activity.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });


        // Switching needs only CAMERA. Exceptions from the switch are swallowed, so a failed
        // reopen leaves the screen as it is, with no message.
        camera_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission(Manifest.permission.CAMERA)) {
                    try {
                        camera_switch_functionlaity();
                    } catch (Exception e) {

                    }
                } else {
                    only_functionality = true;
                    requestmyPermission(RC_CAMERA_SWITCH, Manifest.permission.CAMERA);
                }


            }
        });


        // Consuming every touch on the toolbar strip also stops the overlay listener from hiding
        // the suit list when the toolbar area is touched.
        ll_toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches so they don't reach the views below.
                return true;
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so that repeated taps cannot start
                // PMSC_HomeActivity twice. Only onResume enables it again, and only when all
                // permissions for this API level are held.
                iv_done.setEnabled(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                        try {
                            done_btn_clicked();
                        } catch (Exception e1) {
                            Log.e("in_exception", "catch "+e1);
                        }
                    } else {
                        only_functionality = true;
                        requestmyPermission(RC_NEXT_ACTIVITY_CLICKED, Manifest.permission.READ_MEDIA_IMAGES);
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        try {
                            done_btn_clicked();
                        } catch (Exception e1) {
                            Log.e("in_exception", "catch "+e1);
                        }
                    } else {
                        only_functionality = true;
                        requestmyPermission(RC_NEXT_ACTIVITY_CLICKED, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        try {
                            done_btn_clicked();
                        } catch (Exception ignored) {

                        }
                    } else {
                        only_functionality = true;
                        requestmyPermission(RC_NEXT_ACTIVITY_CLICKED, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel needs only CAMERA. cancel_btn_clicked acts only while a captured image is
                // shown, so a tap during live preview does nothing.
                if (hasStoragePermission(Manifest.permission.CAMERA)) {
                    try {
                        cancel_btn_clicked();
                    } catch (Exception e) {

                    }

                }else{
                    only_functionality=true;
                    requestmyPermission(RC_CANCEL,Manifest.permission.CAMERA);
                }
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping needs a picture already shown in iv_background. The result comes back
                // to onActivityResult under request code 503, and on RESULT_OK that moves on to
                // PMSC_HomeActivity.
                if (iv_background.getVisibility() == View.VISIBLE) {
                    Intent croppic = new Intent(PMSC_DefaultActivity.this, PMSC_CropPictureActivity.class);
                    startActivityForResult(croppic, 503);
                } else {
                    Toast.makeText(PMSC_DefaultActivity.this, "capture image first ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record button serves both for capturing and for returning to the preview.
                // Which one happens is decided in surface_btn_clicked from the visibility of
                // iv_background.
                if (hasStoragePermission(Manifest.permission.CAMERA)) {
                    try {

                        surface_btn_clicked();
                    } catch (Exception e) {

                    }

                }else{
                    only_functionality=true;
                    requestmyPermission(RC_CAMERA_SURFACE,Manifest.permission.CAMERA);
                }
            }
        });

        flash_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, a missing permission here makes no request: the tap is
                // simply ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)) {
                        try {

                            switch_for_flashview();
                        } catch (Exception e) {

                        }
                    }
                }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                        try {

                            switch_for_flashview();
                        } catch (Exception e) {

                        }
                    }
                } else {
                    if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                        try {

                            switch_for_flashview();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        fl_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_clicked blocks a second tap on My Creation or the gallery button until
                // onResume clears it. When the permission is missing, set_other_values clears both
                // source flags before this path's own flags are set, and the request then uses
                // RCMY_CREATION_PERM.
                if (is_clicked==false) {
                    is_clicked=true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                            init_mycreation();
                        } else {
                            set_other_values();
                            image_from_camera = false;
                            only_my_creation = true;
                            requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.READ_MEDIA_IMAGES);
                        }
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            init_mycreation();
                        } else {
                            set_other_values();
                            image_from_camera = false;
                            only_my_creation = true;
                            requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            init_mycreation();
                        } else {
                            set_other_values();
                            image_from_camera = false;
                            only_my_creation = true;
                            requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        });

        iv_image_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard and API split as My Creation, except that it marks image_from_camera
                // and requests the permission under RC_OPEN_GALLERY.
                if (is_clicked==false) {
                    is_clicked=true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                            init_img_gallery();
                        } else {
                            set_other_values();
                            image_from_camera = true;
                            only_my_creation = false;
                            requestmyPermission(RC_OPEN_GALLERY, Manifest.permission.READ_MEDIA_IMAGES);
                        }
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            init_img_gallery();
                        } else {
                            set_other_values();
                            image_from_camera = true;
                            only_my_creation = false;
                            requestmyPermission(RC_OPEN_GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            init_img_gallery();
                        } else {
                            set_other_values();
                            image_from_camera = true;
                            only_my_creation = false;
                            requestmyPermission(RC_OPEN_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Shared guard for the My Creation and gallery buttons. It is set on their first tap and reset
     * in onResume, so each visit to this screen accepts one of those two actions.
     */
    public boolean is_clicked=false;

    /**
     * Disables the gallery button before the picker opens so it cannot be pressed again while the
     * chooser appears; onResume enables it again. Exceptions from opening the picker are caught,
     * and the posted runnable does nothing.
     */
    public void init_img_gallery() {
        iv_image_from_gallery.setEnabled(false);
        try {
            onGalleryButtonClick();

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Opens PMSC_My_Creation_Activity with "fromMain" set to "yes" and finishes this screen.
     * Finishing runs onPause, which releases the camera.
     */
    public void init_mycreation() {
        fl_my_creation.setEnabled(false);
        try {
            Intent intennt = new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class);
            intennt.putExtra("fromMain", "yes");
            startActivity(intennt);
            finish();

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Has two roles. While a captured image is shown it only returns to the live preview and
     * leaves the torch alone; otherwise it toggles the torch and swaps the icon to match the new
     * isTorchOn.
     */
    public void switch_for_flashview() {
        if (iv_background.getVisibility() == View.VISIBLE) {
            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
        } else {
            flash_switch.startAnimation(animZoomOut);
            if (isTorchOn) {
                turnOffFlashLight();
                flash_switchon.setImageResource(R.drawable.flash_off);
            } else {
                turnOnFlashLight();
                flash_switchon.setImageResource(R.drawable.flash_on);
            }
        }
    }

    /**
     * Entry point once all permissions are held. It clears only_functionality, builds the preview
     * and the suit list, then hides the permission snackbar if it is showing. Setup failures are
     * swallowed, so the snackbar is dismissed even when setup did not finish.
     */
    public void initialise() {
        try {
            only_functionality = false;
            init_on_create();
        } catch (Exception e) {

        }

        if (snackbar != null) {
            if (snackbar.isShown()) {

                snackbar.dismiss();
            }
        }
    }

    /**
     * Discards the shown capture by restoring the live preview and every capture control; it does
     * nothing while the preview is already live. original_bitmap and PMSC_Constant.bitmap keep the
     * old capture until the next one replaces them.
     */
    public void cancel_btn_clicked() {
        if (iv_background.getVisibility() == View.VISIBLE) {
            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
            iv_done.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.GONE);
            bottom_buttons.setVisibility(View.VISIBLE);
            bottom_my_creation.setVisibility(View.VISIBLE);
            flash_switch.setVisibility(View.VISIBLE);
            mRecordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a capture shown, this only returns to the preview. Otherwise it switches cameras and
     * resets the torch state to off, to match the flash-off mode set when the new camera opens.
     * For the front camera the flash icon is shown only if the first front-facing camera reported
     * by CameraManager has a flash; for the back camera it is always shown.
     */
    public void camera_switch_functionlaity() {
        if (iv_background.getVisibility() == View.VISIBLE) {
            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
        } else {
            switchCamera();

            flash_switchon.setImageResource(R.drawable.flash_off);
            isTorchOn = false;
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    if (hasFlashForFrontCamera(mCameraManager)) {
                        flash_switchon.setVisibility(View.VISIBLE);
                    } else {
                        flash_switchon.setVisibility(View.GONE);
                        flash_switchon.setImageResource(R.drawable.flash_off);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                flash_switchon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void done_btn_clicked() {
        if (iv_background.getVisibility() == View.VISIBLE) {
            // The capture travels through the static PMSC_Constant.bitmap rather than the intent.
            // from_gallery_clicked is cleared so that the camera path is the one recorded for the
            // next screen.
            PMSC_Constant.bitmap = original_bitmap;
            from_gallery_clicked = false;
            Intent homeIntent = new Intent(PMSC_DefaultActivity.this, PMSC_HomeActivity.class);
            homeIntent.putExtra("selected_suit", Suit_name);
            homeIntent.putExtra("suit_position", position_suit);
            startActivity(homeIntent);
            finish();
        } else {
            Toast.makeText(this, "Capture image first ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copy of the last captured frame. surface_btn_clicked sets it and done_btn_clicked reads it;
     * it stays null until the first capture succeeds.
     */
    Bitmap original_bitmap;

    /**
     * With a capture shown, this returns to the live preview and the record button stays visible.
     * Otherwise it asks the pipeline for a single frame as a Bitmap, and all view changes for the
     * result are posted with runOnUiThread.
     */
    public void surface_btn_clicked() {
        if (iv_background.getVisibility() == View.VISIBLE) {
            iv_background.setVisibility(View.GONE);
            mRenderView.setVisibility(View.VISIBLE);
            iv_done.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.GONE);
            bottom_buttons.setVisibility(View.VISIBLE);
            bottom_my_creation.setVisibility(View.VISIBLE);
            flash_switch.setVisibility(View.VISIBLE);
        } else {
            mRenderPipeline.output(new BitmapOutput.BitmapOutputCallback() {
                @Override
                public void bitmapOutput(final Bitmap bitmap) {
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                matrix1.preScale(1f, -1f);
                                matrix1.postRotate(270);
                                Bitmap rotatedBitmap = null;
                                try {
                                    //Getting height and width of our device screen
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    Matrix matrix = new Matrix();

                                    // Copy of the frame at its full width and height. This copy
                                    // becomes original_bitmap and PMSC_Constant.bitmap, while
                                    // iv_background below displays the bitmap from the callback
                                    // itself.
                                    rotatedBitmap = Bitmap.
                                            createBitmap(bitmap, 0, 0, width, height, matrix, true);

                                    bottom_buttons.setVisibility(View.GONE);
                                    bottom_my_creation.setVisibility(View.GONE);
                                    flash_switch.setVisibility(View.GONE);
                                    iv_done.setVisibility(View.VISIBLE);
                                    iv_cancel.setVisibility(View.VISIBLE);
                                    mRecordButton.setVisibility(View.GONE);

                                    original_bitmap = rotatedBitmap;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs outside the try. If the copy threw, PMSC_Constant.bitmap
                                // becomes null while original_bitmap keeps its earlier value.
                                PMSC_Constant.bitmap = rotatedBitmap;
                                matrix1.reset();
                                // The torch is turned off once the frame is taken, because the
                                // preview is hidden next.
                                if (isTorchOn) {
                                    turnOffFlashLight();
                                    flash_switchon.setImageResource(R.drawable.flash_off);
                                }
                                iv_background.setVisibility(View.VISIBLE);
                                mRenderView.setVisibility(View.GONE);
                                // The frame is set as the background drawable. The transparent
                                // image resource keeps any earlier image from being drawn on top
                                // of it.
                                iv_background.setBackground(new BitmapDrawable(getResources(), bitmap));
                                iv_background.setImageResource(android.R.color.transparent);
                            }
                        });
                    } else {
                        //Show an error message
                        Toast.makeText(PMSC_DefaultActivity.this, "Error in capturing image", Toast.LENGTH_SHORT).show();
                    }
                }
            }, true);
        }

    }

    /**
     * Clears both source flags so that each caller can then set just the flag that applies before
     * it requests permission.
     */
    public void set_other_values() {
        image_from_camera = false;
        only_my_creation = false;
    }

    /**
     * Stores the bitmap in MediaStore images with the title "Title" and returns the string that
     * MediaStore reports, parsed as a Uri. The JPEG bytes written to the local stream are not used
     * by the insert.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Called from initialise() and from each onResume that finds the permissions held, so on a
     * first launch with permissions already granted it runs twice. Any camera still open is
     * released first, because opening an already held Camera fails; the orientation listener,
     * camera, overlay and suit list are then set up again.
     */
    public void init_on_create() {
        //show the all necessary thing
        fl_not_granted_permission.setVisibility(View.GONE);
        fl_main_surface_view.setVisibility(View.VISIBLE);

        //release the camera
        releaseCamera();

        //enable OrientationEventListener
        mOrientationEventListener.enable();

        // Open the current camera.
        openCamera(mCurrentCameraId);

        //set the surface view
        mRenderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);

        //set the render
        mCurrentRender = mNoFilterRender = new PMSC_Default_NoFilterRender();


        flash_switchon.setImageResource(R.drawable.flash_off);

        // The overlay shows Suit_name, so after a resume it is the suit chosen last rather than
        // the initial asset.
        rl.setImageBitmap(getBitmapFromAsset(Suit_name));

        recycler_view_for_suits();
    }


    /**
     * Asks for any image with ACTION_PICK inside a chooser, and the result returns under
     * SLECT_IMAGE_FROM_GALLERY. If no app can handle it, the exception is swallowed and nothing
     * opens.
     */
    public void onGalleryButtonClick() {

        try {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select image"), SLECT_IMAGE_FROM_GALLERY);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results. 201 is the return from the app settings screen opened by
        // onPermissionsDenied, so permissions are checked again. SLECT_IMAGE_FROM_GALLERY decodes
        // the pick and sends it to cropping. 503 with RESULT_OK is the crop screen finishing,
        // which opens PMSC_HomeActivity; a canceled pick or crop leaves this screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 201) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)) {
                    initialise();
                } else {
                    requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
                }

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    initialise();
                } else {
                    requestmyPermission(RC_ALL_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            } else {
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)) {
                    initialise();
                } else {
                    requestmyPermission(RC_ALL_PERMISSION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                }
            }
        } else if (requestCode == SLECT_IMAGE_FROM_GALLERY) {
            Log.e("in_main_activity", "uri_image ");
            if (resultCode == RESULT_OK) {
                Bitmap bitmap=decodeSelectedImage(data);

                // Both static slots receive the decoded picture for the crop screen. Cropping
                // starts only when decoding succeeded; a null bitmap only shows a toast.
                PMSC_Constant.tempbitmap = bitmap;
                PMSC_Constant.bitmap = bitmap;

                if (PMSC_Constant.tempbitmap != null) {
                    Intent croppic = new Intent(PMSC_DefaultActivity.this, PMSC_CropPictureActivity.class);
                    startActivityForResult(croppic, 503);
                } else {
                    Toast.makeText(PMSC_DefaultActivity.this, "bitmap null", Toast.LENGTH_SHORT).show();
                }


            }
        } else if (requestCode == 503 && resultCode == RESULT_OK) {
            // Marks the gallery path for the next screen and passes the current suit, exactly as
            // done_btn_clicked does for a capture.
            from_gallery_clicked = true;
            Intent homeIntent = new Intent(PMSC_DefaultActivity.this, PMSC_HomeActivity.class);
            homeIntent.putExtra("selected_suit", Suit_name);
            homeIntent.putExtra("suit_position", position_suit);
            startActivity(homeIntent);
            finish();
        }
    }

    /**
     * Decodes the picked image at roughly screen size and caps it further with scaleBitmap. It
     * then undoes any EXIF rotation, reading the file path from the MediaStore DATA column or,
     * failing that, from the URI path. EXIF errors are printed and the unrotated bitmap is
     * returned; the result is null when the stream could not be decoded.
     */
    private Bitmap decodeSelectedImage(Intent data) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width= size.x;
        int height= size.y;

        Bitmap bitmap=decodeBitmapStream(PMSC_DefaultActivity.this, data, width, height);
        bitmap=scaleBitmap(bitmap, width, height);

        int rotationAngle=0;
        if(bitmap!=null){
            try {

                Uri imageUri = data.getData();
                String str_image_path = getRealPathFromURI(imageUri);
                if( str_image_path == null )
                    str_image_path = imageUri.getPath();

                if(str_image_path!=null){
                    rotationAngle = rotateImageIfRequired(PMSC_DefaultActivity.this, str_image_path);
                    Log.e("CHECK_ROTATION", rotationAngle+"");

                    // Example: EXIF reports 90, so the bitmap is redrawn turned 90 degrees
                    // clockwise and its sides swap, turning 600 by 870 into 870 by 600.
                    if(rotationAngle!=0){
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationAngle);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Finds the file path behind a content URI through the DATA column and reads the first row. It
     * returns null when the provider gives no cursor.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps the EXIF orientation tag to the clockwise degrees needed to show the image upright: 90,
     * 180 or 270. Every other value, mirrored ones included, gives 0, and a file that cannot be
     * read throws IOException to the caller.
     */
    public static int rotateImageIfRequired(Context context, String path) throws IOException {

        ExifInterface ei = new ExifInterface(new File(path));
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_NORMAL:

            default:
                return 0;
        }
    }

    public static int necessaryRotation(String path) {
        ExifInterface ei;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ei = new ExifInterface(path);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Caps only the longer side. Landscape: height is limited to the smaller of 60% of the given
     * height and 870, for example 1920 gives 870, so 2000 by 1000 becomes 1740 by 870. Portrait or
     * square: width is limited to the smaller of 85% of the given width and 870, for example 1080
     * gives 870, so 1000 by 2000 becomes 870 by 1740. Images already within the cap are returned
     * as they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = Math.min((int) (height * 0.6), 870);
            if (bitmap.getHeight() > height) {
                int newWidth = bitmap.getWidth() * height / bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, height, true);
            }
        } else {
            width = Math.min((int) (width * 0.85), 870);
            if (bitmap.getWidth() > width) {
                int newHeight = bitmap.getHeight() * width / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
            }
        }
        return bitmap;
    }

    /**
     * Reads the stream twice. The first pass decodes bounds only to choose inSampleSize, and the
     * second decodes pixels with that value. Any failure, including an unreadable URI, is
     * swallowed and returns null.
     */
    public static Bitmap decodeBitmapStream(Context context, Intent resultData,
                                            int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(resultData.getData());
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }

            int scaleByWidth = 1;
            int scaleByHeight = 1;

            // Landscape or square: the factor is the integer ratio of the widths, for example 4000
            // against 1080 gives 3.
            if (options.outWidth >= options.outHeight)
                scaleByWidth = (options.outWidth > reqWidth) ? options.outWidth / reqWidth : 1;

            // Portrait: the factor is 2 raised to the rounded number of halvings from the image
            // height to the required height. For example, 4000 against 1920 gives a log ratio of
            // about 1.06, which rounds to 1, so the factor is 2.
            if (options.outHeight > options.outWidth)
                scaleByHeight = (options.outHeight > reqHeight) ? (int) Math.pow(2, (int) Math.round(Math.log(reqHeight / (double) options.outHeight) / Math.log(0.5))) : 1;

            int scaleBy = Math.max(scaleByWidth, scaleByHeight);

            options = new BitmapFactory.Options();
            options.inSampleSize = scaleBy;

            inputStream = context.getContentResolver().openInputStream(resultData.getData());
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }

        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Enabled in init_on_create and disabled in onPause, so orientation updates arrive only while
     * the camera is open.
     */
    private class MyOrientationEventListener
            extends OrientationEventListener {

        MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN) return;
            mOrientation = roundOrientation(orientation, mOrientation);
        }
    }

    /**
     * mOrientation starts at 0 rather than ORIENTATION_UNKNOWN, so the first update is already
     * compared against 0. The distance wraps around 360. History 0 and reading 60 gives distance
     * 60, which is at least 50, so the result is (60+45)/90*90 = 90. A reading of 40 keeps 0. A
     * reading of 350 has distance 10 and keeps 0. A reading of 300 has distance 60 and snaps to
     * 270.
     */
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * Paths are relative to the assets root, for example "set/31.webp". A failure to open is
     * logged, and decoding is still attempted on the stream, which may be null.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (Exception e) {
            Log.e("in_home_Activity", "in_catch " + e);
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Opens the current camera, applies orientation, focus and flash settings, and builds the
     * render pipeline with mCurrentRender and a recording target at a fresh path. A failure while
     * opening drops the old pipeline, so "Something went wrong" shows.
     */
    private void openCamera(final int cameraId) {

        StorageUtils storage = new StorageUtils(this);
        String video_name = System.currentTimeMillis() + ".jpg";
        path = String.valueOf(storage.storeToPackageDirectory(getString(R.string.folder_name), video_name));

        try {
            mCamera = Camera.open(mCurrentCameraId);
            parameters = mCamera.getParameters();
            setCameraParameters();
            if (audioflag == 2) {
                mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                        .addFilter(mCurrentRender)
                        .enableRecord(path, true, false)
                        .into(mRenderView);
            } else {
                mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                        .addFilter(mCurrentRender)
                        .enableRecord(path, true, true)
                        .into(mRenderView);
            }
        } catch (Throwable t) {
            mRenderPipeline = null;
        }

        // Both capabilities are found by type: the start render when it implements
        // ISupportTakePhoto, and the last end render that implements ISupportRecord.
        if (mRenderPipeline != null) {
            FBORender fboRender = mRenderPipeline.getStartPointRender();
            if (fboRender instanceof ISupportTakePhoto) {
                mSupportTakePhoto = (ISupportTakePhoto) fboRender;
            }
            for (GLRender glRender : mRenderPipeline.getEndPointRenders()) {
                if (glRender instanceof ISupportRecord) {
                    mSupportRecord = (ISupportRecord) glRender;
                }
            }

            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            heightscreen = displayMetrics.heightPixels;
            widthscreen = displayMetrics.widthPixels;
            Log.e("widthscreen", widthscreen + "");
            // With the default videosize of 2 the record size follows the screen. On a 1080-wide
            // screen, which is over 1000, width is 980 and height is the full screen height; on a
            // 720-wide screen, width is 670.
            if (videosize == 1) {
                mSupportRecord.setRecordSize(640, 640);
            } else {

                if (widthscreen > 1000) {

                    mSupportRecord.setRecordSize(widthscreen - 100, heightscreen);
                } else {

                    mSupportRecord.setRecordSize(widthscreen - 50, heightscreen);
                }

            }
        } else {
            Toast.makeText(PMSC_DefaultActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * True only when the camera lists continuous-picture focus among its supported modes.
     */
    public boolean support_focus(Camera cam) {
        Camera.Parameters parameters = cam.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return true;
        }
        return false;
    }

    /**
     * Portrait sets rotation 270 for the front camera and 90 for the back camera, and turns the
     * preview by the sensor orientation. Front: 360 minus the sensor angle, so a sensor at 270
     * gives 90. Back: the sensor angle itself, so 90 gives 90. Landscape leaves the preview
     * unrotated.
     */
    public void setCameraParameters() {
        parameters = mCamera.getParameters();

        // set the rotation of the camera
        if (getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraId, info);
            parameters.set("orientation", "portrait");

            int degrees;
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                parameters.set("rotation", 270);
                degrees = (360 - info.orientation);
            } else {
                parameters.set("rotation", 90);

                if (support_focus(mCamera)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                degrees = info.orientation;
            }

            mCamera.setDisplayOrientation(degrees);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }

        // Start with the flash off when the device has one.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            Log.e("Error", "no flash in device");
        }

        if (parameters != null) {
            Log.e("CHECK_CAMERA_ERROR", "NOT NULL");
        } else {
            Log.e("CHECK_CAMERA_ERROR", "NULL");
        }

        // Parameters are committed in a single call, after every field above has been set.
        mCamera.setParameters(parameters);
    }

    /**
     * Flips the id first, because openCamera reads mCurrentCameraId and ignores its
     * argument. It then releases the old camera and opens the new one, which replaces
     * mRenderPipeline.
     */
    private void switchCamera() {
        try {
            mCurrentCameraId = (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ?
                    Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;

            releaseCamera();
            openCamera(mCurrentCameraId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the preview callback before stopping and releasing. mCamera is set to null so that a
     * second call does nothing, which lets init_on_create call this unconditionally.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocks the one-tap guard. The buttons are enabled again and the preview rebuilt only
        // when every permission for this API level is held, so returning from the permission
        // dialog or from another screen also restarts the camera here.
        is_clicked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)) {
                fl_my_creation.setEnabled(true);
                iv_image_from_gallery.setEnabled(true);
                iv_done.setEnabled(true);

                init_on_create();
                if (snackbar != null) {
                    if (snackbar.isShown()) {

                        snackbar.dismiss();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                fl_my_creation.setEnabled(true);
                iv_image_from_gallery.setEnabled(true);
                iv_done.setEnabled(true);
                init_on_create();
                if (snackbar != null) {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                }
            }
        } else {
            if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                fl_my_creation.setEnabled(true);
                iv_image_from_gallery.setEnabled(true);
                iv_done.setEnabled(true);

                init_on_create();
                if (snackbar != null) {
                    if (snackbar.isShown()) {

                        snackbar.dismiss();
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {
        // Releasing here pairs with the reopen in onResume, so no other app is kept from the
        // camera while this screen is in the background.
        super.onPause();
        mOrientationEventListener.disable();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void addallclassRender() {
        arr_filrenrender = new ArrayList<FilterRender>();
    }

    /**
     * Reads the current parameters, changes only the flash mode to torch and writes them back, so
     * the other settings are kept. It needs an open mCamera.
     */
    public void turnOnFlashLight() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
        isTorchOn = true;
    }

    /**
     * Only the first front-facing camera in CameraManager's list decides the result. It returns
     * false when no front-facing camera exists.
     */
    boolean hasFlashForFrontCamera(CameraManager cameraManager) throws CameraAccessException {
        for (final String cameraId : cameraManager.getCameraIdList()) {
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            final int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            }
        }
        return false;
    }

    /**
     * Same read-modify-write as turning the torch on, with the flash mode set to off.
     */
    public void turnOffFlashLight() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        isTorchOn = false;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; leaving happens only through the yes button of the dialog.
        backShowDialog();
    }

    void openDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Back")
                .setMessage("Are you sure you want to go Back?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(R.mipmap.ic_launcher).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow, enabled in onCreate, goes through the same back dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a file named after the current milliseconds under
     * /sdcard/ followed by the folder_name string and /photo, creating the folders first. I/O
     * errors are printed, and both streams are closed in finally.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            File testDirectory = new File("/sdcard/" + getResources().getString(R.string.folder_name) + "/photo/");
            testDirectory.mkdirs();
            if (!testDirectory.exists()) {
                testDirectory.mkdirs();
            }

            File image = null;
            ByteArrayOutputStream bos = null;
            FileOutputStream fos = null;
            try {
                String filename = "/sdcard/" + getResources().getString(R.string.folder_name) + "/photo/" + System.currentTimeMillis() + ".jpg";
                image = new File(filename);
                if (!image.exists()) {
                    image.createNewFile();
                }

                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                fos = new FileOutputStream(image);
                fos.write(bos.toByteArray());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
        }
    }

    /**
     * Lists one asset folder and prefixes each entry with the folder name, for example "31.webp"
     * becomes "set/31.webp", which is the form that Suit_name and getBitmapFromAsset use.
     */
    private String[] getNames(String folder) {
        AssetManager assets = getResources().getAssets();
        String[] names = null;

        try {
            names = assets.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < names.length; i++) {
            names[i] = folder + "/" + names[i];
        }

        return names;
    }

    /**
     * The list of suits is rebuilt from the assets on every call. The adapter is created only
     * after the RecyclerView has a measured height, because that height is passed to the adapter.
     * The listener removes itself on the first pass with a nonzero height, so each call sets the
     * adapter once.
     */
    private void recycler_view_for_suits() {
        list_suits = new ArrayList<>();
        // Collect the suit image paths from the assets.
        String items[] = getNames("set");

        for (String name : items) {
            list_suits.add(name);
        }

        // Build the adapter once the list has been measured.
        ViewTreeObserver vto = rv_suits_main_activity.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rv_suits_main_activity.getMeasuredHeight() > 0) {
                    rv_suits_main_activity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    view_width = rv_suits_main_activity.getMeasuredWidth();
                    view_height = rv_suits_main_activity.getMeasuredHeight();


                    change_background = false;

                    PMSC_adapter_for_suit_selection = new PMSC_Adapter_for_Suit_Selection(PMSC_DefaultActivity.this, list_suits, PMSC_background_click_of_bg, view_height, change_background);

                    rv_suits_main_activity.setLayoutManager(new LinearLayoutManager(PMSC_DefaultActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    rv_suits_main_activity.setAdapter(PMSC_adapter_for_suit_selection);
                    PMSC_adapter_for_suit_selection.setSelected_suit(selected_position_for_suit);

                    rv_suits_main_activity.scrollToPosition(selected_position_for_suit);

                }
            }
        });
    }

    /**
     * Called by the adapter when a suit is tapped. It redraws the overlay and records the suit's
     * path and position for the next screen. If loading the asset throws, Suit_name and
     * position_suit keep their old values, but selected_position_for_suit is still updated.
     */
    PMSC_Background_Click_of_Bg PMSC_background_click_of_bg = new PMSC_Background_Click_of_Bg() {
        @Override
        public void on_background_of_bg_clicked(ArrayList<String> temp_list, String background_path, int pos_selected) {
            Log.e("in_home_Activity", "path_of_suit " + background_path);
            try {
                rl.setImageBitmap(getBitmapFromAsset(background_path));
                Suit_name = background_path;
                position_suit = pos_selected;
            } catch (Exception e) {
               e.printStackTrace();
            }
            selected_position_for_suit = pos_selected;
        }
    };

    /**
     * True only when every listed permission is granted. It is used for camera checks as well as
     * storage checks.
     */
    private boolean hasStoragePermission(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }



    /**
     * Empty results are skipped. Other results are forwarded to EasyPermissions, which may call
     * onPermissionsDenied. Only the combined request starts the preview here; other grants take
     * effect through onResume, which runs when the permission dialog closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {

            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            if (requestCode == RC_ALL_PERMISSION) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initialise();
                }
            }
        }

    }



    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Grants need no work here, because onRequestPermissionsResult and onResume already react to
     * them.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {


    }

    /**
     * If any permission is permanently denied, a dialog offers the app settings screen, and
     * returning from it arrives in onActivityResult as 201, where permissions are checked again;
     * cancel closes every activity in this task. For any other denial this screen simply finishes.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(PMSC_DefaultActivity.this, perms)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Permissions Required");
            builder.setMessage("This app may not work correctly without the requested permissions. " +
                    "Open the app settings screen to modify app permissions.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", "com.sydano.stylshcstume", null));
                    startActivityForResult(intent, 201);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAffinity();

                }
            });
            builder.show();


        } else {
            finish();
        }
    }


    /**
     * EasyPermissions shows the given rationale text when the system says one is due, then asks
     * for all the listed permissions under rc_code.
     */
    public void requestmyPermission(int rc_code, String... perms) {
        EasyPermissions.requestPermissions(this, "This needs permission to access", rc_code, perms);
    }

    /**
     * Builds a cancelable, untitled dialog from back_dialog. "No" only dismisses it, and "yes"
     * finishes this activity. The window background is made fully transparent so that only the
     * layout's own views are drawn.
     */
    public void backShowDialog() {
        final Dialog dialog = new Dialog(PMSC_DefaultActivity.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.back_dialog);
        CardView card = (CardView) dialog.findViewById(R.id.trim_cardview_back_dialog);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowHeight = dm.heightPixels;
        int windowWidth = dm.widthPixels;
        TextView cancle = (TextView) dialog.findViewById(R.id.btn_no);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout btn_yes = (LinearLayout) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
    }



}
