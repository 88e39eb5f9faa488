package com.sydano.stylshcstume;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.sydano.stylshcstume.interfaces.PMSC_Rateus_Dialog_Clicked;

/**
 * The rate dialog and its counts, kept in prefs "app_rater": first_launch_date_time (the first
 * showing), total_launch_count (showings), never_count, rate_count and launch_date_time (the last
 * answer). Counts start at 1, the value their readers assume when a key is missing.
 */
public class PMSC_AppRater {

    /**
     * Records the first launch when there is none yet, counts this showing and shows the dialog
     * inflated from layout. Never and later close it and stamp launch_date_time, never also counts
     * never_count; rate now opens the app's store page, counts rate_count, stamps the time and
     * hands on to the listener.
     */
    public static void app_launched(final Activity activity, int layout, int neverId, int laterId, int rateId, final PMSC_Rateus_Dialog_Clicked listener) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", System.currentTimeMillis());
        }
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        editor.apply();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(neverId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit()
                        .putInt("never_count", prefs.getInt("never_count", 1) + 1)
                        .putLong("launch_date_time", System.currentTimeMillis())
                        .apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(laterId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putLong("launch_date_time", System.currentTimeMillis()).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(rateId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit()
                        .putInt("rate_count", prefs.getInt("rate_count", 1) + 1)
                        .putLong("launch_date_time", System.currentTimeMillis())
                        .apply();
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                listener.on_rate_clicked();
            }
        });
        dialog.show();
    }
}
