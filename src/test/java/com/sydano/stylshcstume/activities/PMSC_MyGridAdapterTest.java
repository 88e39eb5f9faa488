/*
 * Tests, run under Robolectric, for the image grid adapter and the default media player. The first
 * test writes two solid-colour PNGs into the activity's external files folder and builds the
 * adapter over their paths with the base activity's image loader. It then polls each cell's
 * ImageView until a bitmap arrives and checks one pixel's colour. The second test registers fake
 * media info with ShadowMediaPlayer and checks that DefaultMediaPlayer passes itself to its
 * prepared listener.
 */
package com.sydano.stylshcstume.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.ezfilter.video.player.DefaultMediaPlayer;
import com.sydano.stylshcstume.ezfilter.video.player.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_MyGridAdapterTest {

    /** A screen of a caller, built on the app's base activity. */
    public static class GridScreen extends PMSC_BaseActivity {
    }

    @Test
    public void gridShowsEachImageFileThroughTheBaseActivitysImageLoader() throws Exception {
        // setup() takes the activity through create, start and resume before its files folder and
        // image loader are read.
        GridScreen screen = Robolectric.buildActivity(GridScreen.class).setup().get();
        File dir = screen.getExternalFilesDir(null);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                write(new File(dir, "red one.png"), Color.RED), write(new File(dir, "blue.png"), Color.BLUE)));
        PMSC_MyGridAdapter adapter = new PMSC_MyGridAdapter(screen, paths, screen.imageLoader, "files");
        GridView grid = new GridView(screen);
        // colors[i] matches paths[i], so cell i must show the colour of the file written i-th.
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            ImageView image = adapter.getView(i, null, grid).findViewById(R.id.imageViewCategory);
            Drawable shown = waitForImage(image);
            // The files are solid fills, so any pixel inside the 8x8 image, here (2, 2), must
            // equal the written colour.
            assertEquals(colors[i], ((BitmapDrawable) shown).getBitmap().getPixel(2, 2));
        }
    }

    @Test
    public void mediaPlayerHandsItselfToTheAppsListeners() throws Exception {
        Uri uri = Uri.parse("file:///clip.mp4");
        // Without media info registered for this data source the shadow player cannot prepare;
        // MediaInfo(1000, 0) gives a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        DefaultMediaPlayer player = new DefaultMediaPlayer();
        IMediaPlayer[] prepared = new IMediaPlayer[1];
        // The cast fixes which listener type the lambda implements; the one-element array lets the
        // lambda store the player it receives.
        player.setOnPreparedListener((IMediaPlayer.OnPreparedListener) mp -> prepared[0] = mp);
        player.setDataSource(RuntimeEnvironment.getApplication(), uri);
        player.prepareAsync();
        // Idling the main looper runs the prepared callback so that prepared[0] is set before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, prepared[0]);
    }

    private static String write(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour reads back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The loader decodes on its own threads and posts the result to the main thread. */
    private static Drawable waitForImage(ImageView image) throws InterruptedException {
        // At most 200 rounds of 20 ms, about four seconds; each round idles the main looper so
        // that a result posted there reaches the view.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if no bitmap arrived within the wait.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        return image.getDrawable();
    }
}
