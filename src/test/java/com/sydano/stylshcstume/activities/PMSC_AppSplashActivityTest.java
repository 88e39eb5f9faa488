/*
 * Checks the splash screen. On launch it removes the digpref entry from the dialogpref
 * preferences. After exactly 3 s of main-looper time it opens PMSC_DefaultActivity and finishes
 * itself.
 */
package com.sydano.stylshcstume.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PMSC_AppSplashActivityTest {

    @Test
    public void launchClearsDialogPrefAndOpensCameraScreenAfterThreeSeconds() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dialogpref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the entry is stored before the splash is built.
        prefs.edit().putString("digpref", "shown").commit();

        PMSC_AppSplashActivity splash = Robolectric.buildActivity(PMSC_AppSplashActivity.class).setup().get();
        assertNull(prefs.getString("digpref", null));

        // At 2900 ms nothing has started; the next 100 ms reach the 3000 ms mark, where the launch
        // must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PMSC_DefaultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
