/*
 * Tests for the My Creations screen. Each test first stores PNGs with chosen modification times
 * through the share/delete test's save helper. The first test checks that both files are listed
 * newest first: the share button in row 1 reaches the older file and tapping row 0 opens the newer
 * one. The other tests cover deleting through the confirm dialog down to the empty state, and back
 * from an empty list.
 */
package com.sydano.stylshcstume.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.sydano.stylshcstume.activities.PMSC_ShareDeleteActivityTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_My_Creation_ActivityTest {

    private static PMSC_My_Creation_Activity open() {
        PMSC_My_Creation_Activity activity = Robolectric.buildActivity(PMSC_My_Creation_Activity.class).setup().get();
        // Idling after setup runs work the screen posted while opening, so the grid is filled
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View cell(PMSC_My_Creation_Activity activity, int position, int id) {
        RecyclerView grid = activity.recyclerView;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be used here.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsBothCreationsNewestFirstSharesAndOpensOne() throws Exception {
        File older = save("older", 0xFFFF0000, 1_000_000L);
        // 2,000,000 ms is later than 1,000,000 ms, so "newer" must sort to position 0 and "older"
        // to position 1.
        File newer = save("newer", 0xFF00FF00, 2_000_000L);
        PMSC_My_Creation_Activity activity = open();
        assertEquals(2, activity.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_creation_not_empty).getVisibility());

        // Position 1 holds "older" because of the newest-first order, which the path checked below
        // confirms.
        cell(activity, 1, R.id.iv_share_my_creation).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent under EXTRA_INTENT, and the shared file's URI sits in
        // that inner intent.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sydano.stylshcstume.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/older.png"));

        cell(activity, 0, R.id.cv_my_creation).performClick();
        Intent shareDelete = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMSC_ShareDeleteActivity.class.getName(), shareDelete.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), shareDelete.getStringExtra("path"));
        assertTrue(shareDelete.getBooleanExtra("from_my_creation", false));
        // Opening a creation also finishes the list screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingTheLastFromTheGridShowsTheEmptyState() throws Exception {
        File only = save("only", 0xFF00FF00, 1_000_000L);
        PMSC_My_Creation_Activity activity = open();
        cell(activity, 0, R.id.iv_delete_my_creation).performClick();
        // The tap only opens a confirm dialog; the file is removed after yes is pressed.
        assertTrue(only.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(only.exists());
        // Both the adapter and the visibility of the two layouts are checked, because the list
        // must empty and the screen must switch to the empty layout.
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_creation_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_creation_not_empty).getVisibility());
    }

    @Test
    public void noCreationsShowsTheEmptyStateAndBackOpensTheCameraScreen() {
        PMSC_My_Creation_Activity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_creation_empty).getVisibility());
        // With nothing saved, back leads to the default screen and finishes this one.
        activity.onBackPressed();
        assertEquals(PMSC_DefaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
