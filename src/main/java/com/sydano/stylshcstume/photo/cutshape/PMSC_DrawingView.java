package com.sydano.stylshcstume.photo.cutshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydano.stylshcstume.R;

/**
 * The view laid over the picture in draw-crop mode. A finger draws a closed path; each one goes
 * into PMSC_Containers.paths and draw_path and widens the bounds xs..xl, ys..yl. While the finger
 * draws, the zoom view shows the part of the picture's frame around it enlarged.
 */
public class PMSC_DrawingView extends View {

    /** The paint the paths are shown in. The crop screen turns it transparent before capturing. */
    public static Paint m_Paint = new Paint();

    /** Side, in pixels, of the square around the finger that the zoom view shows. */
    private static final int ZOOM_AREA = 80;
    private static final int ZOOM_SCALE = 2;

    private final int mWidth;
    private final int mHeight;
    private Path mPath;
    private FrameLayout main;
    private ImageView zoom;
    private ImageView ib;

    /**
     * A new drawing of width by height pixels: the shared paths and bounds start empty and the
     * paint visible again.
     */
    public PMSC_DrawingView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;

        m_Paint.reset();
        m_Paint.setAntiAlias(true);
        m_Paint.setColor(getResources().getColor(R.color.colorAccent));
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeJoin(Paint.Join.ROUND);
        m_Paint.setStrokeCap(Paint.Cap.ROUND);
        m_Paint.setStrokeWidth(4);

        PMSC_Containers.paths.clear();
        PMSC_Containers.draw_path.clear();
        PMSC_Containers.xs = width;
        PMSC_Containers.ys = height;
        PMSC_Containers.xl = 0;
        PMSC_Containers.yl = 0;
    }

    public void setMain(FrameLayout main) {
        this.main = main;
    }

    public void setZoom(ImageView zoom) {
        this.zoom = zoom;
    }

    public void setIb(ImageView ib) {
        this.ib = ib;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : PMSC_Containers.draw_path) {
            canvas.drawPath(path, m_Paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                PMSC_Containers.paths.add(new Pair<>(mPath, m_Paint));
                PMSC_Containers.draw_path.add(mPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath == null) return true;
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPath == null) return true;
                mPath.lineTo(x, y);
                mPath.close();
                mPath = null;
                widenBounds(x, y);
                zoom.setVisibility(View.GONE);
                ib.setEnabled(true);
                invalidate();
                return true;
            default:
                return true;
        }
        widenBounds(x, y);
        invalidate();
        showZoom(x, y);
        return true;
    }

    private static void widenBounds(float x, float y) {
        PMSC_Containers.xs = Math.min(PMSC_Containers.xs, (int) Math.floor(x));
        PMSC_Containers.ys = Math.min(PMSC_Containers.ys, (int) Math.floor(y));
        PMSC_Containers.xl = Math.max(PMSC_Containers.xl, (int) Math.ceil(x));
        PMSC_Containers.yl = Math.max(PMSC_Containers.yl, (int) Math.ceil(y));
    }

    /**
     * Shows in the zoom view the square of main around (x, y), enlarged.
     */
    private void showZoom(float x, float y) {
        Bitmap b = Bitmap.createBitmap(ZOOM_AREA * ZOOM_SCALE, ZOOM_AREA * ZOOM_SCALE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.scale(ZOOM_SCALE, ZOOM_SCALE);
        c.translate(ZOOM_AREA / 2f - x - getLeft(), ZOOM_AREA / 2f - y - getTop());
        main.draw(c);
        zoom.setImageBitmap(b);
        zoom.setVisibility(View.VISIBLE);
    }
}
