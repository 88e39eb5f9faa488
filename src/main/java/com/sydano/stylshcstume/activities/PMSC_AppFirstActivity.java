/*
 * Runs the start screen: two buttons open the editor screen or the saved-creations screen once
 * their permissions are held, a "more" button opens a menu, and back asks before closing. When a
 * permission is missing, the click sets flags saying which button asked and requests it through
 * EasyPermissions. onRequestPermissionsResult reads those flags, and the request codes then decide
 * which screen onPermissionsGranted opens. The camera and gallery pick methods load a bitmap into
 * static fields of PMSC_Constant and start the crop screen with request code 503. A successful
 * crop moves on to the home screen.
 */
package com.sydano.stylshcstume.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;
import com.sydano.stylshcstume.photo.cutshape.PMSC_CropPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PMSC_AppFirstActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, PopupMenu.OnMenuItemClickListener {

    /**
     * Request code for the gallery chooser, matched in onActivityResult to send the picked image
     * down the path that decodes it from a file.
     */
    public static int SELECT_PICTURE_FROM_GALLERY = 101;
    /**
     * Request code for the camera chooser; its result is read from photoFile, not from the
     * returned intent.
     */
    public static int SELECT_PICTURE_FROM_CAMERA = 102;
    LinearLayout iv_myCreation, iv_open_gallery, iv_start;
    RelativeLayout llEditor;
    PopupWindow pwindow;
    Snackbar snackbar;
    private Uri selectedImageUri;
    private boolean open_camera;
    private boolean open_gallery;

    /**
     * Set by onCameraButtonClick and read when the camera result arrives, so it must still point
     * at the same file then.
     */
    private File photoFile;
    /**
     * Record which button last asked for a permission; onRequestPermissionsResult shows the
     * "Permission denied" toast only when only_my_creation is true and image_from_camera is false.
     */
    private boolean image_from_camera = false;
    private boolean only_my_creation = false;

    private int RC_CAMERAPERM = 900;
    /**
     * Request codes that onPermissionsGranted matches to pick the screen to open after the user
     * grants access.
     */
    private int RC_STORAGEPERM = 108;
    private int RCMY_CREATION_PERM = 111;
    TextView textViewTitle, tv_Start, tv_myCreation;
    ImageView more;

    /**
     * The click handlers disable their button before launching, so a second tap cannot launch
     * twice; this turns all three back on whenever the screen returns to the front.
     */
    @Override
    protected void onResume() {
        iv_start.setEnabled(true);
        iv_myCreation.setEnabled(true);
        iv_open_gallery.setEnabled(true);
        super.onResume();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_app_first);
        llEditor = (RelativeLayout) findViewById(R.id.llEditor);

        iv_start = (LinearLayout) findViewById(R.id.iv_start);
        iv_myCreation = (LinearLayout) findViewById(R.id.iv_myCreation);
        iv_open_gallery = (LinearLayout) findViewById(R.id.iv_open_gallery);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        more = (ImageView) findViewById(R.id.more);
        iv_open_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery button needs both write-storage and camera access. finish() after
                // the launch removes this screen, so back from the next screen does not return
                // here.
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    iv_open_gallery.setEnabled(false);
                    try {
                        Intent intent = new Intent(PMSC_AppFirstActivity.this, PMSC_DefaultActivity.class);
                        PMSC_AppFirstActivity.this.startActivity(intent);
                        PMSC_AppFirstActivity.this.finish();
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                } else {
                    set_other_values();
                    image_from_camera = false;
                    only_my_creation = false;
                    // Both flags are false, which marks a gallery request: a denial takes the
                    // snackbar branch, and a grant under RC_STORAGEPERM opens the same screen as
                    // the granted path above.
                    requestmyPermission(RC_STORAGEPERM, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            }
        });

        iv_myCreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved creations need only write-storage access, unlike the gallery button.
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    iv_myCreation.setEnabled(false);
                    try {
                        Intent i = new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else {
                    set_other_values();
                    image_from_camera = false;
                    // Marks the request as coming from this button, so a denial shows the toast
                    // instead of the snackbar branch.
                    only_my_creation = true;
                    requestmyPermission(RCMY_CREATION_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }

            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showPopup(v);
            }
        });

    }

    /**
     * Anchors the menu to the tapped view and routes item clicks to onMenuItemClick on this
     * activity.
     */
    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(this);

        inflater.inflate(R.menu.menu_more, popup.getMenu());
        popup.show();
    }

    /**
     * Three items only show a toast with their label; privacy policy opens its screen and finishes
     * this one. Every case returns false, so the click is reported as not consumed.
     */
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.rate_app:

                Toast.makeText(PMSC_AppFirstActivity.this, "Rate Us", Toast.LENGTH_SHORT).show();

                break;
            case R.id.about_us:

                Toast.makeText(PMSC_AppFirstActivity.this, "About Us", Toast.LENGTH_SHORT).show();

                break;

            case R.id.share_app:

                Toast.makeText(PMSC_AppFirstActivity.this, "Share", Toast.LENGTH_SHORT).show();

                break;

            case R.id.privacy_policy:
                Intent intent = new Intent(PMSC_AppFirstActivity.this, PMSC_Privacy_Policy_Activity.class);
                startActivity(intent);
                finish();

                break;


            default:
                break;
        }

        return false;
    }

    public void showSnackBar() {
    }

    /**
     * Clears both request flags; onPermissionsGranted calls it at the end so a later permission
     * result does not see a stale request kind.
     */
    public void set_other_values() {

        image_from_camera = false;
        only_my_creation = false;
    }

    /**
     * Builds a capture intent that writes the photo to a new file in the external cache, named by
     * the current time in milliseconds. The FileProvider authority is the package name plus
     * ".provider" and has to match a provider set up for the app. Otherwise getUriForFile throws
     * and the catch only logs.
     */
    public void onCameraButtonClick() {
        try {
            Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            // Clears any leftover file with the same name so the camera writes a fresh image.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);
            iCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            // With EXTRA_OUTPUT set, the camera writes the full image to photoFile, which is why
            // the result handler reads the file rather than the intent data.
            startActivityForResult(Intent.createChooser(iCamera, "Select_Image"), SELECT_PICTURE_FROM_CAMERA);

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("in_catch", "Exception " + e);
                }
            });
        }
    }

    public void onGalleryButtonClick() {

        try {
            Intent iGallery = new Intent();
            iGallery.setType("image/*");
            iGallery.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(iGallery, "Select image"), SELECT_PICTURE_FROM_GALLERY);
        } catch (Exception ex) {

        }
    }

    /**
     * Handles three request codes: the camera and gallery codes feed a bitmap to the crop screen,
     * and 503 is the crop screen's own result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Reads the capture back from the file passed as EXTRA_OUTPUT.
                selectedImageUri = Uri.fromFile(photoFile);
                try {
                    Bitmap yourSelectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int height = yourSelectedImage.getHeight();
                    int width = yourSelectedImage.getWidth();
                    float densityDpi = displaymetrics.scaledDensity;
                    float densityDpi_y = displaymetrics.scaledDensity;
                    Matrix matrix = new Matrix();

                    // A 1-by-1 scale leaves the matrix as identity, so createBitmap keeps the full
                    // size; a 4000×3000 photo stays 4000×3000.
                    matrix.postScale(1, 1);
                    yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, width, height, matrix, true);
                    Log.e("gal hei", "" + yourSelectedImage.getHeight() + "-");
                    // The crop screen is started with no extras, so the image reaches it only
                    // through these static fields.
                    PMSC_Constant.bitmap = yourSelectedImage;
                    PMSC_Constant.tempbitmap = yourSelectedImage;
                    if (PMSC_Constant.tempbitmap != null) {
                        // Code 503 sends the crop result to the last branch of this method.
                        startActivityForResult(new Intent(PMSC_AppFirstActivity.this, PMSC_CropPictureActivity.class), 503);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PICTURE_FROM_GALLERY) {

            Log.e("in_main_activity", "uri_image ");
            if (resultCode == RESULT_OK) {
                // Maps the picked content Uri to a file path through the MediaStore DATA column,
                // because the bitmap is decoded from that path.
                selectedImageUri = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                try {
                    // If decoding fails, decodeFile returns null and getHeight throws. The catch
                    // then prints the stack trace and the crop screen is not started.
                    Bitmap yourSelectedImage = BitmapFactory.decodeFile(picturePath);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int height = yourSelectedImage.getHeight();
                    int width = yourSelectedImage.getWidth();
                    float densityDpi = displaymetrics.scaledDensity;
                    float densityDpi_y = displaymetrics.scaledDensity;
                    Matrix matrix = new Matrix();

                    matrix.postScale(1, 1);
                    yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, width, height, matrix, true);
                    Log.e("gal hei", "" + yourSelectedImage.getHeight() + "-");
                    PMSC_Constant.bitmap = yourSelectedImage;
                    PMSC_Constant.tempbitmap = yourSelectedImage;
                    if (PMSC_Constant.tempbitmap != null) {
                        startActivityForResult(new Intent(PMSC_AppFirstActivity.this, PMSC_CropPictureActivity.class), 503);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("in_main_activity", "uri_image " + selectedImageUri.toString());
            }
        } else if (requestCode == 503) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(PMSC_AppFirstActivity.this, PMSC_HomeActivity.class));
                finish();
            }
        }
    }

    /**
     * Shows a cancelable, untitled exit dialog. "No" only dismisses it, and "yes" finishes this
     * activity and then dismisses the dialog.
     */
    public void backShowDialog() {

        final Dialog dialog = new Dialog(PMSC_AppFirstActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.back_dialog);

        CardView trim_cardview_back_dialog = (CardView) dialog.findViewById(R.id.trim_cardview_back_dialog);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        TextView btn_no = (TextView) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Alpha 0 makes the window background fully transparent, so only the dialog layout's own
        // card is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
    }

    /**
     * Back always goes through the confirmation dialog instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        backShowDialog();
    }

    /**
     * True only when every listed permission is held, so one missing permission sends the caller
     * to the request path.
     */
    private boolean hasStoragePermission(String... perms) {

        return EasyPermissions.hasPermissions(this, perms);

    }

    /**
     * Splits the requested permissions into held and missing ones and reacts to any denial. It
     * then either shows the settings dialog or hands the result to EasyPermissions, which calls
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> grantedPermissionList = new ArrayList<String>();
        List<String> deniedPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(PMSC_AppFirstActivity.this, permission)) {
                grantedPermissionList.add(permission);
            } else {
                deniedPermissionList.add(permission);
            }
        }
        if (deniedPermissionList.size() >= 1) {
            // The test reduces to "image_from_camera or not only_my_creation". The gallery button
            // sets both false and takes this branch; the saved-creations button sets
            // only_my_creation true and gets the toast.
            if (image_from_camera || (!only_my_creation && !image_from_camera)) {
                showSnackBar();

            } else {
                Toast.makeText(PMSC_AppFirstActivity.this, "Permission denied", Toast.LENGTH_LONG).show();

            }
        }
        // For a permanent denial the settings dialog is shown and the result is not forwarded, so
        // neither callback below runs for it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissionList)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // EasyPermissions reports the granted part of a request, so the editor opens only once
        // both storage and camera are held.
        if (requestCode == RC_STORAGEPERM && hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(PMSC_AppFirstActivity.this, PMSC_DefaultActivity.class);
            startActivity(intent);
            finish();

        } else if (requestCode == RCMY_CREATION_PERM) {
            try {
                Intent i = new Intent(getApplicationContext(), PMSC_My_Creation_Activity.class);
                startActivity(i);
                finish();

            } catch (Exception e) {
            }

        }
        // Runs after every grant, even when no screen was opened.
        set_other_values();
    }

    /**
     * Points the user to app settings when a denial cannot be asked again; other denials leave the
     * screen as it is.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    /**
     * EasyPermissions shows the rationale text when one is needed and reports back through
     * onRequestPermissionsResult.
     */
    public void requestmyPermission(int requestCode, String... perms) {
        EasyPermissions.requestPermissions(this, "This needs permission to access", requestCode, perms);
    }
}
