/*
 * Runs a photo editor screen that combines a background, the user's photo, an asset overlay,
 * stickers and text inside rl_main, then saves the result as a PNG. onCreate binds views and
 * listeners. init_on_create needs a storage or media permission and loads the photo, overlay and
 * fonts named by the intent. A bottom bar switches among the background, text, sticker and
 * skin-tone panels, and their lists are filled only after layout gives them a height. Asset,
 * camera and gallery photos go through the cropper before they become the background. Saving asks
 * for a name, writes the file on a background task, opens the share screen and finishes.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.iammert.library.readablebottombar.ReadableBottomBar;
import com.phonenix.sticker.BitmapStickerIcon;
import com.phonenix.sticker.DeleteIconEvent;
import com.phonenix.sticker.FlipHorizontallyEvent;
import com.phonenix.sticker.ImageSticker;
import com.phonenix.sticker.Sticker;
import com.phonenix.sticker.StickerIconEvent;
import com.phonenix.sticker.StickerView;
import com.phonenix.sticker.TextSticker;
import com.phonenix.sticker.ZoomIconEvent;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_Font_Selection;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_Skin_tone;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_Sticker_individual;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_background_in_bg;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_gradient_in_bg;
import com.sydano.stylshcstume.adapters.PMSC_Sticker_Selection_Adapter;
import com.sydano.stylshcstume.fragments.PMSC_BottomSheetFragment;
import com.sydano.stylshcstume.fragments.PMSC_FragmentGradient;
import com.sydano.stylshcstume.fragments.PMSC_Sticker_Selection_Fragment;
import com.sydano.stylshcstume.fragments.PMSC_TextEditorDialogFragment;
import com.sydano.stylshcstume.interfaces.PMSC_Background_Click_of_Bg;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;
import com.sydano.stylshcstume.interfaces.PMSC_Gradient_Clicked_of_Bg;
import com.sydano.stylshcstume.interfaces.PMSC_OnGetImageOnTouch;
import com.sydano.stylshcstume.interfaces.PMSC_Selection_font_type;
import com.sydano.stylshcstume.interfaces.PMSC_Skin_Tone_Clicked;
import com.sydano.stylshcstume.interfaces.PMSC_Sticker_Title_Clicked;
import com.sydano.stylshcstume.textselection.PMSC_AutofitTextRel;
import com.sydano.stylshcstume.views.PMSC_ImageUtils;
import com.sydano.stylshcstume.views.PMSC_ResizableStickerView;
import com.sydano.stylshcstume.views.StorageUtils;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is the listener for its own legacy text and sticker views, snap and gradient
 * callbacks, and EasyPermissions results. The callbacks that do the editing are kept in the
 * listener fields below and handed to the adapters, not taken from these interface methods.
 */
