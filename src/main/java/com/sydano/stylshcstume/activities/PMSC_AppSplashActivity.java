package com.sydano.stylshcstume.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.sydano.stylshcstume.R;

public class PMSC_AppSplashActivity extends Activity {

    /**
     * Delay in milliseconds before the splash opens the default screen.
     */
    private static int SPLASH_TIME_OUT = 3000;

    private final Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_app_splash);

        SharedPreferences dialogPref;

        dialogPref = getSharedPreferences("dialogpref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = dialogPref.edit();

        // Writing null for "digpref" on every launch clears the stored value, so any earlier
        // dialog choice does not carry over into a new session.
        editor.putString("digpref", null);

        // commit writes synchronously, so the value is already cleared before the next screen can
        // read it.
        editor.commit();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // This method will be executed once the timer is over

                Intent i = new Intent(PMSC_AppSplashActivity.this, PMSC_DefaultActivity.class);
                // finish comes after startActivity, so Back on the next screen does not return to
                // the splash.
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay runs out cancels the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
