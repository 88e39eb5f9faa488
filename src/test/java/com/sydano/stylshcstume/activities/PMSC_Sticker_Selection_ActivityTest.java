/*
 * Opens the sticker selection screen with a listener passed in the "interface" extra. The test
 * checks that there are five tabs, the first titled sticker_category_one. It then lays out the
 * first page's grid and taps its first thumbnail. The listener must then get "necklace/" followed
 * by the first asset name in that folder.
 */
package com.sydano.stylshcstume.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_Sticker_Selection_ActivityTest {

    /**
     * Static, so the test reads whatever any Listener instance recorded, not only the one it
     * created.
     */
    static final List<String> picked = new ArrayList<>();

    static class Listener implements PMSC_GetSnapListener {
        @Override
        public void onSnapFilter(String stkr_name, String str_color_type, String str_path) {
            // Only the sticker name is recorded; colour type and path are not checked.
            picked.add(stkr_name);
        }
    }

    @Test
    public void fiveTabsAndATappedStickerReachesTheGivenListener() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMSC_Sticker_Selection_Activity.class)
                .putExtra("interface", new Listener());
        PMSC_Sticker_Selection_Activity activity = Robolectric.buildActivity(PMSC_Sticker_Selection_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals(activity.getString(R.string.sticker_category_one), tabs.getTabAt(0).getText());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.rv_sticker_images);
        // A RecyclerView creates no item views until it is measured and laid out, so it is given
        // an exact 1080x1920 size here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The first name listed in the "necklace" assets folder is expected at grid position 0.
        String first = "necklace/" + activity.getAssets().list("necklace")[0];
        grid.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
        // The last recorded name is the one from this tap.
        assertEquals(first, picked.get(picked.size() - 1));
    }
}