public class PMSC_Background_Activity extends AppCompatActivity implements PMSC_ResizableStickerView.TouchEventListener, View.OnClickListener, PMSC_AutofitTextRel.TouchEventListener, PMSC_GetSnapListener, PMSC_OnGetImageOnTouch, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes checked in onActivityResult. 101 marks a camera capture whose file is then
     * cropped; 102 marks a gallery pick whose returned uri goes straight to the cropper.
     */
    public int SELECT_PICTURE_FROM_CAMERA = 101;
    public int SELECT_PICTURE_FROM_Gallery = 102;
    File file;
    Snackbar snackbar;
    /**
     * Uri of the source photo, parsed from the "bitmap" extra. It stays null until init_on_create
     * runs, and onResume relies on that to tell whether setup is still pending.
     */
    Uri uri;
    ProgressDialog progress_dialog;
    InputMethodManager inputMethodManager;
    /**
     * Overlay image decoded from the asset path in the "suit_name" extra and shown in
     * iv_front_bitmap_main; it stays null if that asset cannot be loaded.
     */
    private Bitmap suit_bitmap;
    /**
     * Reused for three things in turn: the scaled user photo, the thumbnail snapshot in
     * fileNameDialog, and the final capture that SavePhoto compresses. Each step overwrites the
     * previous bitmap.
     */
    private Bitmap bmp;
    TextView save_image_to_gallery;
    RelativeLayout rl_main;
    StickerView stickerView;
    /**
     * Overlay view above the photo; its touch listener in onCreate hides the footer while it is
     * pressed.
     */
    PMSC_ZoomView iv_front_bitmap_main;
    /**
     * Static, so the bar can be reached without an instance of this activity; it points at the bar
     * of the most recently created screen.
     */
    public static ReadableBottomBar reader;
    String suit_name_background;
    private String fontName = "Quick_sand_medium.ttf";
    FrameLayout main_fl;
    /**
     * Measured size of rl_main, written once by the layout listener in init_on_create. Each
     * cropper launch uses these two values as its aspect ratio, so a cropped background matches
     * the canvas proportions. Both are 0 until that first layout pass.
     */
    public static int crop_image_width;
    public static int crop_image_height;
    /**
     * Request code for a result whose extras carry an "imguri" string; onActivityResult turns that
     * into the background drawable.
     */
    public static int IMAGE = 108;
    /**
     * Base name of the saved PNG, without extension. save_file_in_gallery seeds it with a
     * timestamp, and the name dialog replaces it with the typed text before SavePhoto reads it.
     */
    private String finalFileName;
    ImageView iv_background;
    ImageView iv_background_main;
    ImageView iv_bg_bitmap;
    PMSC_HomeActivity.EraserView photoeraseviewobj;
    private PMSC_FingerView sfv;
    /**
     * Filled by the pre-draw listener in initialise_sticker_view from iv_bg_bitmap's measured
     * size, then passed to setUpStickerView and used by loadSticker as a sticker width.
     */
    private int stickerView_width;
    private int stickerView_height;
    RelativeLayout txt_stkr_rel;
    /**
     * Request code for the camera permission; onPermissionsGranted maps it back to
     * onCameraButtonClick.
     */
    private int RC_CAMERA_PERM = 900;
    ImageView iv_for_skin_tone;
    Bitmap overlay_bitmap;
    /**
     * Target size of the user photo taken from the "width" and "height" extras, each 100 if
     * missing; the photo is scaled to exactly this size.
     */
    int bitmap_width, bitmap_height;
    /**
     * Static handles to the bottom bar tabs and the background indicator, shared with other
     * classes that reach them through the class.
     */
    public static LinearLayout ll_indicator_bottom_up, ll_skin_tone, ll_add_text, ll_backgrounds, ll_stickers;
    private PMSC_FragmentGradient fragment_gradient;
    LinearLayout ll_shadow_for_text, ll_colors_for_text, ll_fonts_for_text;
    ImageView iv_bottom_up;
    LinearLayout ll_bottom_above_footer;
    LinearLayout ll_bg_for_text;
    FrameLayout add_background_from_gallery;
    FrameLayout done_Go;
    PMSC_BottomSheetFragment bottomSheetFragment;
    /**
     * Asset paths under "fonts", each already prefixed with "fonts/" by getNames.
     */
    private String[] fonts_list;
    /**
     * Typefaces built from fonts_list in the same order. The text editor dialog receives this
     * list, and shownewdialog looks up a sticker's typeface here to find its index.
     */
    public ArrayList<Typeface> fontttf_arr;
    int tAlpha = 100;
    int tColor = Color.parseColor("#000000");
    int shadowColor = Color.parseColor("#000000");
    int shadowProg = 0;
    int bgAlpha = 0;
    int bgColor = 0;
    String txtGravity = "C";
    String bgDrawable = "0";
    /**
     * Start color at index 0 and end color at index 1 of the current gradient. The flip button and
     * update_gradient_colors change the array in place, while gradientListener replaces it with
     * the array it receives.
     */
    int[] colors_gradient = {Color.parseColor("#09243d"), Color.parseColor("#FFA688")};
    /**
     * Radius percentage used by drawBackgroundImage in radial mode. It is set only from the radius
     * argument of gradientListener, which carries progress_on_radial_seekbar.
     */
    int prog_radious = 0;
    String ratio = "1:1";
    RelativeLayout rl_for_stickers, rl_for_text, rl_for_background;
    RelativeLayout rl_for_skin_tone;
    ImageView add_skintone;
    TextView tv_skintone_background_activity;
    RecyclerView rv_for_skin_tone;
    boolean is_clicked = false;
    RecyclerView rv_font_selection_for_text;
    /**
     * Log tag for the ad load and not-ready messages.
     */
    String TAG ="adsLog";
    
    ArrayList<Integer> gradient_backgrounds_list;
    ArrayList<String> skin_tone_colors;
    ArrayList<String> sticker_title;
 
    ImageView add_backgrounds;
    ImageView add_textfinal;
    ImageView add_emojifinal;
    RecyclerView rv_sticker_categories;
    RecyclerView rv_sticker_images;
    TextView tv_bg_background_activity;
    TextView tv_text_background_activity;
    TextView tv_stickers_background_activity;
    FrameLayout add_gradient;
    RecyclerView rv_for_gradient_bg;
    
    LinearLayout ll_gradient_custom;
    RelativeLayout sub_rl_for_color_bg;
    RelativeLayout sub_rl_for_gradient_bg;
    RelativeLayout sub_rl_forbackground_bg;
    LinearLayout ll_for_color_bg;
    LinearLayout ll_for_gradient_bg;
    LinearLayout ll_for_background_bg;
    ImageView iv_border_for_color_bg;
    ImageView iv_border_for_gradient_bg;
    ImageView iv_border_for_background_bg;
    TextView tv_for_color_bg;
    TextView tv_for_gradient_bg;
    TextView tv_for_background_bg;
    RecyclerView rv_for_background_bg;
    
    ImageView iv_start_color_gradient;
    ImageView iv_end_color_gradient;
    ImageView iv_result_color_gradient;
    ImageView iv_flip;
    
    ImageView iv_selected_start_color;
    ImageView iv_selected_end_color;
    
    private LinearLayout lay_orientation, lay_radius;
    private RadioButton radio_btn_linear, radio_btn_radial;
    
    private ImageView iv_gradient_orientation_down, iv_gradient_orientation_right, iv_gradient_orientation_right_bottom, iv_gradient_orientation_bottom_left;
    private GradientDrawable.Orientation orient;
    /**
     * Order matters: indexes 0 to 3 hold the TOP_BOTTOM, LEFT_RIGHT, TL_BR and TR_BL icons. The
     * click handlers in onCreate depend on this order, and setSelected_gradient_orientation
     * matches icons by id.
     */
    ImageView[] imgArr_orientation_gradient = new ImageView[4];
    
    private LinearLayout ll_seekbar_end_color, ll_seekbar_start_color;
    SeekBar seek_radial;
    ColorSeekBar sb_for_end_color, sb_for_start_color, picker;
    LinearLayout close_gradient;
    ImageView img_flip_gradient;
    TextView txt_Done_gradient;
    
    private String profile = "";
    
    /**
     * Either "LINEAR" or "RADIAL". drawBackgroundImage and applyGradientBackground both test only
     * for "LINEAR", so any other value is drawn as a radial gradient.
     */
    private String typeGradient = "LINEAR";
    /**
     * Repaints the main background from the gradient editor's settings. The colors, type,
     * orientation and radius are first copied into the activity fields, because
     * drawBackgroundImage reads only those fields.
     */
    PMSC_OnGetImageOnTouch gradientListener = new PMSC_OnGetImageOnTouch() {
        @Override
        public void ongetPosition(String id, String category, String path, GradientDrawable.Orientation orientation, int[] colors, String typeGradient, int radius, String ratio_main, String last_selected_video, boolean newSelection) {
            // When called from the editor, colors arrives as a new two-element array, so
            // colors_gradient is replaced rather than edited here.
            colors_gradient = colors;
            profile = category;
            PMSC_Background_Activity.this.typeGradient = typeGradient;
            orient = orientation;
            prog_radious = radius;
            // drawBackgroundImage does not read its string arguments; only the fields assigned
            // just above decide what is drawn.
            drawBackgroundImage("1:1", id, profile, "nonCreated");
        }
    };
    /**
     * Orientation chosen in the gradient editor. Opening the editor resets it to TOP_BOTTOM, and
     * each orientation icon sets it before the gradient is redrawn.
     */
    private GradientDrawable.Orientation ortnIs;
    /**
     * Tints the user photo with the chosen skin tone.
     */
    PMSC_Skin_Tone_Clicked PMSC_skin_tone_clicked = new PMSC_Skin_Tone_Clicked() {
        @Override
        public void on_skin_color_clicked(int position, String color_hex) {
            // Position 0 removes the tint, so the color stored at index 0 of skin_tone_colors is
            // never applied.
            if (position == 0) {
                iv_bg_bitmap.clearColorFilter();
            } else {
                // MULTIPLY scales each channel of the photo by the tint's channel divided by 255.
                // A white pixel takes the tint exactly, and a black pixel stays black.
                iv_bg_bitmap.setColorFilter(Color.parseColor(color_hex), PorterDuff.Mode.MULTIPLY);
            }
            // Kept so recycler_view_skin_tone_selection can reselect and scroll to this entry when
            // the panel is rebuilt.
            selected_skin_tone_position = position;
        }
    };
    public int selected_skin_tone_position = 0;
    /**
     * A preset from the gradient list.
     */
    PMSC_Gradient_Clicked_of_Bg PMSC_gradient_clicked_of_bg = new PMSC_Gradient_Clicked_of_Bg() {
        @Override
        public void on_clicked_of_gradient_bg(int gradient_res_id) {
            // Setting a resource background replaces any color, custom gradient or image
            // background set earlier.
            iv_background_main.setBackgroundResource(gradient_res_id);
        }
    };
    /**
     * Copies the chosen bundled background to a temp file and opens the cropper on it. The crop
     * result comes back through onActivityResult.
     */
    PMSC_Background_Click_of_Bg PMSC_background_click_of_bg = new PMSC_Background_Click_of_Bg() {
        @Override
        public void on_background_of_bg_clicked(ArrayList<String> path_of_backgrounds, String bg_path, int position) {
            String background_asset = path_of_backgrounds.get(position);
            // The copy has to finish before the cropper starts, because the cropper reads the file
            // that this call writes.
            copyAssetToTempBackground(background_asset);
            Log.e("in_background", "position " + background_asset);
            
            // Same package path and name that copyAssetToTempBackground writes to, so resultUri
            // points at the freshly copied asset.
            File tempBackgroundFile = new StorageUtils(PMSC_Background_Activity.this).storeToPackageDirectory(getString(R.string.folder_name), "temp_background.jpg");
            Uri resultUri = Uri.fromFile(tempBackgroundFile);
            Log.e("in_background", "uri  " + uri.toString());
            // The aspect ratio is the measured canvas size, so the crop matches rl_main; the
            // result arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(resultUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(crop_image_width, crop_image_height).start(PMSC_Background_Activity.this);
        }
    };
    private boolean editMode = false;
    private PMSC_Adapter_for_Skin_tone PMSC_adapter_for_skin_tone;
    private File cameraPhotoFile;
    private boolean touchChange = false;
    /**
     * Applies a font picked in the font list to the legacy text views currently showing a border.
     */
    PMSC_Selection_font_type PMSC_selection_font_type = new PMSC_Selection_font_type() {
        @Override
        public void on_selected_font_style(String font_name) {
            setTextFonts(font_name);
        }
    };
    private PMSC_Adapter_Font_Selection PMSC_adapter_font_selection;
    /**
     * Scratch size shared by every panel's layout listener. Each listener overwrites it with its
     * own RecyclerView's measured size just before building an adapter, so the value depends on
     * which list was laid out last.
     */
    private int view_width, view_height;
    PMSC_Adapter_for_background_in_bg recycle_adapter_for_background_bg;
    PMSC_Adapter_for_gradient_in_bg recycle_adapter_for_gradient;
    /**
     * Given to the sticker image adapters. An empty path means an asset sticker named by stkr_name
     * with the given color type; otherwise it is a file sticker at str_path treated as "colored".
     * Unlike the activity's own onSnapFilter, it does not dismiss a bottom sheet.
     */
    PMSC_GetSnapListener onsnaplistener = new PMSC_GetSnapListener() {
        @Override
        public void onSnapFilter(String stkr_name, String str_color_type, String str_path) {
            if (str_path.equals("")) {
                mDrawableName = stkr_name;
                Log.e("in_background_activity", "stkrName " + mDrawableName);
                Log.e("in_background_activity", "colorType " + str_color_type);
                setDrawable(str_color_type);
            } else {
                color_Type = "colored";
                addSticker("", str_path);
            }
        }
    };
    /**
     * Asset paths of the stickers in the selected category, each prefixed with its folder by
     * getNames.
     */
    ArrayList<String> list_sticker;
    private PMSC_Adapter_for_Sticker_individual PMSC_adapter_for_sticker_individual;
    private String mDrawableName = "";
    private String color_Type;
    /**
     * Display width in pixels. Image and text stickers are limited to this width minus
     * stickerIconWidth.
     */
    private float screenWidth;
    /**
     * Display height minus a fixed 105 dp, converted by PMSC_ImageUtils.dpToPx.
     */
    private float screenHeight;
    /**
     * Width of the close handle icon. It is set in setUpStickerView and is 0 until that runs, so
     * stickers added before then get the full screen width.
     */
    private int stickerIconWidth;
    
    /**
     * Maps category positions 0 to 4 to fixed asset folders. Any other position keeps the previous
     * list_sticker, and the image strip is rebuilt from whatever list is current.
     */
    PMSC_Sticker_Title_Clicked PMSC_sticker_title_clicked = new PMSC_Sticker_Title_Clicked() {
        @Override
        public void on_title_sticker_clicked(ArrayList<String> sticker_list, int final_position, String title_clicked) {
            if (final_position == 0) {
                list_sticker = new ArrayList<>();
                for (String name : getNames("mask")) {
                    
                    list_sticker.add(name);
                    
                }
                
            } else if (final_position == 1) {
                list_sticker = new ArrayList<>();
                for (String name : getNames("hats")) {
                    
                    list_sticker.add(name);
                    
                }
                
            } else if (final_position == 2) {
                list_sticker = new ArrayList<>();
                for (String name : getNames("toys")) {
                    
                    list_sticker.add(name);
                    
                }
                
            } else if (final_position == 3) {
                list_sticker = new ArrayList<>();
                for (String name : getNames("accessories")) {
                    
                    
                    list_sticker.add(name);
                    
                }
                
            } else if (final_position == 4) {
                list_sticker = new ArrayList<>();
                for (String name : getNames("mgical_wand")) {
                    
                    
                    list_sticker.add(name);
                    
                }
                
            }
            
            // The adapter is built on the next layout pass in which the strip has a height, not at
            // once. The listener removes itself so each click builds exactly one adapter.
            rv_sticker_images.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rv_sticker_images.getMeasuredHeight() > 0) {
                        rv_sticker_images.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        
                        view_width = rv_sticker_images.getMeasuredWidth();
                        view_height = rv_sticker_images.getMeasuredHeight();
                        
                        rv_sticker_images.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                        rv_sticker_images.setAdapter(new PMSC_Adapter_for_Sticker_individual(PMSC_Background_Activity.this, list_sticker, onsnaplistener, view_height));
                        
                    }
                }
            });
            
        }
    };
    
    /**
     * Request code for the direct permission requests in setUpStickerView; onPermissionsGranted
     * has no case for it.
     */
    private int PERM_RQST_CODE = 100;
    private boolean image_from_camera = false;
    private Toolbar toolbar;
    /**
     * Radial radius as a percentage of the preview size. It starts at 50, and only positive seek
     * bar values replace it, so the editor never applies a radius of 0.
     */
    private int progress_on_radial_seekbar = 50;
    
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the window's soft input mode to hidden, so the keyboard is not shown when the
        // window gets focus again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        
    }
    
    @Override
    protected void onResume() {
        Log.e("in_background_activity", "on_Resume");
        // init_on_create runs here only if onCreate or the storage grant has not run it yet (uri
        // is still unset), for example after access was given in the settings screen. A resume
        // after that, such as a return from the cropper or the gallery, keeps the editor as it is.
        if (uri == null && (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES))) {
            
            init_on_create();
            if (snackbar != null) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
        }
        super.onResume();
        
    }
    
    /**
     * Returns null for a null bitmap. Otherwise it returns a copy scaled to exactly the given size
     * without filtering, which can change the aspect ratio.
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int desiredWidth, int desiredHeight) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);
    }
    
    /**
     * A loaded ad waiting to be shown. It is cleared when loading fails and once the ad has been
     * shown, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    
    /**
     * Called once from onCreate, so at most one ad is requested per screen. Its result arrives
     * asynchronously through the callback.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitialad_save), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Called after a successful save. If no ad has loaded yet, it only logs and the save flow goes
     * on without an ad.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_photo_add_background);
        
        // Requested early, so the ad has the whole editing session to load before a save tries to
        // show it.
        loadInterstitialAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        main_fl = (FrameLayout) findViewById(R.id.main_fl);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_module_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_module_editor);
        
        // Five category titles; their order matches positions 0 to 4 in PMSC_sticker_title_clicked
        // and the pages of ViewPagerAdapter.
        sticker_title = new ArrayList<>(Arrays.asList(getResources().getString(R.string.sticker_category_one), getResources().getString(R.string.sticker_category_two), getResources().getString(R.string.sticker_category_three), getResources().getString(R.string.sticker_category_four), getResources().getString(R.string.sticker_category_five)));
        fontttf_arr = new ArrayList<Typeface>();
        
        // Seed colors for the background color bar, with transparent first.
        int[] mColorSeed = {Color.TRANSPARENT, Color.BLACK, 0xFF9900FF, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, 0xFFFF6600, Color.YELLOW, Color.WHITE};
        
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels - PMSC_ImageUtils.dpToPx(this, 105);
        // The skin-tone list must exist before recycler_view_skin_tone_selection builds its
        // adapter.
        Skin_Tone_Colors_Selection();
        
        reader = (ReadableBottomBar) findViewById(R.id.reader);
        save_image_to_gallery = (TextView) findViewById(R.id.save_image_to_gallery);
        
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        iv_background_main = (ImageView) findViewById(R.id.iv_background_main);
        iv_bg_bitmap = (ImageView) findViewById(R.id.iv_only_bitmap);
        iv_front_bitmap_main = (PMSC_ZoomView) findViewById(R.id.iv_main);
        
        txt_stkr_rel = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        
        ll_bottom_above_footer = (LinearLayout) findViewById(R.id.ll_bottom_above_footer);
        ll_gradient_custom = (LinearLayout) findViewById(R.id.ll_gradient_custom);
        
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        
        ll_indicator_bottom_up = (LinearLayout) findViewById(R.id.ll_indicator_bottom_up);
        iv_bottom_up = (ImageView) findViewById(R.id.iv_bottom_up);
        
        ll_skin_tone = (LinearLayout) findViewById(R.id.ll_skin_tone);
        add_skintone = (ImageView) findViewById(R.id.add_skintone);
        tv_skintone_background_activity = (TextView) findViewById(R.id.tv_skintone_background_activity);
        rl_for_skin_tone = (RelativeLayout) findViewById(R.id.rl_for_skin_tone);
        rv_for_skin_tone = (RecyclerView) findViewById(R.id.rv_for_skin_tone);
        
        ll_add_text = (LinearLayout) findViewById(R.id.ll_add_text);
        add_textfinal = (ImageView) findViewById(R.id.addtext_final);
        tv_text_background_activity = (TextView) findViewById(R.id.tv_text_background_activity);
        rl_for_text = (RelativeLayout) findViewById(R.id.rl_for_text);
        
        
        ll_stickers = (LinearLayout) findViewById(R.id.ll_stickers);
        add_emojifinal = (ImageView) findViewById(R.id.addemoji_final);
        tv_stickers_background_activity = (TextView) findViewById(R.id.tv_stickers_background_activity);
        rl_for_stickers = (RelativeLayout) findViewById(R.id.rl_for_stickers);
        rv_sticker_categories = (RecyclerView) findViewById(R.id.rv_sticker_categories);
        rv_sticker_images = (RecyclerView) findViewById(R.id.rv_sticker_images);
        
        ll_backgrounds = (LinearLayout) findViewById(R.id.ll_backgrounds);
        add_backgrounds = (ImageView) findViewById(R.id.add_backgrounds);
        tv_bg_background_activity = (TextView) findViewById(R.id.tv_bg_background_activity);
        rl_for_background = (RelativeLayout) findViewById(R.id.rl_for_background);
        sub_rl_for_color_bg = (RelativeLayout) findViewById(R.id.sub_rl_for_color_bg);
        ll_for_color_bg = (LinearLayout) findViewById(R.id.ll_for_color_bg);
        iv_border_for_color_bg = (ImageView) findViewById(R.id.iv_border_for_color_bg);
        tv_for_color_bg = (TextView) findViewById(R.id.tv_for_color_bg);
        sub_rl_forbackground_bg = (RelativeLayout) findViewById(R.id.sub_rl_forbackground_bg);
        ll_for_background_bg = (LinearLayout) findViewById(R.id.ll_for_background_bg);
        iv_border_for_background_bg = (ImageView) findViewById(R.id.iv_border_for_background_bg);
        tv_for_background_bg = (TextView) findViewById(R.id.tv_for_background_bg);
        sub_rl_for_gradient_bg = (RelativeLayout) findViewById(R.id.sub_rl_for_gradient_bg);
        ll_for_gradient_bg = (LinearLayout) findViewById(R.id.ll_for_gradient_bg);
        iv_border_for_gradient_bg = (ImageView) findViewById(R.id.iv_border_for_gradient_bg);
        tv_for_gradient_bg = (TextView) findViewById(R.id.tv_for_gradient_bg);
        
        iv_end_color_gradient = (ImageView) findViewById(R.id.iv_end_color_gradient);
        iv_start_color_gradient = (ImageView) findViewById(R.id.iv_start_color_gradient);
        iv_result_color_gradient = (ImageView) findViewById(R.id.iv_result_color_gradient);
        iv_flip = (ImageView) findViewById(R.id.iv_flip);
        
        iv_selected_end_color = (ImageView) findViewById(R.id.iv_selected_end_color);
        iv_selected_start_color = (ImageView) findViewById(R.id.iv_selected_start_color);
        radio_btn_linear = (RadioButton) findViewById(R.id.radio_btn_linear);
        radio_btn_radial = (RadioButton) findViewById(R.id.radio_btn_radial);
        
        close_gradient = (LinearLayout) findViewById(R.id.close_gradient);
        lay_orientation = (LinearLayout) findViewById(R.id.lay_orientation);
        lay_radius = (LinearLayout) findViewById(R.id.lay_radius);
        
        // Fills the orientation icon array in the order the click handlers below expect.
        imgArr_orientation_gradient[0] = (ImageView) findViewById(R.id.iv_gradient_orientation_down);
        imgArr_orientation_gradient[1] = (ImageView) findViewById(R.id.iv_gradient_orientation_right);
        imgArr_orientation_gradient[2] = (ImageView) findViewById(R.id.iv_gradient_orientation_right_bottom);
        imgArr_orientation_gradient[3] = (ImageView) findViewById(R.id.iv_gradient_orientation_bottom_left);
        
        ll_seekbar_end_color = (LinearLayout) findViewById(R.id.ll_seekbar_end_color);
        ll_seekbar_start_color = (LinearLayout) findViewById(R.id.ll_seekbar_start_color);
        sb_for_end_color = (ColorSeekBar) findViewById(R.id.sb_for_end_color);
        sb_for_start_color = (ColorSeekBar) findViewById(R.id.sb_for_start_color);
        seek_radial = (SeekBar) findViewById(R.id.seek_radial);
        
        picker = (ColorSeekBar) findViewById(R.id.picker);
        picker.setColorSeeds(mColorSeed);
        
        add_gradient = (FrameLayout) findViewById(R.id.add_gradient);
        rv_for_gradient_bg = (RecyclerView) findViewById(R.id.rv_for_gradient_bg);
        add_background_from_gallery = (FrameLayout) findViewById(R.id.add_background_from_gallery);
        rv_for_background_bg = (RecyclerView) findViewById(R.id.rv_for_background_bg);
        
        
        // Holding any one of the three permissions is enough, because hasStoragePermission needs
        // all of the permissions passed in a single call.
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            init_on_create();
            if (snackbar != null) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
        } else {
            
            int RC_ON_CREATE = 999;
            
            // API 33 and above asks for READ_MEDIA_IMAGES, API 30 to 32 for READ_EXTERNAL_STORAGE,
            // and API 29 and below for WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestmyPermission(RC_ON_CREATE, Manifest.permission.READ_MEDIA_IMAGES);

            } else {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    requestmyPermission(RC_ON_CREATE, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    requestmyPermission(RC_ON_CREATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        ll_skin_tone.setOnClickListener(this);
        ll_add_text.setOnClickListener(this);
        ll_stickers.setOnClickListener(this);
        ll_backgrounds.setOnClickListener(this);
        
        sub_rl_for_color_bg.setOnClickListener(this);
        sub_rl_forbackground_bg.setOnClickListener(this);
        sub_rl_for_gradient_bg.setOnClickListener(this);
        radio_btn_linear.setOnClickListener(this);
        radio_btn_radial.setOnClickListener(this);
        
        // Consumes every touch, so taps on the gradient editor panel do not reach the canvas
        // underneath.
        ll_gradient_custom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Same for the footer panel, so touches on its empty areas do not reach views behind it.
        ll_bottom_above_footer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Picks the starting panel from the indicator's visibility in the inflated layout. If it
        // is visible, the background tab is highlighted and its panel shown; otherwise the
        // background panel opens on its color sub-tab.
        if (ll_indicator_bottom_up.getVisibility() == View.VISIBLE) {
            setLayout();
            add_backgrounds.setImageResource(R.drawable.background_selected_background_activity);
            tv_bg_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
            rl_for_background.setVisibility(View.VISIBLE);
            
        } else {
            set_Background_layout();
            set_background_visibility();
            
        }
        // Hides the footer while a finger is down on the overlay and shows it again on lift.
        // Returning true consumes every event, so views below the overlay get no touches.
        iv_front_bitmap_main.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ll_bottom_above_footer.setVisibility(View.GONE);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ll_bottom_above_footer.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                
                return true;
            }
        });
        
        save_image_to_gallery.setOnClickListener(this);
        
        // Each change on the color bar paints the main background with that color, replacing any
        // gradient or image.
        picker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                iv_background_main.setBackgroundColor(color);
                
            }
        });
        // Opens the gradient editor in a fixed state: linear, TOP_BOTTOM, with the start color
        // active and its slider showing. The gradient is applied at once, and then the seek bar,
        // radio buttons and orientation icons are synced.
        add_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_gradient_custom.setVisibility(View.VISIBLE);
                ll_bottom_above_footer.setVisibility(View.GONE);
                ll_indicator_bottom_up.setVisibility(View.GONE);
                ortnIs = GradientDrawable.Orientation.TOP_BOTTOM;
                // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six digits. For
                // example, 0x80123456 gives "#123456", which parseColor reads back as fully
                // opaque.
                Log.e("in_background", "colors_gradient[0]" + String.format("#%06X", (0xFFFFFF & colors_gradient[0])));
                iv_start_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & colors_gradient[0]))));
                iv_end_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & colors_gradient[1]))));
                iv_selected_start_color.setVisibility(View.VISIBLE);
                ll_seekbar_start_color.setVisibility(View.VISIBLE);
                iv_selected_end_color.setVisibility(View.GONE);
                start_color_selected = true;
                end_color_selected = false;
                ll_seekbar_start_color.setVisibility(View.VISIBLE);
                ll_seekbar_end_color.setVisibility(View.GONE);
                sb_for_start_color.setColor(colors_gradient[0]);
                // typeGradient is reset just before the check below, so the editor always opens in
                // linear mode.
                typeGradient = "LINEAR";
                applyGradientBackground();
                // If this changes the seek bar's value, its change listener fires and reapplies
                // the gradient for any positive value.
                seek_radial.setProgress(prog_radious);
                if (typeGradient.equals("LINEAR")) {
                    radio_btn_linear.setChecked(true);
                    radio_btn_radial.setChecked(false);
                    lay_orientation.setVisibility(View.VISIBLE);
                    lay_radius.setVisibility(View.GONE);
                } else if (typeGradient.equals("RADIAL")) {
                    radio_btn_linear.setChecked(false);
                    radio_btn_radial.setChecked(true);
                    lay_orientation.setVisibility(View.GONE);
                    lay_radius.setVisibility(View.VISIBLE);
                }
                
                // Highlights the TOP_BOTTOM icon to match ortnIs, which was reset above.
                setOrientationImageSelection(ortnIs);
            }
        });
        
        // Closes the editor. The gradient already applied stays as the background, and only the
        // footer is shown again.
        close_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_gradient_custom.setVisibility(View.GONE);
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
                
            }
        });
        
        // Drives the radial radius. Only progress changes reach applyGradientBackground.
        seek_radial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is ignored, so the last positive radius stays in effect.
                if (progress > 0) {
                    progress_on_radial_seekbar = progress;
                    applyGradientBackground();
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
                
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
                
            }
        });
        
        // Switches editing to the start color. The flags decide which slider the linear and radial
        // buttons show later.
        iv_start_color_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_color_selected = true;
                end_color_selected = false;
                
                showColorPicker("start");
                iv_selected_start_color.setVisibility(View.VISIBLE);
                iv_selected_end_color.setVisibility(View.INVISIBLE);
                
            }
        });
        
        iv_end_color_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_color_selected = false;
                end_color_selected = true;
                showColorPicker("end");
                iv_selected_start_color.setVisibility(View.INVISIBLE);
                iv_selected_end_color.setVisibility(View.VISIBLE);
                
                
            }
        });
        
        // Swaps the start and end colors in place, updates both swatches and redraws. With
        // TOP_BOTTOM, the former end color then sits at the top.
        iv_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int swaping_color = colors_gradient[0];
                
                colors_gradient[0] = colors_gradient[1];
                colors_gradient[1] = swaping_color;
                
                iv_start_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & colors_gradient[0]))));
                iv_end_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & colors_gradient[1]))));
                applyGradientBackground();
            }
        });
        
        // Both sliders feed update_gradient_colors, which writes the chosen end and redraws.
        sb_for_start_color.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                update_gradient_colors(color, "start");
            }
        });
        
        sb_for_end_color.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                update_gradient_colors(color, "end");
            }
        });
        
        // Each orientation icon sets ortnIs, highlights itself and redraws. The orientation
        // affects the linear mode.
        imgArr_orientation_gradient[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ortnIs = GradientDrawable.Orientation.TOP_BOTTOM;
                setOrientationImageSelection(ortnIs);
                applyGradientBackground();
                
                
            }
        });
        imgArr_orientation_gradient[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ortnIs = GradientDrawable.Orientation.LEFT_RIGHT;
                setOrientationImageSelection(ortnIs);
                applyGradientBackground();
                
            }
        });
        imgArr_orientation_gradient[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ortnIs = GradientDrawable.Orientation.TL_BR;
                setOrientationImageSelection(ortnIs);
                applyGradientBackground();
            }
        });
        imgArr_orientation_gradient[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ortnIs = GradientDrawable.Orientation.TR_BL;
                setOrientationImageSelection(ortnIs);
                applyGradientBackground();
            }
        });
        
        // Clears the selection in the bundled background list before offering camera or gallery.
        // recycle_adapter_for_background_bg exists only after the background-image tab has been
        // laid out.
        add_background_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycle_adapter_for_background_bg.setSelected(-1);
                showDialogPicker();
            }
        });
        // Toggles the footer and background panel together and turns the arrow 180 degrees while
        // they are hidden.
        iv_bottom_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_bottom_above_footer.getVisibility() == View.VISIBLE) {
                    ll_bottom_above_footer.setVisibility(View.GONE);
                    rl_for_background.setVisibility(View.GONE);
                    iv_bottom_up.setRotation(180);
                } else {
                    ll_bottom_above_footer.setVisibility(View.VISIBLE);
                    rl_for_background.setVisibility(View.VISIBLE);
                    iv_bottom_up.setRotation(0);
                }
            }
        });
        
    }
    
    
    /**
     * Reads the intent: "bitmap" is a uri string for the user photo, "width" and "height" give its
     * target size, and "suit_name" is an asset path for the overlay. It loads every font under
     * assets/fonts, decodes and scales the photo, measures rl_main once for the cropper, and
     * installs the bottom bar listener. It is reached from onCreate, onResume and the 999
     * permission grant.
     */
    private void init_on_create() {
        String from_home = getIntent().getStringExtra("bitmap");
        // Defaults of 100 apply when the caller passes no size, and the photo is then scaled to
        // 100 by 100.
        bitmap_width = getIntent().getIntExtra("width", 100);
        bitmap_height = getIntent().getIntExtra("height", 100);
        fonts_list = null;
        fonts_list = getNames("fonts");
        // Typeface order follows fonts_list, so an index into either list refers to the same font.
        for (int p = 0; p < fonts_list.length; p++) {
            fontttf_arr.add(Typeface.createFromAsset(getAssets(), fonts_list[p]));
            Log.e("in_actiity", "fontttf_arr " + fontttf_arr.toString());
        }
        // Setting uri is what makes later onResume calls skip this method.
        uri = Uri.parse(from_home);
        
        // Any failure while loading the overlay is ignored. suit_bitmap then stays as it was, and
        // the overlay view shows that value.
        try {
            suit_name_background = "";
            suit_name_background = getIntent().getStringExtra("suit_name");
            suit_bitmap = getBitmapFromAsset(suit_name_background);
        } catch (Exception e) {
            
            
        }
        try {
            Log.e("in_home_activity ", "bitmap_width_height " + bitmap_width + "   " + bitmap_height);
            
            // Decodes the photo at full size on the UI thread before scaling. An IOException
            // leaves the photo view empty and bmp unchanged.
            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            
            // Scales to the exact size from the intent without filtering; the aspect ratio follows
            // width and height, not the source image.
            bmp = Bitmap.createScaledBitmap(bmp, bitmap_width, bitmap_height, false);
            iv_bg_bitmap.setImageBitmap(bmp);
            // overlay_bitmap points to the same scaled bitmap shown in iv_bg_bitmap.
            overlay_bitmap = bmp;
            
        } catch (IOException e) {
            e.printStackTrace();
            
        }
        rl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the view tree observer listener to avoid multiple callbacks
                if (rl_main.getMeasuredHeight() > 0) {
                    rl_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    // Get the size of the view
                    crop_image_width = rl_main.getMeasuredWidth();
                    crop_image_height = rl_main.getMeasuredHeight();
                }
            }
        });
        iv_front_bitmap_main.setImageBitmap(suit_bitmap);
        // Tab indexes 0 to 3 open background, text, stickers and skin tone, the same handlers that
        // onClick uses for the tab layouts.
        reader.setOnItemSelectListener(new ReadableBottomBar.ItemSelectListener() {
            @Override
            public void onItemSelected(int i) {
                switch (i) {
                    case 0:
                        background_functionality_clicked();
                        break;
                    
                    case 1:
                        text_functionality_clicked();
                        break;
                    case 2:
                        stickers_clicked();
                        break;
                    case 3:
                        skin_tone_effects_clicked();
                        break;
                }
            }
        });
    }
    
    /**
     * Opens the asset and decodes it. An open failure is printed, not thrown, and leaves the
     * stream null, so the method yields no usable bitmap; the stream is closed when it was opened.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }
    
    /**
     * Resets the bottom bar to "nothing selected": all four panels are hidden and every tab icon
     * and label goes to its unselected look. Callers then highlight a single tab.
     */
    public void setLayout() {
        rl_for_text.setVisibility(View.GONE);
        rl_for_background.setVisibility(View.GONE);
        rl_for_skin_tone.setVisibility(View.GONE);
        rl_for_stickers.setVisibility(View.GONE);
        
        add_backgrounds.setImageResource(R.drawable.background_unselected_background_activity);
        add_emojifinal.setImageResource(R.drawable.sticker_unselected_background_activity);
        add_skintone.setImageResource(R.drawable.color_unselected_background_activity);
        add_textfinal.setImageResource(R.drawable.addtext_unselected_background_activity);
        tv_bg_background_activity.setTextColor(getResources().getColor(R.color.toolbar_title_color));
        tv_text_background_activity.setTextColor(getResources().getColor(R.color.toolbar_title_color));
        tv_skintone_background_activity.setTextColor(getResources().getColor(R.color.toolbar_title_color));
        tv_stickers_background_activity.setTextColor(getResources().getColor(R.color.toolbar_title_color));
    }
    
    /**
     * Hides the four text option rows.
     */
    public void Set_text_functionality_layout() {
        ll_fonts_for_text.setVisibility(View.GONE);
        ll_colors_for_text.setVisibility(View.GONE);
        ll_shadow_for_text.setVisibility(View.GONE);
        ll_bg_for_text.setVisibility(View.GONE);
        
        
    }
    
    /**
     * Lists the direct entries of an asset folder and prefixes each with "folder/", ready for
     * AssetManager.open or Typeface.createFromAsset. For example, "fonts" containing "a.ttf" gives
     * "fonts/a.ttf".
     */
    private String[] getNames(String folder) {
        String[] files = null;
        try {
            files = getResources().getAssets().list(folder);
            Log.e("font_style", "names " + String.valueOf(files));
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Rewrites the listed names in place, so the returned array keeps the order of the
        // listing.
        for (int i = 0; i < files.length; i++) {
            files[i] = folder + "/" + files[i];
            Log.e("font_style", "names[i] " + files[i].toString());
        }
        return files;
    }
    
    /**
     * Handles the four tab layouts, the three background sub-tabs, the gradient type buttons and
     * the save button, matched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_skin_tone) {
            skin_tone_effects_clicked();
        } else if (id == R.id.ll_add_text) {
            text_functionality_clicked();
        } else if (id == R.id.ll_stickers) {
            stickers_clicked();
        } else if (id == R.id.ll_backgrounds) {
            background_functionality_clicked();
            
        } else if (id == R.id.sub_rl_for_color_bg) {
            
            // Resets all three sub-tabs, then highlights the color tab and shows only its row.
            set_Background_layout();
            tv_for_color_bg.setTextColor(getResources().getColor(R.color.white));
            iv_border_for_color_bg.setBackgroundResource(R.drawable.layout_btn);
            ll_for_background_bg.setVisibility(View.GONE);
            ll_for_gradient_bg.setVisibility(View.GONE);
            ll_for_color_bg.setVisibility(View.VISIBLE);
            
        } else if (id == R.id.sub_rl_for_gradient_bg) {
            // The gradient preset list is rebuilt with a new adapter each time this tab is chosen.
            set_Background_layout();
            tv_for_gradient_bg.setTextColor(getResources().getColor(R.color.white));
            iv_border_for_gradient_bg.setBackgroundResource(R.drawable.layout_btn);
            ll_for_background_bg.setVisibility(View.GONE);
            ll_for_color_bg.setVisibility(View.GONE);
            ll_for_gradient_bg.setVisibility(View.VISIBLE);
            recycler_view_for_gradient_bg();
            
        } else if (id == R.id.radio_btn_linear) {
            // Switches to linear. The slider of the color being edited stays visible, and the
            // gradient is redrawn with the current orientation.
            radio_btn_linear.setChecked(true);
            radio_btn_radial.setChecked(false);
            typeGradient = "LINEAR";
            lay_orientation.setVisibility(View.VISIBLE);
            lay_radius.setVisibility(View.GONE);
            if (start_color_selected) {
                ll_seekbar_start_color.setVisibility(View.VISIBLE);
                ll_seekbar_end_color.setVisibility(View.GONE);
                iv_selected_start_color.setVisibility(View.VISIBLE);
                iv_selected_end_color.setVisibility(View.GONE);
            } else if (end_color_selected) {
                ll_seekbar_start_color.setVisibility(View.GONE);
                ll_seekbar_end_color.setVisibility(View.VISIBLE);
                iv_selected_start_color.setVisibility(View.GONE);
                iv_selected_end_color.setVisibility(View.VISIBLE);
                
                
            }
            // With neither flag set, both sliders keep their visibility, but the gradient is still
            // redrawn.
            applyGradientBackground();
            
        } else if (id == R.id.radio_btn_radial) {
            
            radio_btn_linear.setChecked(false);
            radio_btn_radial.setChecked(true);
            typeGradient = "RADIAL";
            lay_orientation.setVisibility(View.GONE);
            lay_radius.setVisibility(View.VISIBLE);
            if (start_color_selected) {
                ll_seekbar_start_color.setVisibility(View.VISIBLE);
                ll_seekbar_end_color.setVisibility(View.GONE);
                iv_selected_start_color.setVisibility(View.VISIBLE);
                iv_selected_end_color.setVisibility(View.GONE);
                
            } else if (end_color_selected) {
                ll_seekbar_start_color.setVisibility(View.GONE);
                ll_seekbar_end_color.setVisibility(View.VISIBLE);
                iv_selected_start_color.setVisibility(View.GONE);
                iv_selected_end_color.setVisibility(View.VISIBLE);
                
            }
            applyGradientBackground();
            
        } else if (id == R.id.sub_rl_forbackground_bg) {
            set_Background_layout();
            tv_for_background_bg.setTextColor(getResources().getColor(R.color.white));
            iv_border_for_background_bg.setBackgroundResource(R.drawable.layout_btn);
            ll_for_background_bg.setVisibility(View.VISIBLE);
            ll_for_color_bg.setVisibility(View.GONE);
            ll_for_gradient_bg.setVisibility(View.GONE);
            // The bundled background list is read from assets and its adapter rebuilt each time
            // this tab is chosen.
            recycler_view_for_background_bg();
        } else if (id == R.id.save_image_to_gallery) {
            
            // Saving needs the same permission check as startup.
            if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                save_file_in_gallery();
                if (snackbar != null) {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                }
            } else {
                // A grant under 999 runs init_on_create in onPermissionsGranted, not the save, so
                // the save does not continue by itself after the grant.
                int RC_ON_CREATE = 999;
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestmyPermission(RC_ON_CREATE, Manifest.permission.READ_MEDIA_IMAGES);

                } else {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        requestmyPermission(RC_ON_CREATE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        requestmyPermission(RC_ON_CREATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing if the skin-tone panel is already open, so repeated taps do not rebuild the
     * list.
     */
    public void skin_tone_effects_clicked() {
        if (rl_for_skin_tone.getVisibility() != View.VISIBLE) {
            
            // Shows the footer, hides the indicator and closes the gradient editor before
            // switching panels, the same sequence the sticker and text tabs use.
            ll_bottom_above_footer.setVisibility(View.VISIBLE);
            ll_indicator_bottom_up.setVisibility(View.GONE);
            if (ll_gradient_custom.getVisibility() == View.VISIBLE) {
                ll_gradient_custom.setVisibility(View.GONE);
            }
            setLayout();
            add_skintone.setImageResource(R.drawable.color_selected_background_activity);
            tv_skintone_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
            rl_for_skin_tone.setVisibility(View.VISIBLE);
            
            // Rebuilds the list on the next layout pass and restores selected_skin_tone_position.
            recycler_view_skin_tone_selection();
            
            
        }
    }
    
    public void text_functionality_clicked() {
        
        Log.e("in_text_clicked", "text");
        
        text_selection_module();
        
    }
    
    private long mLastClickTime = 0;
    
    /**
     * Opens the sticker panel only when it is not already showing.
     */
    public void stickers_clicked() {
        if (rl_for_stickers.getVisibility() != View.VISIBLE) {
            
            // Ignore repeated taps within 1.5 seconds
            final long now = SystemClock.uptimeMillis();
            final long elapsedTime = now - mLastClickTime;
            // The time is stored even when the tap is ignored. With taps at 10,000 and 11,000 ms,
            // the second is ignored and a third at 12,000 ms is ignored too; one at 12,600 ms
            // passes.
            mLastClickTime = now;
            if (elapsedTime <= 1500L) {
                return;
            }
            ll_bottom_above_footer.setVisibility(View.VISIBLE);
            ll_indicator_bottom_up.setVisibility(View.GONE);
            if (ll_gradient_custom.getVisibility() == View.VISIBLE) {
                ll_gradient_custom.setVisibility(View.GONE);
            }
            setLayout();
            // Sets up the handle icons and the listener of the StickerView before any sticker can
            // be added from the panel.
            initialise_sticker_view();
            add_emojifinal.setImageResource(R.drawable.sticker_selected_background_activity);
            tv_stickers_background_activity.setTextColor(getResources().getColor(R.color.colorAccent));
            rl_for_stickers.setVisibility(View.VISIBLE);
            
            sticker_selection();
            
        }
    }
    
    /**
     * Ignored while the gradient editor is open or when the background panel is already showing.
     */
    public void background_functionality_clicked() {
        if (ll_gradient_custom.getVisibility() != View.VISIBLE) {
            if (rl_for_background.getVisibility() != View.VISIBLE) {
                set_background_visibility();
                
            }
        }
    }
    
    /**
     * Prepares the canvas for capture and then asks for a file name.
     */
    private void save_file_in_gallery() {
        ll_indicator_bottom_up.setVisibility(View.GONE);
        iv_bottom_up.setVisibility(View.GONE);
        // Clears the current sticker so its frame and handles are not drawn into the saved image.
        stickerView.setCurrentSticker(null);
        stickerView.invalidate();
        // Hides the borders of legacy text and sticker views for the same reason.
        remove_view();
        ll_bottom_above_footer.setVisibility(View.GONE);
        StorageUtils storageUtils = new StorageUtils(this);
        String path = getString(R.string.folder_name) + "/" + getResources().getString(R.string.images_folder);
        File folder = new File(path);
        Calendar calendar = Calendar.getInstance();
        // Default name: "Img_" followed by the current epoch milliseconds.
        finalFileName = "Img_" + calendar.getTimeInMillis();
        // folder is a relative path; fileNameDialog resolves it through StorageUtils.
        fileNameDialog(finalFileName, folder);
    }
    
    
    /**
     * Touch events from legacy text and sticker views are forwarded to touchDown, touchMove and
     * touchUp, which update the bottom bar highlight.
     */
    @Override
    public void onTouchDown(View view) {
        touchDown(view);
    }
    
    @Override
    public void onTouchMove(View view) {
        touchMove(view);
    }
    
    
    @Override
    public void onTouchUp(View view) {
        touchUp(view);
    }
    
    @Override
    public void onEdit(View v, Uri uri) {
    }
    
    @Override
    public void onDoubleTap() {
    }
    
    @Override
    public void onCenterXY(View view) {
        
    }
    
    @Override
    public void onOtherXY(View view) {
        
    }
    
    @Override
    public void onCenterX(View view) {
        
    }
    
    @Override
    public void onCenterY(View view) {
        
    }
    
    @Override
    public void onScaleDown(View view) {
        
    }
    
    @Override
    public void onScaleMove(View view) {
        
    }
    
    @Override
    public void onScaleUp(View view) {
        
    }
    
    @Override
    public void onRotateDown(View view) {
        
    }
    
    @Override
    public void onRotateMove(View view) {
        
    }
    
    @Override
    public void onRotateUp(View view) {
        
    }
    
    @Override
    public void onDelete() {
        
        
    }
    
    /**
     * Fixed list of skin tones as six-digit hex strings without a leading "#". The adapter
     * receives them together with PMSC_skin_tone_clicked.
     */
    public void Skin_Tone_Colors_Selection() {
        skin_tone_colors = new ArrayList<>();
        
        // Index 0 is the "no tint" entry: the click listener clears the filter for position 0 and
        // never parses this value.
        skin_tone_colors.add("D8D8D8");
        skin_tone_colors.add("FFDBAC");
        skin_tone_colors.add("DBB399");
        skin_tone_colors.add("F1C27D");
        skin_tone_colors.add("E0AC69");
        skin_tone_colors.add("E1AC88");
        skin_tone_colors.add("FFDFC4");
        skin_tone_colors.add("E5B08D");
        skin_tone_colors.add("F0D5BE");
        skin_tone_colors.add("FFC299");
        skin_tone_colors.add("EECEB3");
        skin_tone_colors.add("E1B899");
        skin_tone_colors.add("FFD3B5");
        skin_tone_colors.add("C1A692");
        skin_tone_colors.add("DBCCC1");
        skin_tone_colors.add("E5C298");
        skin_tone_colors.add("FFDCB2");
        skin_tone_colors.add("D7BFAE");
        skin_tone_colors.add("EFD2BD");
        skin_tone_colors.add("F4E1D4");
        skin_tone_colors.add("E5B887");
        skin_tone_colors.add("E7CEC9");
        skin_tone_colors.add("F6E4DD");
        skin_tone_colors.add("E7955A");
        skin_tone_colors.add("F0DDD0");
        skin_tone_colors.add("F0D0CA");
        skin_tone_colors.add("E1BFBF");
        skin_tone_colors.add("FCDDF2");
        skin_tone_colors.add("FFE0BD");
        skin_tone_colors.add("EAC086");
        skin_tone_colors.add("E0AB8B");
        skin_tone_colors.add("FFE39F");
        skin_tone_colors.add("A3866A");
        skin_tone_colors.add("efe0ce");
        skin_tone_colors.add("FFE6DE");
        skin_tone_colors.add("F0C8C9");
        skin_tone_colors.add("FEB6B7");
        skin_tone_colors.add("FCCABF");
        skin_tone_colors.add("FAFAFA");
        skin_tone_colors.add("F5F5F5");
        skin_tone_colors.add("BDBDBD");
        skin_tone_colors.add("E0E0E0");
        
        
    }
    
    /**
     * Builds a new adapter each time the panel opens, once the list has a height, then restores
     * the saved selection and scrolls to it.
     */
    public void recycler_view_skin_tone_selection() {
        
        rv_for_skin_tone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rv_for_skin_tone.getMeasuredHeight() > 0) {
                    // Removed on the first pass with a height, so each call creates exactly one
                    // adapter.
                    rv_for_skin_tone.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    view_width = rv_for_skin_tone.getMeasuredWidth();
                    view_height = rv_for_skin_tone.getMeasuredHeight();
                    
                    rv_for_skin_tone.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                    PMSC_adapter_for_skin_tone = new PMSC_Adapter_for_Skin_tone(PMSC_Background_Activity.this, skin_tone_colors, PMSC_skin_tone_clicked, view_height);
                    rv_for_skin_tone.setAdapter(PMSC_adapter_for_skin_tone);
                    // Both branches do the same, so any saved position, 0 included, is reselected
                    // and scrolled into view.
                    if (selected_skin_tone_position == 0) {
                        PMSC_adapter_for_skin_tone.setSelected_skin(selected_skin_tone_position);
                        rv_for_skin_tone.scrollToPosition(selected_skin_tone_position);
                    } else {
                        PMSC_adapter_for_skin_tone.setSelected_skin(selected_skin_tone_position);
                        rv_for_skin_tone.scrollToPosition(selected_skin_tone_position);
                        
                    }
                }
            }
        });
    }
    
    /**
     * Opens stickers through a bottom sheet instead of the inline lists. The bottomSheetFragment
     * stored here is the one onSnapFilter dismisses.
     */
    public void sticker_selection_module() {
        ll_bottom_above_footer.setVisibility(View.VISIBLE);
        if (ll_gradient_custom.getVisibility() == View.VISIBLE) {
            ll_gradient_custom.setVisibility(View.GONE);
        }
        setLayout();
        rl_for_stickers.setVisibility(View.VISIBLE);
        ll_indicator_bottom_up.setVisibility(View.GONE);
        iv_bottom_up.setVisibility(View.GONE);
        // A new sheet is created for each call and replaces the reference from earlier calls.
        bottomSheetFragment = new PMSC_BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        
    }
    
    /**
     * Two-stage setup. Once the category strip has a height, it gets an adapter with the mask
     * folder preselected; only then does a listener wait for the image strip's height and fill it
     * with the mask stickers.
     */
    public void sticker_selection() {
        rv_sticker_categories.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rv_sticker_categories.getMeasuredHeight() > 0) {
                    rv_sticker_categories.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    view_width = rv_sticker_categories.getMeasuredWidth();
                    view_height = rv_sticker_categories.getMeasuredHeight();
                    
                    // The first category defaults to the mask folder, matching position 0 in
                    // PMSC_sticker_title_clicked.
                    list_sticker = new ArrayList<>();
                    for (String name : getNames("mask")) {
                        
                        list_sticker.add(name);
                        
                    }
                    
                    rv_sticker_categories.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                    
                    PMSC_Sticker_Selection_Adapter recycle_adapter = new PMSC_Sticker_Selection_Adapter(PMSC_Background_Activity.this, sticker_title, list_sticker, PMSC_sticker_title_clicked, view_height);
                    rv_sticker_categories.setAdapter(recycle_adapter);
                    // The first mask entry must exist. The adapter returns the position to scroll
                    // to for it.
                    int pos = recycle_adapter.setSelected_sticker(list_sticker.get(0));
                    rv_sticker_categories.scrollToPosition(pos);
                    // Registered only after the category adapter is set, so the image strip is
                    // always filled after the category strip.
                    rv_sticker_images.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (rv_sticker_images.getMeasuredHeight() > 0) {
                                rv_sticker_images.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                
                                view_width = rv_sticker_images.getMeasuredWidth();
                                view_height = rv_sticker_images.getMeasuredHeight();
                                
                                rv_sticker_images.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                                PMSC_adapter_for_sticker_individual = new PMSC_Adapter_for_Sticker_individual(PMSC_Background_Activity.this, list_sticker, onsnaplistener, view_height);
                                rv_sticker_images.setAdapter(PMSC_adapter_for_sticker_individual);
                            }
                        }
                    });
                    
                    
                }
            }
        });
    }
    
    /**
     * Attaches a pager of sticker category pages, one per entry in sticker_title.
     */
    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }
    
    /**
     * Used when stickers come from the bottom sheet. The cases match onsnaplistener, but this one
     * also closes the sheet.
     */
    @Override
    public void onSnapFilter(String stkr_name, String str_color_type, String str_path) {
        if (str_path.equals("")) {
            mDrawableName = stkr_name;
            Log.e("in_background_activity", "stkrName " + mDrawableName);
            Log.e("in_background_activity", "colorType " + str_color_type);
            setDrawable(str_color_type);
            // This path closes the sticker bottom sheet, so bottomSheetFragment must have
            // been shown first.
            bottomSheetFragment.dismiss();
            
        } else {
            color_Type = "colored";
            addSticker("", str_path);
            bottomSheetFragment.dismiss();
        }
    }
    
    /**
     * Stores the color type, then adds the asset sticker whose name is already in mDrawableName.
     */
    private void setDrawable(String str_color_type) {
        color_Type = str_color_type;
        addSticker(mDrawableName, "");
    }
    
    /**
     * Builds an image sticker and hands it to stickerView. The mDrawableName parameter shadows the
     * field of the same name.
     */
    private void addSticker(String mDrawableName, String str_path) {
        String resId = "file:///android_asset/" + mDrawableName;
        Log.e("in_background_activity", "resId " + resId);
        Log.e("in_background_activity", "str_path " + str_path);
        
        // An asset sticker comes by its name, a file sticker by its path (the name is then empty).
        // Width is bounded by the screen width minus one handle icon so the handle stays on screen.
        ImageSticker sticker = new ImageSticker(this, 1, str_path.equals("") ? mDrawableName : str_path, 0, (int) (screenWidth - stickerIconWidth));
        
        // The sticker now belongs to stickerView and is drawn into rl_main, so the saved capture
        // includes it.
        stickerView.addSticker(sticker);
    }
    
    /**
     * Resets the bottom bar, hides the indicator and arrow, prepares the sticker view's handles,
     * then opens the editor dialog for a new text.
     */
    public void text_selection_module() {
        ll_bottom_above_footer.setVisibility(View.VISIBLE);
        if (ll_gradient_custom.getVisibility() == View.VISIBLE) {
            ll_gradient_custom.setVisibility(View.GONE);
        }
        setLayout();
        ll_indicator_bottom_up.setVisibility(View.GONE);
        iv_bottom_up.setVisibility(View.GONE);
        initialise_sticker_view();
        shownewdialog(true);
        
    }
    
    /**
     * Measures iv_bg_bitmap on the next draw and configures the sticker view's icons and listener.
     */
    private void initialise_sticker_view() {
        iv_bg_bitmap.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                iv_bg_bitmap.getViewTreeObserver().removeOnPreDrawListener(this);
                // Now you can safely get the width and height
                int height = iv_bg_bitmap.getMeasuredHeight();
                int width = iv_bg_bitmap.getMeasuredWidth();
                
                stickerView_height = height;
                stickerView_width = width;
                Log.e("in_sticker", "Height: " + height+" Width: "+width);
                
                return true;
            }
        });
        // This runs before the pre-draw listener above, so it receives the size from an earlier
        // draw, or 0 by 0 on the first call.
        setUpStickerView(stickerView_width, stickerView_height);
        // Only logs the StickerView's own measured size on its next draw.
        stickerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                stickerView.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = stickerView.getMeasuredHeight();
                int width = stickerView.getMeasuredWidth();
            
                Log.e("in_sticker", "Height24234: " + height+" Width234234: "+width);
            
                return true;
            }
        });
    }
    
    /**
     * The parameters shadow the screenWidth and screenHeight fields. The StickerView receives the
     * measured image size passed in, not the display size.
     */
    private void setUpStickerView(int screenWidth, int screenHeight) {
        
        BitmapStickerIcon closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.close_sticker_view), BitmapStickerIcon.LEFT_TOP);
        closeIcon.setIconEvent(new DeleteIconEvent());
        // Stored for the sticker width limit: screenWidth minus this width.
        stickerIconWidth = closeIcon.getWidth();
        
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_move), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_flip), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_edit), BitmapStickerIcon.RIGHT_TOP);
        editIcon.setIconEvent(new StickerIconEvent() {
            
            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                shownewdialog(false);
            }
            
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {
                
            }
            
            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {
                
            }
        });
        
        // Gives the StickerView the bounds it works within.
        stickerView.setScreenWidthAndHeight(screenWidth, screenHeight);
        // Image stickers get close, zoom and flip handles.
        stickerView.setDrawableStickerIcons(Arrays.asList(closeIcon, zoomIcon, flipIcon));
        // Text stickers get zoom, close and an edit handle; releasing the edit handle reopens the
        // editor for the current sticker. The zoom and close icon objects are shared by both
        // lists.
        stickerView.setTextStickerIcons(Arrays.asList(zoomIcon, closeIcon, editIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // The footer hides while a sticker is touched or zoomed, and it is shown again after a
        // click, delete, drag end, zoom end or flip. A double tap on a text sticker opens its
        // editor.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerAdded");
            }
            
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
                Log.e("Main_activity", "onStickerClicked");
            }
            
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerDeleted");
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerDragFinished");
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerTouchedDown");
                ll_bottom_above_footer.setVisibility(View.GONE);
            }
            
            @Override
            public void onStickerZoomStart(@NonNull Sticker sticker) {
                ll_bottom_above_footer.setVisibility(View.GONE);
                
            }
            
            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerZoomFinished");
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onStickerFlipped");
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.e("Main_activity", "onDoubleTapped: double tap will be with two click");
                if (sticker instanceof TextSticker) {
                    shownewdialog(false);
                }
            }
            
            @Override
            public void onStickerNotClicked() {
                stickerView.invalidate();
            }
        });
        // Also requests the storage permission that fits the API level, under code 100. The result
        // still passes through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERM_RQST_CODE);
            }

        } else {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERM_RQST_CODE);
                }
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERM_RQST_CODE);
            }
        }
        
       
    }
    
    /**
     * Adds two bundled drawable stickers, sized by the measured image width.
     */
    private void loadSticker() {
        
        stickerView.addSticker(new ImageSticker(this, 0, "", R.drawable.haizewang_215, stickerView_width));
        stickerView.addSticker(new ImageSticker(this, 0, "", R.drawable.haizewang_23, stickerView_width));
    }

   
    
    
    /**
     * When onAddTextButtonClick is true, an empty editor opens and a new TextSticker is added on
     * done. When it is false, the current sticker is edited if it is a TextSticker, and nothing
     * happens otherwise.
     */
    private void shownewdialog(boolean onAddTextButtonClick) {
        Log.e("Main_activity_come1", "found: " + onAddTextButtonClick);
        final PMSC_TextEditorDialogFragment pmsc_textEditorDialogFragment;
        if (onAddTextButtonClick) {
            Log.e("Main_activity_come2", "found: " + onAddTextButtonClick);
            // The fonts are passed so the dialog offers the same typefaces that shownewdialog
            // later looks up by index.
            pmsc_textEditorDialogFragment = new PMSC_TextEditorDialogFragment(this, fontttf_arr);
            pmsc_textEditorDialogFragment.show(getSupportFragmentManager(), "PMSC_TextEditorDialogFragment");
            // The listener is set right after show; the callback runs only when the user finishes
            // in the dialog.
            pmsc_textEditorDialogFragment.setOnTextEditorListener(new PMSC_TextEditorDialogFragment.TextEditor() {
                @Override
                public void onDone(String inputText, int colorCode, Typeface fontType) {
                    // Same width limit as image stickers, screen width minus one handle, so the
                    // handle stays on screen.
                    TextSticker sticker = new TextSticker(PMSC_Background_Activity.this, inputText, (int) (screenWidth - stickerIconWidth));
                    sticker.setTextColor(colorCode);
                    sticker.setTypeface(fontType);
                    sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                    sticker.setDrawableSticker(false);
                    Log.e("sticker_color", String.valueOf(sticker.getTextColor()));
                    Log.e("sticker_color", String.format("#%06X", (0xFFFFFF & sticker.getTextColor())));
                    stickerView.addSticker(sticker);
                }
            });
        } else {
            Log.e("Main_activity_come3", "found: " + onAddTextButtonClick);
            
            // The edit handle and a double tap both come here, so the edit applies to whichever
            // sticker is current.
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                final TextSticker oldsticker = (TextSticker) currentSticker;
                
                int oldsticker_textcolor = oldsticker.getTextColor();
                Typeface oldsticker_font_typeface = oldsticker.getTypeface();
                String oldsticker_text = oldsticker.getText();
                Log.e("Main_activity_come5", "fontttf_arr.size" + String.valueOf(fontttf_arr.size()));
                Log.e("Main_activity_come5", "font_ttf " + String.valueOf(oldsticker_font_typeface));
                // Finds the position of the sticker's typeface in fontttf_arr so the dialog
                // preselects it. If none matches, index stays 0; if several match, the last one
                // wins.
                int index = 0;
                for (int font_position = 0; font_position < fontttf_arr.size(); font_position++) {
                    Log.e("Main_activity_come5", "font_ttf " + String.valueOf(fontttf_arr.get(font_position)));
                    if (fontttf_arr.get(font_position).equals(oldsticker_font_typeface)) {
                        Log.e("Main_activity", "found: " + String.valueOf(fontttf_arr.get(font_position)));
                        Log.e("Main_activity", "found: " + font_position);
                        index = font_position;
                        
                    }
                    
                }
                Log.e("Main_activity_come5", "found: " + "");
                Log.e("Main_activity_come5", "final_font_ttf " + index);
                // Prefills the editor with the old text, color and font index.
                pmsc_textEditorDialogFragment = new PMSC_TextEditorDialogFragment(this, oldsticker_text, oldsticker_textcolor, index, fontttf_arr);
                pmsc_textEditorDialogFragment.show(getSupportFragmentManager(), "PMSC_TextEditorDialogFragment");
                pmsc_textEditorDialogFragment.setOnTextEditorListener(new PMSC_TextEditorDialogFragment.TextEditor() {
                    
                    @Override
                    public void onDone(String inputText, int colorCode, Typeface fontType) {
                        TextSticker newsticker = new TextSticker(PMSC_Background_Activity.this, inputText, (int) (screenWidth - stickerIconWidth));
                        newsticker.setTextColor(colorCode);
                        newsticker.setTypeface(fontType);
                        newsticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                        newsticker.setDrawableSticker(false);
                        Log.e("sticker_color", String.valueOf(newsticker.getTextColor()));
                        Log.e("sticker_color", String.format("#%06X", (0xFFFFFF & newsticker.getTextColor())));
                        // Editing replaces the sticker instead of changing it: the old one is
                        // removed and a new one added in its place.
                        stickerView.remove(oldsticker);
                        stickerView.addSticker(newsticker);
                        // Set after addSticker, so the old sticker's position, scale and rotation
                        // replace whatever placement addSticker gave the new one.
                        newsticker.setMatrix(oldsticker.getMatrix());
                        stickerView.invalidate();
                        
                    }
                });
            }
            
            
        }
        
        
    }
    
    /**
     * Stores the font name and applies it only to legacy text views that are showing their border,
     * that is, the selected ones.
     */
    private void setTextFonts(String fontname) {
        this.fontName = fontname;
        int count = txt_stkr_rel.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = txt_stkr_rel.getChildAt(i);
            if (child instanceof PMSC_AutofitTextRel) {
                PMSC_AutofitTextRel txtRel = (PMSC_AutofitTextRel) child;
                if (txtRel.getBorderVisibility()) {
                    txtRel.setTextFont(fontname);
                }
            }
        }
    }
    
    /**
     * Which gradient color the editor is changing. Both are false until the editor first opens;
     * after that, exactly one is true.
     */
    boolean start_color_selected = false, end_color_selected = false;
    
    /**
     * Opens the background panel on its color tab. set_Background_layout resets the three sub-tabs
     * before the color tab is highlighted, and setLayout resets the main tabs before the
     * background tab is marked.
     */
    public void set_background_visibility() {
        ll_bottom_above_footer.setVisibility(View.VISIBLE);
        set_Background_layout();
        tv_for_color_bg.setTextColor(getResources().getColor(R.color.white));
        iv_border_for_color_bg.setBackgroundResource(R.drawable.layout_btn);
        setLayout();
        add_backgrounds.setImageResource(R.drawable.background_selected_background_activity);
        tv_bg_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
        rl_for_background.setVisibility(View.VISIBLE);
        ll_for_color_bg.setVisibility(View.VISIBLE);
        ll_for_gradient_bg.setVisibility(View.GONE);
        ll_for_background_bg.setVisibility(View.GONE);
    }
    
    /**
     * Puts all three background sub-tabs in their unselected look; callers then highlight one.
     */
    public void set_Background_layout() {
        tv_for_color_bg.setTextColor(getResources().getColor(R.color.txt_color_when_unselected));
        tv_for_background_bg.setTextColor(getResources().getColor(R.color.txt_color_when_unselected));
        tv_for_gradient_bg.setTextColor(getResources().getColor(R.color.txt_color_when_unselected));
        
        iv_border_for_color_bg.setBackgroundResource(R.drawable.layout_bg);
        iv_border_for_background_bg.setBackgroundResource(R.drawable.layout_bg);
        iv_border_for_gradient_bg.setBackgroundResource(R.drawable.layout_bg);
        
    }
    
    /**
     * Draws from typeGradient, orient, colors_gradient and prog_radious only; none of the four
     * arguments is read.
     */
    private void drawBackgroundImage(String ratio, String position, String category, String edited) {
        GradientDrawable mDrawable;
        if (typeGradient.equals("LINEAR")) {
            
            mDrawable = new GradientDrawable(orient, colors_gradient);
            mDrawable.mutate();
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
        } else {
            mDrawable = new GradientDrawable(orient, colors_gradient);
            mDrawable.mutate();
            // The bitmap is only a source of dimensions: it is scaled to a screenWidth square, and
            // its sides give the radius.
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            bitmap = resizeBitmap(this, bitmap, (int) screenWidth, (int) screenWidth);
            mDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // For the square, the last branch applies. With screenWidth 1080 and prog_radious
                // 50, the radius is 1080 * 50 / 100 = 540 px, computed in integer math.
                mDrawable.setGradientRadius(bitmap.getHeight() * prog_radious / 100);
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                mDrawable.setGradientRadius(bitmap.getWidth() * prog_radious / 100);
            } else {
                mDrawable.setGradientRadius(bitmap.getWidth() * prog_radious / 100);
            }
        }
        iv_background_main.setBackground(mDrawable);
    }
    
    /**
     * Builds the twenty preset gradient resources in display order, then fills the list once it
     * has a height.
     */
    private void recycler_view_for_gradient_bg() {
        gradient_backgrounds_list = new ArrayList<>(Arrays.asList(
                R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3, R.drawable.gradient4, R.drawable.gradient5,
                R.drawable.gradient6, R.drawable.gradient7, R.drawable.gradient8, R.drawable.gradient9, R.drawable.gradient10,
                R.drawable.gradient11, R.drawable.gradient12, R.drawable.gradient13, R.drawable.gradient14, R.drawable.gradient15,
                R.drawable.gradient16, R.drawable.gradient17, R.drawable.gradient18, R.drawable.gradient19, R.drawable.gradient20));
        
        // The list is filled only on a layout pass with a real height, so the adapter can size its
        // items from view_height.
        rv_for_gradient_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rv_for_gradient_bg.getMeasuredHeight() > 0) {
                    rv_for_gradient_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    view_width = rv_for_gradient_bg.getMeasuredWidth();
                    view_height = rv_for_gradient_bg.getMeasuredHeight();
                    recycle_adapter_for_gradient = new PMSC_Adapter_for_gradient_in_bg(PMSC_Background_Activity.this, gradient_backgrounds_list, PMSC_gradient_clicked_of_bg, view_height);
                    rv_for_gradient_bg.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                    rv_for_gradient_bg.setAdapter(recycle_adapter_for_gradient);
                    Log.e("in_background", "list_backgrounds " + gradient_backgrounds_list);
                }
            }
        });
    }
    
    /**
     * Lists the bundled backgrounds under assets/background with their folder prefix, then fills
     * the list once it has a height.
     */
    private void recycler_view_for_background_bg() {
        ArrayList<String> list_backgrounds = new ArrayList<>();
        for (String name : getNames("background")) {
            
            list_backgrounds.add(name);
            
        }
        
        rv_for_background_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rv_for_background_bg.getMeasuredHeight() > 0) {
                    rv_for_background_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    view_width = rv_for_background_bg.getMeasuredWidth();
                    view_height = rv_for_background_bg.getMeasuredHeight();
                    // This adapter is the one the gallery button clears; it exists only after this
                    // listener has run.
                    recycle_adapter_for_background_bg = new PMSC_Adapter_for_background_in_bg(PMSC_Background_Activity.this, list_backgrounds, PMSC_background_click_of_bg, view_height);
                    rv_for_background_bg.setLayoutManager(new LinearLayoutManager(PMSC_Background_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                    rv_for_background_bg.setAdapter(recycle_adapter_for_background_bg);
                    
                    Log.e("in_background", "list_backgrounds " + String.valueOf(list_backgrounds));
                }
            }
        });
    }
    
    /**
     * Overwrites temp_background.jpg in the app's package folder with the asset's bytes. On an
     * IOException, copyAssets tries again. Both streams are set to null on success, so the finally
     * block closes only a stream that is still open.
     */
    private void copyAssetToTempBackground(String assetPath) {
        
        File tempBackgroundFile = new StorageUtils(this).storeToPackageDirectory(getString(R.string.folder_name), "temp_background.jpg");
        AssetManager mngr = getAssets();
        InputStream in = null;
        OutputStream out = null;
        // Deleting first means a failed copy leaves no stale background for the cropper to open.
        if (tempBackgroundFile.exists()) {
            tempBackgroundFile.delete();
        }
        try {
            in = mngr.open(assetPath);
            out = new FileOutputStream(tempBackgroundFile);
            // Copies the whole asset before the streams are closed.
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            // mFileLocation is the temp file's path as a string.
            copyAssets(assetPath, tempBackgroundFile + "");
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Copies until read returns -1. Each write uses the count just read, so a short last chunk is
     * written exactly: a 2,500-byte asset read in full chunks goes as 1,024, 1,024 and 452.
     * Closing the streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // A read may return fewer bytes than the buffer holds; the loop goes on until end of
        // stream.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    
    /**
     * Copies the asset to the target path, trying again once per further entry under "background"
     * only while the copy fails.
     */
    private void copyAssets(String fileName, String mFileLocation) {
        String[] files = null;
        AssetManager assetManager = getAssets();
        try {
            files = assetManager.list("background");
        } catch (IOException e) {
            
        }
        // Without a listing, no copy is tried at all.
        if (files == null) {
            return;
        }
        // Every pass uses the same source and target; the loop only limits the number of tries,
        // and the first success breaks out.
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            
            try {
                in = assetManager.open(fileName);
                File outFile = new File(getExternalFilesDir(null), filename);
                // Writes to the caller's target path.
                out = new FileOutputStream(mFileLocation);
                copyFile(in, out);
                break;
            } catch (IOException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
    
    /**
     * Shows only the slider for the chosen end and sets it to that end's current color, so
     * dragging starts from the color already in use.
     */
    private void showColorPicker(String position) {
        if (position.equals("start")) {
            ll_seekbar_start_color.setVisibility(View.VISIBLE);
            ll_seekbar_end_color.setVisibility(View.GONE);
            sb_for_start_color.setColor(colors_gradient[0]);
            
        } else {
            ll_seekbar_start_color.setVisibility(View.GONE);
            ll_seekbar_end_color.setVisibility(View.VISIBLE);
            sb_for_end_color.setColor(colors_gradient[1]);
        }
    }
    
    /**
     * Writes the color into colors_gradient, retints the matching swatch without alpha and
     * redraws. Any position other than "start" or "end" is ignored.
     */
    private void update_gradient_colors(int color, String position) {
        if (position.equals("start")) {
            colors_gradient[0] = color;
            iv_start_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));
            applyGradientBackground();
            
        } else if (position.equals("end")) {
            colors_gradient[1] = color;
            iv_end_color_gradient.setColorFilter(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));
            applyGradientBackground();
        }
        
    }
    
    /**
     * Builds a 160x160 preview of the current two-colour gradient. It then forwards the same
     * settings through gradientListener, which paints the main background.
     */
    private void applyGradientBackground() {
        
        // The preview takes its orientation from ortnIs and copies the two current colors.
        GradientDrawable mDrawable = new GradientDrawable(ortnIs, new int[]{colors_gradient[0], colors_gradient[1]});
        mDrawable.mutate();
        
        if (typeGradient.equals("LINEAR")) {
            
            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
            // A 160 by 160 preview fills the result swatch.
            Bitmap bitmap = drawableToBitmap(mDrawable, 160, 160);
            if (bitmap != null) {
                iv_result_color_gradient.setImageBitmap(bitmap);
                
               
                // Passes progress_on_radial_seekbar even for linear gradients, so prog_radious
                // keeps following the seek bar.
                gradientListener.ongetPosition("0", "Gradient", "", ortnIs,new int[]{colors_gradient[0], colors_gradient[1]} , typeGradient,progress_on_radial_seekbar, ratio, "hideVideo", false);
                
            }
            // Stops here, so the radial steps below run only for types other than "LINEAR".
            return;
        }
        // This bitmap gives applyRadialGradient the preview size; the image shown is drawn
        // separately.
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        
        if (bitmap != null) {
            applyRadialGradient(mDrawable, bitmap);
        }
        
        
    }
    
    private void applyRadialGradient(GradientDrawable mDrawable, Bitmap bitmap) {
        mDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius is a percentage of the preview width. For example, 160 * 50 / 100 = 80 px,
        // and integer maths gives 160 * 33 / 100 = 52. The seek bar's own value is used, because
        // prog_radious only takes it in the ongetPosition call below.
        mDrawable.setGradientRadius(bitmap.getWidth() * progress_on_radial_seekbar / 100);
        
        // Draws a new preview at the given bitmap's size; the bitmap passed in only supplies width
        // and height.
        iv_result_color_gradient.setImageBitmap(drawableToBitmap(mDrawable, bitmap.getWidth(), bitmap.getHeight()));
        
        // Sends the radial settings to gradientListener, which repaints the main background.
        gradientListener.ongetPosition("0", "Gradient", "", ortnIs,new int[]{colors_gradient[0], colors_gradient[1]}, typeGradient, progress_on_radial_seekbar, ratio, "hideVideo", false);
    }
    
    /**
     * Renders a drawable into a new ARGB_8888 bitmap of the given size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole bitmap, so the drawable fills it. The drawable keeps these
        // bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Maps the four supported orientations to their icons. Any other orientation leaves the icons
     * as they are.
     */
    private void setOrientationImageSelection(GradientDrawable.Orientation ort) {
        
        if (ort == GradientDrawable.Orientation.TOP_BOTTOM) {
            setSelected_gradient_orientation(R.id.iv_gradient_orientation_down);
            
        } else if (ort == GradientDrawable.Orientation.LEFT_RIGHT) {
            setSelected_gradient_orientation(R.id.iv_gradient_orientation_right);
            
        } else if (ort == GradientDrawable.Orientation.TL_BR) {
            setSelected_gradient_orientation(R.id.iv_gradient_orientation_right_bottom);
            
        } else if (ort == GradientDrawable.Orientation.TR_BL) {
            setSelected_gradient_orientation(R.id.iv_gradient_orientation_bottom_left);
            
        }
        
    }
    
    /**
     * Highlights the icon whose id matches and resets the other three.
     */
    public void setSelected_gradient_orientation(int i_id) {
        for (int i = 0; i < imgArr_orientation_gradient.length; i++) {
            if (imgArr_orientation_gradient[i].getId() == i_id) {
                // SRC_IN keeps each icon's shape and replaces its color, so only the selected icon
                // shows the highlight color.
                imgArr_orientation_gradient[i].setColorFilter(ContextCompat.getColor(this, R.color.bg_skin_tone), PorterDuff.Mode.SRC_IN);
            } else {
                imgArr_orientation_gradient[i].setColorFilter(ContextCompat.getColor(this, R.color.toolbar_title_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }
    
    /**
     * Shows a naming dialog with a snapshot of rl_main as a thumbnail. It cannot be cancelled;
     * only the close button or a successful save dismisses it, and close restores only the footer.
     */
    public void fileNameDialog(final String filename, final File folder) {
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.name_dialog_for_saving_file);
        
        final CardView relativeLayout = (CardView) dialog.findViewById(R.id.trim_cardview_for_save_name);
        final ImageView iv_thumbnail = (ImageView) dialog.findViewById(R.id.iv_thumbnail);
        final EditText name = (EditText) dialog.findViewById(R.id.edittext_for_save_name);
        final LinearLayout ll_text_add = (LinearLayout) dialog.findViewById(R.id.ll_text_add_for_save_name);
        final TextView tv_done = (TextView) dialog.findViewById(R.id.tv_done);
        final LinearLayout img_close = (LinearLayout) dialog.findViewById(R.id.img_close_dialog_for_save_name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        // The snapshot is a preview; SavePhoto captures the canvas again before writing.
        rl_main.setDrawingCacheEnabled(true);
        bmp = Bitmap.createBitmap(rl_main.getDrawingCache());
        rl_main.setDrawingCacheEnabled(false);
        iv_thumbnail.setImageBitmap(bmp);
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Prefills the default name with the cursor at the end.
        name.setText(filename);
        name.setSelection(name.getText().length());
        name.requestFocus();
        
        
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_bottom_above_footer.setVisibility(View.VISIBLE);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.dismiss();
                
            }
        });
        
        ll_text_add.setOnClickListener(v -> {
            StorageUtils storageUtils = new StorageUtils(PMSC_Background_Activity.this);
            String path = folder.getPath();
            File mFolder = storageUtils.getPackageStorageDir(path);
            File chk = new File(mFolder, name.getText().toString().trim() + ".png");
            Log.e("CHECK_FILE", chk.getAbsolutePath());
            // Rejects an empty or whitespace-only name, and a name whose .png already exists in
            // the target folder, so no saved image is overwritten.
            if (name.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Image name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (chk.exists()) {
                Toast.makeText(this, "Image with this name already exist, please choose different name!", Toast.LENGTH_LONG).show();
            } else {
                dialog.dismiss();
                setLayout();
                // The temp file was only input for the cropper; the background on screen comes
                // from the crop result.
                delete_temp_file();
                
                finalFileName = name.getText().toString();
                new SavePhoto().execute();
                
            }
            
        });
        
        // Set to non-cancelable so back or an outside tap cannot leave the canvas with its
        // controls hidden.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        
        
    }
    
    /**
     * Removes temp_background.jpg if it exists. Any error is ignored, so the save or discard that
     * calls this is not stopped by it.
     */
    private void delete_temp_file() {
        try {
            File tempBackgroundFile = new StorageUtils(this).storeToPackageDirectory(getString(R.string.folder_name), "temp_background.jpg");
            if (tempBackgroundFile.exists()) {
                tempBackgroundFile.delete();
            }
        } catch (Exception e) {
        
        }
    }
    
    /**
     * Hides the selection borders of legacy text and sticker views in txt_stkr_rel before a
     * capture.
     */
    public void remove_view() {
        if (txt_stkr_rel != null) {
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = txt_stkr_rel.getChildAt(i);
                if (child instanceof PMSC_AutofitTextRel) {
                    PMSC_AutofitTextRel txtRel = (PMSC_AutofitTextRel) child;
                    // A child is checked against both view types, and each type gets its own
                    // setBorderVisibility call.
                    txtRel.setBorderVisibility(false);
                }
               
                if (child instanceof PMSC_ResizableStickerView) {
                    PMSC_ResizableStickerView txtRel = (PMSC_ResizableStickerView) child;
                    txtRel.setBorderVisibility(false);
                }
            }
            
        }
    }
    
    /**
     * The toolbar's up arrow behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
              // With a permission held, the discard dialog asks first. Without one, the screen
              // goes straight to PMSC_DefaultActivity and finishes.
              if(hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)){
                  backShowDialog();
              }else{
                  Intent intent = new Intent(PMSC_Background_Activity.this, PMSC_DefaultActivity.class);
                  startActivity(intent);
                  finish();
              }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Same rule as the up arrow: confirm when a permission is held, otherwise leave at once.
     */
    @Override
    public void onBackPressed() {
        if(hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)){
            backShowDialog();
        }else{
            Intent intent = new Intent(PMSC_Background_Activity.this, PMSC_DefaultActivity.class);
            startActivity(intent);
            finish();
        }
        
    }
    
    
    /**
     * Asks before discarding. Yes removes the temp file, starts PMSC_DefaultActivity and finishes;
     * no only closes the dialog.
     */
    public void backShowDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the name dialog, this one can be cancelled, which keeps the user in the editor.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.back_dialog);
        final CardView relativeLayout = (CardView) dialog.findViewById(R.id.trim_cardview_back_dialog);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        ((TextView) dialog.findViewById(R.id.txtapp)).setText("Discard Changes");
        ((TextView) dialog.findViewById(R.id.txt2)).setText(getResources().getString(R.string.discard_changes_confirm));
        ((TextView) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The temp copy is removed before leaving so it is not left in the package folder.
                delete_temp_file();
                
                Intent intent = new Intent(PMSC_Background_Activity.this, PMSC_DefaultActivity.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
    }
    
    /**
     * Gallery and camera photos go to the cropper at the canvas ratio, and a crop result becomes
     * the background. Code 108 takes the background from an "imguri" extra, and 501 and 502 each
     * add a PMSC_FingerView to rl_main.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.SELECT_PICTURE_FROM_Gallery) {
            
            Log.e("in_main_activity", "uri_image ");
            
            if (resultCode == AppCompatActivity.RESULT_OK) {
                
                // Results other than RESULT_OK are ignored, so a cancelled pick changes nothing.
                CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(crop_image_width, crop_image_height).start(this);
                
            }
        } else if (requestCode == this.SELECT_PICTURE_FROM_CAMERA) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                
                // Reads back the file onCameraButtonClick chose; the camera wrote to it through
                // the FileProvider uri.
                Uri imageUri = Uri.fromFile(cameraPhotoFile);
                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(crop_image_width, crop_image_height).start(this);
            }
            
        } else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == IMAGE) {
            
            // The extras must hold an "imguri" string; it is resolved to a file path and decoded
            // as the background.
            Bundle b = data.getExtras();
            String string = b.getString("imguri");
            File file = new File(getRealPathFromURI(Uri.parse(string)));
            String str_bacground_imagepath = file.getAbsolutePath();
            Drawable d = Drawable.createFromPath(str_bacground_imagepath);
            iv_background_main.setBackground(d);
            ll_bottom_above_footer.setVisibility(View.GONE);
            
            
        } else if (requestCode == 501 && resultCode == AppCompatActivity.RESULT_OK) {
            // Inflating with a root attaches the layout and returns that root, rl_main, so its
            // last child is the view just added.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.best_photo_raw_image_sticker, rl_main);
            sfv = (PMSC_FingerView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1);
            // The tag is the view's index in the shared list. For example, with three views
            // already listed, the new one gets tag 3 and selectedPos becomes 3.
            sfv.setTag(PMSC_HomeActivity.viewsList.size());
            PMSC_HomeActivity.viewsList.add(sfv);
            PMSC_HomeActivity.selectedPos = PMSC_HomeActivity.viewsList.size() - 1;
            // Hides the push view on every registered view, then shows it on the new one alone.
            for (int i = 0; i < PMSC_HomeActivity.viewsList.size(); i++) {
                PMSC_HomeActivity.viewsList.get(i).hidePushView();
            }
            if (sfv != null) {
                sfv.hidePushView();
            }
            
            sfv.showPushView();
            
        } else if (requestCode == 502 && resultCode == AppCompatActivity.RESULT_OK) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.best_photo_raw_image_sticker, rl_main);
            sfv = (PMSC_FingerView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1);
            sfv.setTag(PMSC_HomeActivity.viewsList.size());
            PMSC_HomeActivity.viewsList.add(sfv);
            PMSC_HomeActivity.selectedPos = PMSC_HomeActivity.viewsList.size() - 1;
            for (int i = 0; i < PMSC_HomeActivity.viewsList.size(); i++) {
                PMSC_HomeActivity.viewsList.get(i).hidePushView();
            }
            if (sfv != null) {
                sfv.hidePushView();
            }
            
            sfv.showPushView();
            
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reading the result before the check gives access to the cropped uri when the crop
            // succeeds.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == AppCompatActivity.RESULT_OK) {
                final Uri resultUri = result.getUri();
                // The path is decoded into a drawable that replaces the current background; the
                // footer is then hidden.
                File file = new File(getRealPathFromURI(resultUri));
                String str_imagepath = file.getAbsolutePath();
                Drawable d = Drawable.createFromPath(str_imagepath);
                iv_background_main.setBackground(d);
                ll_bottom_above_footer.setVisibility(View.GONE);
            }
            
        }
    }
    
    /**
     * Writes the bitmap as a PNG to temp.png in the temp folder, replacing any earlier one, and
     * asks the media scanner to index it. On a write failure the file is still returned; it is
     * null only if the path could not be made.
     */
    public File bitmapConvertToFile(Bitmap bitmap) {
        File myFile = null;
        try {
            
            // Temp_photo uses the same name for every call, so each conversion replaces the
            // previous one.
            File tempFile = new StorageUtils(this).storeToPackageDirectory(getString(R.string.folder_name) + "/" + getString(R.string.temp_folder), "temp.png");
            myFile = tempFile;
            if (tempFile.exists()) {
                tempFile.delete();
            }
            
            FileOutputStream fos = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The scan runs asynchronously; the method returns without waiting for it.
            MediaScannerConnection.scanFile(this, new String[]{tempFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }
                
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    PMSC_Background_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFile;
        
        
    }
    
    /**
     * Turns a uri into a file path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // Otherwise the path is read from the DATA column of the first row.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }
    
    
    /**
     * Decodes an asset image and re-encodes it as PNG bytes. It returns null when the asset cannot
     * be opened.
     */
    @Override
    public byte[] getResBytes(Context context, String bg_res) {
        Bitmap bitmap = null;
        try {
            AssetManager mgr = getResources().getAssets();
            // The asset must decode to a bitmap drawable, since the result is cast to
            // BitmapDrawable.
            bitmap = ((BitmapDrawable) Drawable.createFromStream(mgr.open(bg_res), null)).getBitmap();
            ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bAOS);
            return bAOS.toByteArray();
        } catch (IOException e) {
            PMSC_Background_Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                }
            });
        }
        return null;
    }
    
    @Override
    public void ongetPosition(String id, String category, String path, GradientDrawable.Orientation orientation, int[] colors, String typeGradient, int radius, String ratio, String last_selected_video, boolean operatonOver) {
    
    
    }
    
    /**
     * Highlights the sticker tab when a legacy sticker view is pressed. For a legacy text view it
     * highlights the text tab and shows the text panel.
     */
    private void touchDown(View view) {
        if (view instanceof PMSC_ResizableStickerView) {
            
            setLayout();
            add_emojifinal.setImageResource(R.drawable.sticker_selected_background_activity);
            tv_stickers_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
        }
        
        if (view instanceof PMSC_AutofitTextRel) {
            setLayout();
            add_textfinal.setImageResource(R.drawable.addtext_selected_background_activity);
            tv_text_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
            rl_for_text.setVisibility(View.VISIBLE);
            
            
        }
        
    }
    
    private void touchMove(View view) {
        if (view instanceof PMSC_ResizableStickerView) {
        
        
        }
        if (view instanceof PMSC_AutofitTextRel) {
        
        
        }
        
        
    }
    
    
    /**
     * Repeats the highlight on release, so the tab still matches the last view touched after a
     * drag.
     */
    private void touchUp(View view) {
        if (view instanceof PMSC_AutofitTextRel) {
            setLayout();
            add_textfinal.setImageResource(R.drawable.addtext_selected_background_activity);
            
            tv_text_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
            rl_for_text.setVisibility(View.VISIBLE);
        }
        if (view instanceof PMSC_ResizableStickerView) {
            setLayout();
            add_emojifinal.setImageResource(R.drawable.sticker_selected_background_activity);
            
            tv_stickers_background_activity.setTextColor(getResources().getColor(R.color.selected_text_color_in_bg_activity));
            
            
        }
        
        
    }
    
    /**
     * True only if every permission passed is granted. That is why callers combine single checks
     * with OR, and why the camera checks pair CAMERA with one storage permission at a time.
     */
    private boolean hasStoragePermission(String... perm) {
        return EasyPermissions.hasPermissions(this, perm);
    }
    
    /**
     * Splits the requested permissions by their current grant state, hides the footer and
     * indicator if any is missing, and then either opens the app settings dialog or lets
     * EasyPermissions dispatch the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> finegranted = new ArrayList<>();
        List<String> listneedRequest = new ArrayList<>();
        // Checks the live state rather than grantResults, so a permission already held counts as
        // granted.
        for (int i = 0; i < permissions.length; i++) {
            
            if (EasyPermissions.hasPermissions(this, permissions[i])) {
                finegranted.add(permissions[i]);
            } else {
                listneedRequest.add(permissions[i]);
            }
            
        }
        // Any missing permission hides the editing controls.
        if (listneedRequest.size() >= 1) {
            ll_bottom_above_footer.setVisibility(View.GONE);
            ll_indicator_bottom_up.setVisibility(View.GONE);    
            showSnackBar();
           
        }
        
        // An empty list is never reported as permanently denied, so when all are granted the
        // result always goes on to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, listneedRequest)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }
    
    public void showSnackBar() {
    }
    
    /**
     * Continues the action that asked for the permission: 900 opens the camera,
     * PMSC_HomeActivity.RC_STORAGE_PERM the gallery, and 999 runs init_on_create. Exceptions from
     * these calls are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == RC_CAMERA_PERM) {
            try {
                onCameraButtonClick();
            } catch (Exception e) {
            }
        } else if (requestCode == PMSC_HomeActivity.RC_STORAGE_PERM) {
            try {
                onGalleryButtonClick();
            } catch (Exception e) {
            }
        } else if (requestCode == 999) {
            try {
                init_on_create();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Points the user to the app settings only when a denial is permanent; otherwise the request
     * can be asked again.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    
    /**
     * Asks through EasyPermissions with a fixed rationale text. The answer returns under
     * requestCode to onRequestPermissionsResult.
     */
    public void requestmyPermission(int requestCode,String ...perm) {
        EasyPermissions.requestPermissions(
                this,
                "This needs permission to access",
                requestCode,
                perm);
    }
    
    /**
     * Resets the flag that records whether the last pick request came from the camera.
     */
    public void set_other_values() {
        image_from_camera = false;
        
    }
    
    /**
     * Offers camera or gallery as the source of a background photo. Each runs at once when its
     * permissions are held; otherwise it requests them under a code that onPermissionsGranted maps
     * back to the same action.
     */
    private void showDialogPicker() {
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        
        final LinearLayout trim_cardview = (LinearLayout) dialog.findViewById(R.id.trim_cardview_image_selection);
        final LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.ll_gallery);
        final LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.ll_camera);
        final TextView close = (TextView) dialog.findViewById(R.id.iv_close_dialog);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs CAMERA together with any one of the storage or media
                // permissions.
                if (hasStoragePermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)) {
                    try {
                        
                        onCameraButtonClick();
                        dialog.dismiss();
                    } catch (Exception e) {
                        PMSC_Background_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("in_catch", "Exceptionsticker_camera " + String.valueOf(e));
                            }
                        });
                    }
                    
                } else {
                    // The request code chosen here, not the flag, decides what
                    // onPermissionsGranted runs after the grant.
                    image_from_camera = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestmyPermission(RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            requestmyPermission(RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

                        } else {
                            requestmyPermission(RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    }
                    dialog.dismiss();
                }
                
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery needs any one of the storage or media permissions.
                if(hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)){
                    try {
                        onGalleryButtonClick();
                        
                        dialog.dismiss();
                    } catch (Exception e) {
                        PMSC_Background_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("in_catch", "Exception " + String.valueOf(e));
                            }
                        });
                    }
                }else{
                    image_from_camera = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestmyPermission(PMSC_HomeActivity.RC_STORAGE_PERM, Manifest.permission.READ_MEDIA_IMAGES);
                    }else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            
                            requestmyPermission(PMSC_HomeActivity.RC_STORAGE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
            
                            requestmyPermission(PMSC_HomeActivity.RC_STORAGE_PERM,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            
                        }
                    }
                    
                    dialog.dismiss();
                }
            }
        });
        
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
        
    }
    
    /**
     * Starts a capture chooser under code 101, and onActivityResult then crops cameraPhotoFile.
     * Any exception is logged on the UI thread and no capture starts.
     */
    public void onCameraButtonClick() {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String photoPath = System.currentTimeMillis() + ".jpg";
            
            // The photo is written to a timestamp-named file in the external cache. The file is
            // shared through FileProvider, and cameraPhotoFile keeps it so the result handler can
            // find it.
            cameraPhotoFile = new File(getExternalCacheDir(), photoPath);
            if (cameraPhotoFile.exists()) {
                cameraPhotoFile.delete();
            }
            // The authority is the package name plus ".provider". getUriForFile throws if no
            // FileProvider with that authority covers the file, and the catch below then only
            // logs.
            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", cameraPhotoFile);
            
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The chooser returns its result to this activity under the camera request code.
            startActivityForResult(Intent.createChooser(intent, "Select_Image"), SELECT_PICTURE_FROM_CAMERA);
        } catch (Exception e) {
            PMSC_Background_Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("in_catch", "Exception " + String.valueOf(e));
                }
            });
        }
    }
    
    /**
     * Opens a picker for images under code 102. A failure to start it is ignored.
     */
    public void onGalleryButtonClick() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            // ACTION_PICK returns the chosen image's uri in the result data, which
            // onActivityResult passes to the cropper.
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select image"), SELECT_PICTURE_FROM_Gallery);
        } catch (Exception e) {
        }
        
        
    }
    
    /**
     * Pager adapter with one sticker fragment per category title, in sticker_title order.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        
        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for each page position.
            return PMSC_Sticker_Selection_Fragment.newInstance(position);
        }
        
        @Override
        public int getCount() {
            return sticker_title.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return sticker_title.get(position);
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }
    }
    
    /**
     * Captures the canvas on the UI thread, writes the PNG in the background, and on success scans
     * the file, opens the share screen with its path, shows the ad if one has loaded, and
     * finishes. path also serves as the success flag.
     */
    public class SavePhoto extends AsyncTask {
        ProgressDialog progressDialog;
        String path;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity's progress_dialog field, not this class's own progressDialog
            // field.
            progress_dialog = new ProgressDialog(PMSC_Background_Activity.this);
            progress_dialog.setMessage("Saving");
            progress_dialog.setCancelable(false);
            progress_dialog.show();
            // The drawing cache supplies only the dimensions. A fresh ARGB_8888 bitmap of that
            // size is drawn from rl_main, so stickers, background and overlays are captured
            // together. Views are read on the UI thread; only the file is written in the background.
            rl_main.setDrawingCacheEnabled(true);
            bmp = Bitmap.createBitmap(rl_main.getDrawingCache());
            bmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            
            Canvas cv = new Canvas(bmp);
            rl_main.draw(cv);
            rl_main.setDrawingCacheEnabled(false);
        }
        
        /**
         * Only file work runs here; bmp was captured in onPreExecute and is not changed again
         * while this runs.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                StorageUtils mStorageUtils = new StorageUtils(PMSC_Background_Activity.this);
                // The file goes under folder_name/images_folder, the relative path the name dialog
                // checked, as finalFileName plus ".png".
                File imageFile = mStorageUtils.storeToPackageDirectory(getString(R.string.folder_name) + "/" + getResources().getString(R.string.images_folder), finalFileName + ".png");
                path = imageFile.getAbsolutePath();
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A null path tells onPostExecute that the write failed.
                path = null;
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A failed write keeps the user in the editor, so the save can be tried again.
            if (path == null) {
                progress_dialog.dismiss();
                Toast.makeText(PMSC_Background_Activity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning lets other apps find the new image in the media store.
            MediaScannerConnection.scanFile(PMSC_Background_Activity.this, new String[]{path}, null, null);
            Intent share_del_activity = new Intent(getApplicationContext(), PMSC_ShareDeleteActivity.class);
            share_del_activity.putExtra("path", path);
            // Tells the share screen the image comes from a fresh save.
            share_del_activity.putExtra("from_my_creation", false);
            startActivity(share_del_activity);
            // Shown just before this screen finishes; when no ad has loaded, it only logs.
            showInterstitialAd();
            finish();
            if (progress_dialog.isShowing() && progress_dialog != null) {
                progress_dialog.dismiss();
            }
        }
        
    }
    
    // Copies a picked image to a temp file and opens the cropper
    private class Temp_photo extends AsyncTask<Void, Void, Uri> {
        /**
         * Set only by a successful conversion; it stays null if decoding throws.
         */
        Uri final_uri;
        
        Uri selectedImageUri;
        
        /**
         * The uri of the image picked for conversion.
         */
        public Temp_photo(Uri selectedImageUri) {
            
            this.selectedImageUri = selectedImageUri;
            
        }
        
        @Override
        protected void onPreExecute() {
            progress_dialog = new ProgressDialog(PMSC_Background_Activity.this);
            progress_dialog.setMessage("Loading Image");
            progress_dialog.setCancelable(false);
            progress_dialog.show();
        }
        
        /**
         * Decodes the picked image at full size and writes it to temp.png off the UI thread.
         */
        @Override
        protected Uri doInBackground(Void... params) {
            
            try {
                
                // bitmapConvertToFile replaces the previous temp.png, so only the latest pick is
                // kept.
                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                final_uri = Uri.fromFile(bitmapConvertToFile(bm));
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return final_uri;
        }
        
        @Override
        protected void onPostExecute(Uri result) {
            
            Log.e("in_gallery_selection", "image_uri " + final_uri.toString());
            // result and final_uri hold the same value. The cropper opens at the canvas ratio
            // before the progress dialog is closed.
            CropImage.activity(final_uri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(crop_image_width, crop_image_height).start(PMSC_Background_Activity.this);
            if (progress_dialog.isShowing() && progress_dialog != null) {
                progress_dialog.dismiss();
            }
        }
    }
}
