/*
 * Shows one saved image, named by the intent extra "path", and lets the user share it through a
 * chooser or delete it after a confirmation dialog. Every action first checks that at least one of
 * three storage or media permissions is held. If none is held, it asks for the one that fits the
 * running Android version, and the request code records whether a plain load, a share or a delete
 * should resume once EasyPermissions reports the grant. Back and the toolbar home button read
 * counters from the "app_rater" preferences to decide whether to show a rate dialog or go straight
 * to the creation list. An adaptive banner ad is loaded once the ad container has been laid out.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.sydano.stylshcstume.PMSC_AppRater;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Rateus_Dialog_Clicked;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that forwarded permission results arrive in
 * onPermissionsGranted and onPermissionsDenied.
 */
public class PMSC_ShareDeleteActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private Toolbar toolbar;
    ImageView imageViewBackToolBar;
    LinearLayout ll_no_permission;
    LinearLayout ll_with_permission;
    ImageView Iv_Image;
    ImageView img_share;
    ImageView img_delete;
    /**
     * Set in init_on_Create from the intent. root_file is built from it, and share_file and
     * delete_file both act on that File, so init_on_Create must run before either of them.
     */
    String path;
    private File root_file;
    Boolean from_my_creation;
    private int widths;
    private int heights;

    /**
     * Passed to PMSC_AppRater.app_launched. When its rate callback fires, this screen opens the
     * creation list and finishes.
     */
    PMSC_Rateus_Dialog_Clicked rateDialogListener = new PMSC_Rateus_Dialog_Clicked() {

        @Override
        public void on_rate_clicked() {
            Intent intent = new Intent(
                    PMSC_ShareDeleteActivity.this.getApplicationContext(),
                    PMSC_My_Creation_Activity.class);
            PMSC_ShareDeleteActivity.this.startActivity(intent);
            PMSC_ShareDeleteActivity.this.finish();
        }
    };
    /**
     * Three distinct request codes: 108 for a plain load, 800 for share and 900 for delete.
     * onPermissionsGranted compares against them to decide which action to resume after the grant.
     */
    private int RC_STORAGEPERM = 108;
    private boolean for_sharing = false;
    private boolean for_delete = false;
    private int RC_SHARE_PERM = 800;
    private int RC_DELETE_PERM = 900;
    /**
     * Dismissed wherever the code finds that permission is now held.
     */
    private Snackbar snackbar;
    private FrameLayout adContainerView;

    private AdView adView;


    // create banner
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        // Clearing the container first keeps a repeated call from stacking a second AdView next to
        // the old one.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The size is taken after the container is attached, so getAdSize can read its measured
        // width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // Once an ad has loaded, the tvAD view is hidden. If the lookup returns null,
                    // the resulting exception is ignored.
                    findViewById(R.id.tvAD).setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    // On failure the whole ad row is made INVISIBLE, not GONE, so the layout keeps
                    // its space.
                    findViewById(R.id.ll_ads_view).setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }
        });
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // Width in pixels. It is 0 until the container has been measured, and then the full screen
        // width is used instead.
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp, as the adaptive size expects. For example, 1080 px at density
        // 2.75 gives 392.7, which the cast truncates to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume, so a permission granted in system settings shows the image as
        // soon as the user comes back. Any one of the three permissions is enough.
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            init_on_Create();
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_share_delete);

        adContainerView = findViewById(R.id.ad_view_container);

        // post defers loadBanner until after the first layout pass, so the container width that
        // getAdSize reads is real rather than 0.
        adContainerView.post(this::loadBanner);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_module_editor);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heights = displayMetrics.heightPixels;
        widths = displayMetrics.widthPixels;
        ll_with_permission = (LinearLayout) findViewById(R.id.ll_with_permission);
        ll_no_permission = (LinearLayout) findViewById(R.id.ll_no_permission);
        Iv_Image = (ImageView) findViewById(R.id.Iv_Image);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        imageViewBackToolBar = (ImageView) findViewById(R.id.imageViewBackToolBar);
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)||hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            init_on_Create();
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            // Both flags are cleared because this request is only for showing the image, not for a
            // share or delete.
            for_sharing=false;
            for_delete=false;
            // TIRAMISU is API 33, which uses READ_MEDIA_IMAGES. API 30 to 32 (above Q, which is
            // 29) uses READ_EXTERNAL_STORAGE, and API 29 and below uses WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestmyPermission(RC_STORAGEPERM, Manifest.permission.READ_MEDIA_IMAGES);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                requestmyPermission(RC_STORAGEPERM, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                requestmyPermission(RC_STORAGEPERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }


        // The toolbar image returns to the creation list directly and skips the rate-dialog check
        // made by onBackPressed.
        imageViewBackToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permission the share starts at once. Without it, the request goes out under
                // RC_SHARE_PERM, and onPermissionsGranted then reloads the image and shares it.
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                    share_file();
                } else {
                    for_sharing = true;
                    for_delete = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestmyPermission(RC_SHARE_PERM, Manifest.permission.READ_MEDIA_IMAGES);
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        requestmyPermission(RC_SHARE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        requestmyPermission(RC_SHARE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                }
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as share, except that RC_DELETE_PERM makes the grant callback open
                // the delete dialog.
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                    delete_file();
                } else {
                    for_sharing = false;
                    for_delete = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestmyPermission(RC_DELETE_PERM, Manifest.permission.READ_MEDIA_IMAGES);
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        requestmyPermission(RC_DELETE_PERM, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        requestmyPermission(RC_DELETE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                }
            }
        });
    }

    /**
     * Shows the content panel and hides the no-permission panel, then loads the image. The intent
     * must carry extras, because getExtras() is dereferenced directly. BitmapFactory.decodeFile
     * returns null for a missing or undecodable file, and the ImageView then shows nothing.
     */
    public void init_on_Create() {
        ll_with_permission.setVisibility(View.VISIBLE);
        ll_no_permission.setVisibility(View.GONE);
        path = getIntent().getExtras().getString("path");
        from_my_creation = getIntent().getBooleanExtra("from_my_creation", false);
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        Iv_Image.setImageBitmap((myBitmap));
        // Kept as a field so share_file and delete_file act on the same file that is on screen.
        root_file = new File(path);
    }

    private void share_file() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);


        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app. getUriForFile throws IllegalArgumentException when the file lies
        // outside that provider's configured paths. The content URI lets the receiving app read
        // the image without a raw file path.
        Uri photoURI = FileProvider.getUriForFile(PMSC_ShareDeleteActivity.this,
                getPackageName() + ".provider",

                new File(root_file.getAbsolutePath()));
        // A wildcard image type lets the chooser offer any app that accepts images.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public void delete_file() {
        // Builds a confirmation dialog from the shared back_dialog layout and replaces its title
        // and message with delete wording.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.back_dialog);
        CardView trim_cardview_back_dialog = (CardView) dialog.findViewById(R.id.trim_cardview_back_dialog);

        TextView txtapp = (TextView) dialog.findViewById(R.id.txtapp);
        txtapp.setText("Delete");

        TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
        txt2.setText(getResources().getString(R.string.delete_confirm));
        TextView btn_no = (TextView) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only closes the dialog, and the file is left untouched.
                dialog.cancel();
            }
        });
        LinearLayout btn_yes = (LinearLayout) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen only leaves when the file existed and is deleted. If the file is
                // already gone or cannot be deleted, tapping yes does nothing and the dialog stays
                // open.
                if (root_file.exists() && root_file.delete()) {
                    dialog.dismiss();
                    Intent intent = new Intent(PMSC_ShareDeleteActivity.this, PMSC_My_Creation_Activity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // A fully transparent window background lets the layout's card show without the default
        // dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here. Other items go to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                // The rate dialog shows when first_launch_date_time was never stored (read as 0).
                // It also shows when at least 24 * 60 * 60 * 1000 = 86,400,000 ms have passed
                // since launch_date_time and all three counters are within their limits. Missing
                // counters read as 1.
                SharedPreferences sharedPreferences = getSharedPreferences("app_rater", MODE_PRIVATE);
                int total_launch_count = sharedPreferences.getInt("total_launch_count", 1);
                int never_count = sharedPreferences.getInt("never_count", 1);
                int rate_count = sharedPreferences.getInt("rate_count", 1);
                long first_launch_date_time = sharedPreferences.getLong("first_launch_date_time", 0);
                long launch_date_time = sharedPreferences.getLong("launch_date_time", 0);
                long current_date_time = System.currentTimeMillis();
                if (first_launch_date_time == 0) {
                    PMSC_AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now, rateDialogListener);
                } else if (current_date_time >= (launch_date_time + 24 * 60 * 60 * 1000) && total_launch_count <= 5 && never_count <= 2 && rate_count <= 2) {
                    PMSC_AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now, rateDialogListener);
                } else {
                    // When no rate dialog is due, the screen returns straight to the creation
                    // list. On the dialog paths it stays open, and leaving depends on the dialog
                    // or rateDialogListener.
                    startActivity(new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class));
                    finish();
                }
            } else {
                // Without permission the rate check is skipped entirely.
                startActivity(new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class));
                finish();

            }
            // Returning true marks the home click as consumed.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home-button logic. super.onBackPressed is not called, so back never simply
        // pops this screen. It either shows the rate dialog or starts the creation list and
        // finishes.
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)|| hasStoragePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
            SharedPreferences sharedPreferences = getSharedPreferences("app_rater", MODE_PRIVATE);
            int total_launch_count = sharedPreferences.getInt("total_launch_count", 1);
            int never_count = sharedPreferences.getInt("never_count", 1);
            int rate_count = sharedPreferences.getInt("rate_count", 1);
            long first_launch_date_time = sharedPreferences.getLong("first_launch_date_time", 0);
            long launch_date_time = sharedPreferences.getLong("launch_date_time", 0);
            long current_date_time = System.currentTimeMillis();
            if (first_launch_date_time == 0) {
                PMSC_AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now, rateDialogListener);
            } else if (current_date_time >= (launch_date_time + 24 * 60 * 60 * 1000) && total_launch_count <= 5 && never_count <= 2 && rate_count <= 2) {
                PMSC_AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now, rateDialogListener);
            } else {
                startActivity(new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class));
            finish();
        }
    }

    /**
     * EasyPermissions.hasPermissions is true only when every permission passed is granted. Each
     * call here passes a single one, so the callers' OR chains mean any one of the three is
     * enough.
     */
    private boolean hasStoragePermission(String... permission) {
        return EasyPermissions.hasPermissions(this, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        // Each permission is sorted by a fresh runtime check rather than by grantResults.
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(PMSC_ShareDeleteActivity.this, permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.size() >= 1) {
            showSnackBar();
        }
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            // When a denial is permanent, only the settings dialog is shown and the result is not
            // forwarded. onResume then picks up a grant made in settings.
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or
            // onPermissionsDenied with the original request code.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    public void showSnackBar() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // All three request codes show the image and dismiss any snackbar; share and delete then
        // go on with the action that asked for the permission. Exceptions are swallowed so a
        // failing load cannot crash the callback.
        if (requestCode == RC_STORAGEPERM) {
            try {
                init_on_Create();
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }
            } catch (Exception e) {
            }
        } else if (requestCode == RC_SHARE_PERM) {
            try {
                init_on_Create();
                share_file();
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }
            } catch (Exception e) {
            }
        } else if (requestCode == RC_DELETE_PERM) {
            try {
                init_on_Create();
                delete_file();
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Only a permanent denial leads to the settings dialog. Otherwise nothing happens, and a
        // later share or delete tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * EasyPermissions shows the rationale text before asking again when the system says a
     * rationale is due. requestCode comes back in the callbacks.
     */
    public void requestmyPermission(int requestCode, String... perms) {
        // The same rationale text is used for all three request codes.
        EasyPermissions.requestPermissions(this, "This needs permission to access", requestCode, perms);
    }
}
