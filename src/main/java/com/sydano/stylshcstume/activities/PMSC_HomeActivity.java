package com.sydano.stylshcstume.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.photo.cutshape.PMSC_Constant;
import com.sydano.stylshcstume.views.PMSC_ImageUtils;
import com.sydano.stylshcstume.views.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Eraser screen between the camera (or crop) screen and the editor. It shows the photo handed on
 * in PMSC_Constant.bitmap in an EraserView under the suit chosen on the camera screen (extra
 * "selected_suit", an asset path; absent when the start screen opens it). A finger dragged over
 * the photo erases it to transparent, so that the editor's background shows there. Done writes
 * the erased photo as a PNG and opens PMSC_Background_Activity with it.
 */
public class PMSC_HomeActivity extends AppCompatActivity {

    /**
     * Request code for the storage permission that the editor asks for before opening the
     * gallery; it differs from the editor's own 900 (camera) and 999 (loading).
     */
    public static final int RC_STORAGE_PERM = 800;
    /**
     * The PMSC_FingerView pictures the editor has placed, each tagged with its index here.
     * A new photo starts with an empty list.
     */
    public static ArrayList<PMSC_FingerView> viewsList = new ArrayList<>();
    /**
     * Index in viewsList of the selected PMSC_FingerView, -1 while there is none.
     */
    public static int selectedPos = -1;

    EraserView eraserView;
    ImageView iv_bg_suits;
    FrameLayout done_Go;
    /**
     * Asset path of the suit, such as set/31.webp; null when the start screen opened this one.
     */
    String suit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_home);
        viewsList.clear();
        selectedPos = -1;

        eraserView = (EraserView) findViewById(R.id.erasephoto);
        iv_bg_suits = (ImageView) findViewById(R.id.iv_bg_suits);
        done_Go = (FrameLayout) findViewById(R.id.done_Go);

        eraserView.setBitmap(PMSC_Constant.bitmap);
        suit_name = getIntent().getStringExtra("selected_suit");
        if (suit_name != null) {
            try (InputStream in = getAssets().open(suit_name)) {
                iv_bg_suits.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        done_Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done_clicked();
            }
        });
    }

    /**
     * Writes the erased photo to "<folder_name>/<temp_folder>/erased_photo.png" and opens the
     * editor with its uri string ("bitmap"), its size on screen ("width", "height") and the suit
     * ("suit_name") as it came.
     */
    void done_clicked() {
        Bitmap erased = eraserView.getBitmap();
        File file = new StorageUtils(this).storeToPackageDirectory(getString(R.string.folder_name) + "/" + getString(R.string.temp_folder), "erased_photo.png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            erased.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(PMSC_HomeActivity.this, PMSC_Background_Activity.class);
        intent.putExtra("bitmap", Uri.fromFile(file).toString());
        intent.putExtra("width", erased.getWidth());
        intent.putExtra("height", erased.getHeight());
        intent.putExtra("suit_name", suit_name);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a photo fitted and centred in the view; a finger dragged over it clears its pixels
     * to transparent along the way, with a round brush.
     */
    public static class EraserView extends View {

        private Bitmap source;
        /**
         * The photo at its size on screen, the one that is erased; null until the view has a size.
         */
        private Bitmap bitmap;
        private Canvas eraseCanvas;
        private float left, top;
        private float lastX, lastY;
        private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public EraserView(Context context) {
            this(context, null);
        }

        public EraserView(Context context, AttributeSet attrs) {
            super(context, attrs);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            erasePaint.setStrokeWidth(PMSC_ImageUtils.dpToPx(context, 30));
        }

        public void setBitmap(Bitmap source) {
            this.source = source;
            bitmap = null;
            if (getWidth() > 0 && getHeight() > 0) {
                fit(getWidth(), getHeight());
            }
            invalidate();
        }

        /**
         * The erased photo at its size on screen; null before the view is laid out.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit(w, h);
        }

        /**
         * Scales the photo to the largest size that fits w by h, keeping its aspect ratio, into a
         * new ARGB bitmap that can hold transparency.
         */
        private void fit(int w, int h) {
            if (source == null || w == 0 || h == 0) {
                return;
            }
            float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
            int bw = Math.max(1, Math.round(source.getWidth() * scale));
            int bh = Math.max(1, Math.round(source.getHeight() * scale));
            bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            eraseCanvas = new Canvas(bitmap);
            eraseCanvas.drawBitmap(source, null, new RectF(0, 0, bw, bh), new Paint(Paint.FILTER_BITMAP_FLAG));
            left = (w - bw) / 2f;
            top = (h - bh) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, left, top, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            float x = event.getX() - left;
            float y = event.getY() - top;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    eraseCanvas.drawPoint(x, y, erasePaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    eraseCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                    break;
                default:
                    return true;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
