/*
 * Lets the user place a photo with pinch, rotate and drag gestures, then cut it out with an oval
 * template (shape mode) or a freehand outline (draw mode), and hands the cut bitmap back. The
 * photo comes in through the static PMSC_Constant.bitmap, and the result is written back there
 * before the activity finishes with RESULT_OK. The gesture listeners update the shared fields for
 * focus, scale and rotation, and onTouch rebuilds the image matrix from them after each event.
 * isdraw picks the crop path: draw mode masks a snapshot of the main frame on the UI thread, while
 * shape mode crops the drawing caches on a worker thread and returns through CropHandler. On first
 * launch a two-step tap-target tutorial (shape, then draw) is shown.
 */
package com.sydano.stylshcstume.photo.cutshape;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.sydano.stylshcstume.R;

import java.lang.ref.WeakReference;

/**
 * Activity for cropping a picture
 */
public class PMSC_CropPictureActivity extends AppCompatActivity
        implements
        View.OnTouchListener{

    /**
     * The photo view the user positions; in shape mode its drawing cache is the source image for
     * the crop.
     */
    private ImageView mImg;

    private ScaleGestureDetector mScaleDetector;
    private PMSC_RotateGesture mRotateDetector;
    private PMSC_MoveGesture mMoveDetector;

    /**
     * Screen point where the scaled image centre is placed; MoveListener adds each drag delta to
     * it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Reset and rebuilt from the four gesture fields on every touch, so it never carries state of
     * its own between events.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Accumulated by RotateListener, which subtracts each delta from it.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Starts at 0.8; ScaleListener keeps it within 0.1 to 10.
     */
    private float mScaleFactor = 0.8f;
    /**
     * Pixel size of the input bitmap, used to find the scaled image centre that rotation and
     * translation are based on.
     */
    private int mImageWidth;
    private int mImageHeight;
    private ImageView mTemplateImg;
    private ImageView back;
    /**
     * Passed to cropImageVer2; either the decoded size of face_oval or 218 x 300 on a 320 x 480
     * screen.
     */
    private int mTemplateWidth;
    private int mTemplateHeight;
    public static final int MEDIA_GALLERY = 1;
    /**
     * Compared in onActivityResult to reload the oval template.
     */
    public static final int TEMPLATE_SELECTION = 2;
    public static final int DISPLAY_IMAGE = 3;
    /**
     * Screen size in pixels; only an exact 320 x 480 screen makes the template scale down.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Toolbar toolbar;

    /*
     * Receives the cropped bitmap from the crop thread and returns it as the result.
     */
    private class CropHandler extends Handler {

        WeakReference<PMSC_CropPictureActivity> mThisCA;
        CropHandler(PMSC_CropPictureActivity CA) {
            mThisCA = new WeakReference<PMSC_CropPictureActivity>(CA);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.e("in_cropper","msg "+msg);
            try {
                // The handler was created on the main thread in onCreate, so this runs there and
                // runOnUiThread executes the runnable at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // Caches are turned off on the UI thread once the crop is done.
                        mImg.setDrawingCacheEnabled(false);
                        mTemplateImg.setDrawingCacheEnabled(false);
                        // The caller reads the cropped image from this static field after it
                        // receives RESULT_OK.
                        PMSC_Constant.bitmap =  (Bitmap)msg.obj;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }catch (Exception e){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so the worker thread's messages are handled on the
     * main looper.
     */
    private CropHandler mCropHandler;

    /**
     * The dialog is replaced on each crop. Only the last one created can be dismissed by the
     * handler.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in drawCropPath from the same id as main; draw-mode cropping uses it to remove the
     * overlay.
     */
    FrameLayout mainFrame;
    ImageView ib;

    LinearLayout done;
    ImageView zoom;
    /**
     * Size given to each new drawing overlay, equal to the box the image is fitted into.
     */
    int to_h,to_w;
    FrameLayout main;
    Drawable drawable_view;
    /**
     * Filled with main's size by init; drawCropPath then replaces one of them with the fitted
     * dimension.
     */
    int height1 = 0;
    int width1 = 0;
    /**
     * Freehand overlay in draw mode; it is recreated on each drawCropPath and removed when shape
     * mode is chosen.
     */
    PMSC_DrawingView drawingView;
    /**
     * Mode flag read by CropClickListener; true means freehand crop, false means template crop.
     * load_default_view sets it to false at startup.
     */
    boolean isdraw = true;

    ImageView iv_draw_crop,iv_shape_crop;
    TextView tv_draw_crop,tv_shape_crop;
    LinearLayout ll_draw_crop,ll_shape_crop;
    /**
     * Set when request 101 returns OK, so a later back press reports RESULT_OK rather than
     * RESULT_CANCELED.
     */
    boolean isres=false;

    SharedPreferences pref_crop_tutorial;
    TapTargetSequence sequence1;
    Typeface font;
    /**
     * Loaded from the preference "crop_functionality", default true; the draw tutorial step writes
     * false so the tutorial is not shown again.
     */
    boolean is_tutorial_not_loaded=true,firstTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_crop_picture);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_module_editor);



        tv_shape_crop = (TextView)findViewById(R.id.tv_shape_crop);
        tv_draw_crop = (TextView)findViewById(R.id.tv_draw_crop);

        iv_draw_crop = (ImageView)findViewById(R.id.iv_draw_crop);
        iv_shape_crop = (ImageView)findViewById(R.id.iv_shape_crop);

        ll_shape_crop = (LinearLayout)findViewById(R.id.ll_shape_crop);
        ll_draw_crop = (LinearLayout)findViewById(R.id.ll_draw_crop);

        zoom=(ImageView)findViewById(R.id.zoom);
        mImg = (ImageView)findViewById(R.id.cp_img);
        main = (FrameLayout) findViewById(R.id.main);
        mTemplateImg = (ImageView)findViewById(R.id.cp_face_template);


        done=(LinearLayout)findViewById(R.id.done);

        pref_crop_tutorial= PreferenceManager.getDefaultSharedPreferences(this);
        is_tutorial_not_loaded=pref_crop_tutorial.getBoolean("crop_functionality",true);

        try {
            // If no bitmap was supplied, an exception is thrown here and swallowed by the empty
            // catch below, so the image view stays without a bitmap.
            PMSC_Containers.startBmp=PMSC_Constant.bitmap;

            Log.e("cro bit wi",PMSC_Containers.startBmp.getWidth()+"-");
            Log.e("cro bit hei",PMSC_Containers.startBmp.getHeight()+"-");

            if (PMSC_Containers.startBmp != null){

                mImageHeight = PMSC_Containers.startBmp.getHeight();
                mImageWidth = PMSC_Containers.startBmp.getWidth();

                mImg.setImageBitmap(PMSC_Containers.startBmp);

                // The first placement matches onTouch: the focus is where the image centre sits,
                // here the screen centre, and rotation pivots on the scaled image centre.
                float xc = (mImageWidth*mScaleFactor)/2;
                float yc = (mImageHeight*mScaleFactor)/2;

                // Example: on a 1080 x 1920 screen, a 1000 x 800 image at 0.8 gives xc 400 and yc
                // 320, focus 540, 960 and a translation of 140, 640.
                mFocusX = getResources().getDisplayMetrics().widthPixels/2.0f;
                mFocusY = getResources().getDisplayMetrics().heightPixels/2.0f;

                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postRotate(mRotationDegrees, xc, yc);
                mMatrix.postTranslate(mFocusX - xc, mFocusY - yc);

                mImg.setImageMatrix(mMatrix);

            }
        }catch(Exception e){
        }

        mImg.setOnTouchListener(this);

        // mScreenWidth and mScreenHeight must be set before load_default_view runs, because it
        // compares them with 320 x 480.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenHeight = metrics.heightPixels;
        mScreenWidth  = metrics.widthPixels;

        // Each detector calls back into a listener that only changes a field; onTouch reads those
        // fields right after feeding the event to all three.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new PMSC_RotateGesture(getApplicationContext(), new RotateListener());
        mMoveDetector = new PMSC_MoveGesture(getApplicationContext(), new MoveListener());

        mCropHandler = new CropHandler(PMSC_CropPictureActivity.this);

        done.setOnClickListener(new CropClickListener());



        font=Typeface.createFromAsset(getAssets(),"poppins_regular.ttf");
        // Starts in shape mode with the oval template showing; it runs after the screen size is
        // known.
        load_default_view();

        // Switches to shape mode with the same steps as load_default_view and clickondocrop, and
        // also updates the button colours and icons.
        iv_shape_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_shape_crop.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_draw_crop.setTextColor(getResources().getColor(R.color.crop_btn_color));

                iv_shape_crop.setImageResource(R.drawable.shape_selected_crop);
                iv_draw_crop.setImageResource(R.drawable.draw_unselected_crop);

                isdraw=false;
                // The freehand overlay is taken off so it no longer covers the image or takes part
                // in a crop.
                main.removeView(drawingView);
                findViewById(R.id.cp_face_template).setVisibility(View.VISIBLE);
                findViewById(R.id.cropout).setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                findViewById(R.id.imageButton2).setEnabled(false);
                findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
                findViewById(R.id.fcp_info_text).setVisibility(View.GONE);
                Bitmap maskImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
                mTemplateWidth = maskImg.getWidth();
                mTemplateHeight = maskImg.getHeight();
                // Example: on a 320 x 480 screen the template is scaled to 218 x 300 whatever its
                // decoded size, and those values go to the crop.
                if (mScreenWidth == 320 && mScreenHeight == 480){
                    mTemplateWidth = 218;
                    mTemplateHeight = 300;
                    maskImg = Bitmap.createScaledBitmap(maskImg, mTemplateWidth, mTemplateHeight, true);
                }
                mTemplateImg.setImageBitmap(maskImg);
            }
        });

        // Switches to draw mode: the template is hidden and drawCropPath fits the image and adds a
        // fresh drawing overlay.
        iv_draw_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done.setVisibility(View.VISIBLE);
                tv_shape_crop.setTextColor(getResources().getColor(R.color.crop_btn_color));
                tv_draw_crop.setTextColor(getResources().getColor(R.color.colorAccent));

                iv_shape_crop.setImageResource(R.drawable.shape_unselected_crop);
                iv_draw_crop.setImageResource(R.drawable.draw_selected_crop);

                isdraw =true;
                findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
                findViewById(R.id.cropout).setVisibility(View.GONE);
                mTemplateImg.setVisibility(View.GONE);
                drawCropPath();
            }
        });

        Log.e("in_crop","is_tutorial_not_loaded "+is_tutorial_not_loaded);

        // The tutorial is a chain: for_shape shows the first target, and tapping it calls
        // for_draw.
        if(is_tutorial_not_loaded){

                for_shape();

        }


    }

    /**
     * Second tutorial step, pointing at the draw button. Tapping the target saves
     * crop_functionality as false and resets the buttons to the shape-selected look; isdraw is not
     * changed.
     */
    public void for_draw(){
        String red_text = getResources().getString(R.string.tutorial_draw_crop);
        SpannableString spannableString1 = new SpannableString(red_text);
        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        // The start is length minus length, which is 0, so the underline covers the whole title.
        spannableString1.setSpan(underlineSpan1, spannableString1.length() - red_text.length(), spannableString1.length(), 0);

        String red_text1 = getResources().getString(R.string.tutorial_desc_draw_crop);
        SpannableString spannableString2 = new SpannableString(red_text1);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Start and end are both the length, so this span is empty and the description is not
        // underlined.
        spannableString2.setSpan(underlineSpan, spannableString2.length(), spannableString2.length(), 0);

        String red_text3 = getResources().getString(R.string.tutorial_shape_crop);
        SpannableString spannableString3 = new SpannableString(red_text3);
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spannableString3.setSpan(underlineSpan2, spannableString3.length() - red_text3.length(), spannableString3.length(), 0);


        String red_text4 = getResources().getString(R.string.tutorial_desc_shape_crop);
        SpannableString spannableString4 = new SpannableString(red_text4);
        UnderlineSpan underlineSpan3 = new UnderlineSpan();
        spannableString4.setSpan(underlineSpan3, spannableString4.length(), spannableString4.length(), 0);


        TapTargetView.showFor(PMSC_CropPictureActivity.this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.ll_draw_crop), spannableString1, spannableString2
                )
                        // All options below are optional
                        .outerCircleColor(R.color.bg_seekbar_editor_activity)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.85f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(20)                  // Specify the size (in sp) of the title text
                        .titleTypeface(font)
                        .textTypeface(font)
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(14)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.transparent_color)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(30),     // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks,
                    // long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional

                        // Written only in this step, so leaving after the first step shows the
                        // tutorial again on the next launch.
                        pref_crop_tutorial.edit().putBoolean("crop_functionality",false).apply();

                        tv_shape_crop.setTextColor(getResources().getColor(R.color.colorAccent));
                        tv_draw_crop.setTextColor(getResources().getColor(R.color.crop_btn_color));
                        iv_shape_crop.setImageResource(R.drawable.shape_selected_crop);
                        iv_draw_crop.setImageResource(R.drawable.draw_unselected_crop);


                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    }
                });

    }

    /**
     * First tutorial step, pointing at the shape button. Tapping it shows the draw button as
     * selected and opens for_draw; it does not change isdraw or the preference.
     */
    public void for_shape(){

        String red_text3 = getResources().getString(R.string.tutorial_shape_crop);
        SpannableString spannableString3 = new SpannableString(red_text3);
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spannableString3.setSpan(underlineSpan2, spannableString3.length() - red_text3.length(), spannableString3.length(), 0);


        String red_text4 = getResources().getString(R.string.tutorial_desc_shape_crop);
        SpannableString spannableString4 = new SpannableString(red_text4);
        UnderlineSpan underlineSpan3 = new UnderlineSpan();
        spannableString4.setSpan(underlineSpan3, spannableString4.length(), spannableString4.length(), 0);


        TapTargetView.showFor(PMSC_CropPictureActivity.this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.ll_shape_crop), spannableString3, spannableString4
                )
                        // All options below are optional
                        .outerCircleColor(R.color.bg_seekbar_editor_activity)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.85f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(20)                  // Specify the size (in sp) of the title text
                        .titleTypeface(font)
                        .textTypeface(font)
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(14)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.transparent_color)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(30),     // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks,
                    // long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        tv_shape_crop.setTextColor(getResources().getColor(R.color.crop_btn_color));
                        tv_draw_crop.setTextColor(getResources().getColor(R.color.colorAccent));
                        iv_shape_crop.setImageResource(R.drawable.shape_unselected_crop);
                        iv_draw_crop.setImageResource(R.drawable.draw_selected_crop);

                        for_draw();

                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    }
                });

    }


    /**
     * Same mode switch as the shape button; any exception, such as a failed decode, is swallowed
     * and the screen is left as it is.
     */
    private void load_default_view(){
        try {
            tv_shape_crop.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_draw_crop.setTextColor(getResources().getColor(R.color.crop_btn_color));

            iv_shape_crop.setImageResource(R.drawable.shape_selected_crop);
            iv_draw_crop.setImageResource(R.drawable.draw_unselected_crop);
            isdraw=false;
            main.removeView(drawingView);
            findViewById(R.id.cp_face_template).setVisibility(View.VISIBLE);
            findViewById(R.id.cropout).setVisibility(View.GONE);
            done.setVisibility(View.VISIBLE);
            findViewById(R.id.imageButton2).setEnabled(false);
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
            findViewById(R.id.fcp_info_text).setVisibility(View.GONE);
            Bitmap maskImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
            mTemplateWidth = maskImg.getWidth();
            mTemplateHeight = maskImg.getHeight();
            if (mScreenWidth == 320 && mScreenHeight == 480){
                mTemplateWidth = 218;
                mTemplateHeight = 300;
                maskImg = Bitmap.createScaledBitmap(maskImg, mTemplateWidth, mTemplateHeight, true);
            }
            mTemplateImg.setImageBitmap(maskImg);
        }catch (Exception e){

        }
    }
    /**
     * Reads main's current layout size; before the first layout pass both values are 0.
     */
    protected void  init(){
        height1 = main.getHeight();
        width1 = main.getWidth();
    }

    /**
     * Shape-mode crop: the dialog is shown and both caches are built on the UI thread before the
     * worker starts, so the worker only reads finished caches.
     */
    public void onCropImageButton() {
        mProgressDialog = new ProgressDialog(PMSC_CropPictureActivity.this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Cropping Image...");
        mProgressDialog.show();

        // Enabling a cache destroys it, so each is enabled before it is built.
        mImg.setDrawingCacheEnabled(true);
        mImg.buildDrawingCache(true);
        mTemplateImg.setDrawingCacheEnabled(true);
        mTemplateImg.buildDrawingCache(true);

        new Thread(new ClsCropHelper()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the same face_oval template and applies the 320 x 480 downscale again.
        if (resultCode == RESULT_OK && requestCode == TEMPLATE_SELECTION) {
            Bitmap maskImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
            if (maskImg != null){
                mTemplateWidth = maskImg.getWidth();
                mTemplateHeight = maskImg.getHeight();
            }
            if (mScreenWidth == 320 && mScreenHeight == 480){
                mTemplateWidth = 218;
                mTemplateHeight = 300;
                maskImg = Bitmap.createScaledBitmap(maskImg, mTemplateWidth, mTemplateHeight, true);
            }
            mTemplateImg.setImageBitmap(maskImg);

        }else if(resultCode == RESULT_OK && requestCode == 101){
            isres = true;
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Every event goes to all three detectors, and then the matrix is rebuilt in a fixed order:
     * scale about the origin, rotate about the scaled image centre, translate that centre onto the
     * focus. Rotating before scaling would put the pivot in unscaled coordinates. Returning true
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);

        // Example: a 1000 x 800 image at scale 1.5 has its centre at 750, 600; with focus 540, 960
        // the translation is -210, 360.
        float scaledImageCenterX = (mImageWidth*mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight*mScaleFactor)/2;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ( (ImageView) view ).setImageMatrix(mMatrix);

        return true;
    }


    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The per-event factor is multiplied in; for example, 0.8 times 1.25 gives 1.0.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    private class RotateListener
            extends PMSC_RotateGesture.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(PMSC_RotateGesture detector) {
            // Subtracted, so the on-screen turn goes against the sign of the detector's delta.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }

    }

    private class MoveListener
            extends PMSC_MoveGesture.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(PMSC_MoveGesture detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    /**
     * Runs the crop for the current mode: draw mode is done here synchronously, and shape mode is
     * handed to onCropImageButton.
     */
    public class CropClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Log.e("isdraw",isdraw+"-");

            if(isdraw){
                try {
                    // The drawing view's shared static paint is made transparent before main is
                    // snapshotted below.
                    PMSC_DrawingView.m_Paint.setColor(Color.TRANSPARENT);

                    drawingView.invalidate();
                    // Snapshot of main at its current size, including the positioned image and the
                    // overlay.
                    Bitmap b = loadBitmapFromView(main);

                    // Each saved path is filled with an opaque default paint to form an alpha
                    // mask; SRC_IN then keeps the snapshot only where that mask has alpha.
                    Bitmap out = Bitmap.createBitmap(b.getWidth(), b
                            .getHeight(), b.getConfig());

                    Canvas c = new Canvas(out);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    for (Pair<Path, Paint> p : PMSC_Containers.paths) {
                        c.drawPath(p.first, paint);
                    }
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(b, 0, 0, paint);


                    // A scale of 1 makes the later createBitmap copy the region without resizing.
                    Matrix m = new Matrix();
                    m.postScale(1, 1);



                    // The bounds are clamped to the mask bitmap; for example, a value of -12
                    // becomes 0, and 1200 on a 1080-wide bitmap becomes 1080.
                    if (PMSC_Containers.xs<0) PMSC_Containers.xs=0;
                    if (PMSC_Containers.ys<0) PMSC_Containers.ys=0;

                    if (PMSC_Containers.yl>out.getHeight()) PMSC_Containers.yl=out.getHeight();
                    if (PMSC_Containers.xl>out.getWidth()) PMSC_Containers.xl=out.getWidth();


                    // Draw crop is accepted only when the clamped box is more than 5 px wide and
                    // has some height; a flat box gets the "CROP BIGGER" toast instead.
                    if (PMSC_Containers.xl-PMSC_Containers.xs>5 && PMSC_Containers.yl>PMSC_Containers.ys) {
                        // Copies the clamped region of the masked bitmap; its width is xl minus xs
                        // and its height is yl minus ys.
                        PMSC_Containers.passed = Bitmap.createBitmap(out, PMSC_Containers.xs, PMSC_Containers.ys, PMSC_Containers.xl - PMSC_Containers.xs, PMSC_Containers.yl - PMSC_Containers.ys, m, true);
                        PMSC_Containers.cropBmp = PMSC_Containers.passed;

                        // The overlay is removed from the frame before the result is published and
                        // the screen closes.
                        mainFrame.removeView(drawingView);
                        PMSC_Constant.bitmap=PMSC_Containers.cropBmp;
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),"CROP BIGGER",Toast.LENGTH_LONG).show();
                        // A fresh overlay replaces the old one so the user can draw the outline
                        // again.
                        drawCropPath();
                    }
                }catch (Exception e){

                }
            }else{
                // Shape mode: cropping continues on a worker thread, and CropHandler finishes the
                // activity.
                onCropImageButton();
            }
        }
    }

    /**
     * Runs on a background thread. It crops the image cache against the template cache using the
     * template size, then posts the result to mCropHandler with what = 3. On a failure it posts
     * nothing and dismisses the progress dialog, so the crop screen stays open.
     */
    public class ClsCropHelper implements Runnable {

        @Override
        public void run() {
            try{
                // Crops the image cache against the template cache using the template size chosen
                // for this screen.
                PMSC_Containers.cropBmp  = PMSC_ImageProcessing.cropImageVer2(mImg.getDrawingCache(true), mTemplateImg.getDrawingCache(true), mTemplateWidth, mTemplateHeight);

                // what is 3 and both args are -1; CropHandler reads only obj.
                mCropHandler.obtainMessage(3,-1,-1,PMSC_Containers.cropBmp).sendToTarget();
            }catch (Exception e){
                // dismiss() posts itself to the UI thread, so the user is not left stuck.
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Fits mImg into main using the aspect ratio of a snapshot of main, then replaces the drawing
     * overlay with one of the fitted size. main must already be laid out, because the snapshot
     * needs a non-zero size.
     */
    public void drawCropPath() {
        init();

        drawable_view = new BitmapDrawable(getResources(), loadBitmapFromView(main));

        if(drawable_view.getIntrinsicHeight() > drawable_view.getIntrinsicWidth()){
            // Taller than wide: the height is kept and the width is scaled. Multiplying before
            // dividing keeps integer precision; for example, height1 1500 with a 1080 x 1500
            // snapshot gives a width of 1080.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(height1 * drawable_view.getIntrinsicWidth() / drawable_view.getIntrinsicHeight() ,height1);
            layoutParams.gravity = Gravity.CENTER;
            mImg.setLayoutParams(layoutParams);

            width1 = height1 * drawable_view.getIntrinsicWidth() / drawable_view.getIntrinsicHeight();

            to_w = (height1 * drawable_view.getIntrinsicWidth() / drawable_view.getIntrinsicHeight());
            to_h = height1;
        }else{
            // Otherwise the width is kept; for example, width1 1080 with a 1080 x 900 snapshot
            // gives a height of 1080 * 900 / 1080 = 900.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width1 , width1 * drawable_view.getIntrinsicHeight()/ drawable_view.getIntrinsicWidth());
            layoutParams.gravity = Gravity.CENTER;
            mImg.setLayoutParams(layoutParams);

            height1 = width1 * drawable_view.getIntrinsicHeight()/ drawable_view.getIntrinsicWidth();

            to_w = width1;
            to_h = width1 * drawable_view.getIntrinsicHeight()/ drawable_view.getIntrinsicWidth();
        }

        mainFrame = (FrameLayout)findViewById(R.id.main);
        ib = (ImageView)findViewById(R.id.imageButton2);
        // The old overlay is removed before the new one is added, so the frame holds at most one
        // overlay from this method.
        mainFrame.removeView(drawingView);
        drawingView = new PMSC_DrawingView(getApplicationContext(), to_w, to_h);

        drawingView.setIb(ib);
        drawingView.setZoom(zoom);
        drawingView.setMain(main);

        mainFrame.addView(drawingView);

        Log.e("in_crop","PMSC_Containers.draw_path "+PMSC_Containers.draw_path.size());
        Log.e("in_crop","PMSC_Containers.paths "+PMSC_Containers.paths);

    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; Bitmap.createBitmap throws
     * if the view has zero width or height.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;

    }

    public void onChangeTemplateButton(View view) {
    }
    /**
     * Same switch to draw mode as the draw button listener, but it leaves the button colours and
     * icons unchanged.
     */
    public void clickonowncrop(View view)
    {

        isdraw=true;
        done.setVisibility(View.VISIBLE);
        findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        mTemplateImg.setVisibility(View.GONE);
        drawCropPath();
    }

    /**
     * Same switch to shape mode as the shape button listener, without the button styling and
     * without a catch around the template decode.
     */
    public void clickondocrop(View view)
    {
        isdraw=false;
        main.removeView(drawingView);
        findViewById(R.id.cp_face_template).setVisibility(View.VISIBLE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        done.setVisibility(View.VISIBLE);
        findViewById(R.id.imageButton2).setEnabled(false);
        findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
        findViewById(R.id.fcp_info_text).setVisibility(View.GONE);
        Bitmap maskImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
        mTemplateWidth = maskImg.getWidth();
        mTemplateHeight = maskImg.getHeight();
        if (mScreenWidth == 320 && mScreenHeight == 480){
            mTemplateWidth = 218;
            mTemplateHeight = 300;
            maskImg = Bitmap.createScaledBitmap(maskImg, mTemplateWidth, mTemplateHeight, true);
        }
        mTemplateImg.setImageBitmap(maskImg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow follows the same path as the system back key.
            case android.R.id.home:

                onBackPressed();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Back works in two steps: if the cropout view is visible, it returns to the cropimage state
     * and stays open; if cropimage is visible, it finishes with a result. Before choosing, it sets
     * draw mode, removes the overlay and hides the template, even when the screen stays open.
     */
    @Override
    public void onBackPressed() {
        isdraw=true;
        findViewById(R.id.fcp_info_text).setVisibility(View.GONE);
        main.removeView(drawingView);
        findViewById(R.id.cp_face_template).setVisibility(View.GONE);
        if (findViewById(R.id.cropout).getVisibility()==View.VISIBLE)
        {
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
            findViewById(R.id.cropout).setVisibility(View.GONE);
        }
        else if (findViewById(R.id.cropimage).getVisibility()==View.VISIBLE)
        {
            // RESULT_OK is reported only after request 101 has returned OK; otherwise the caller
            // gets RESULT_CANCELED.
            if (!isres) {
                setResult(RESULT_CANCELED);
            }else {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }
}
