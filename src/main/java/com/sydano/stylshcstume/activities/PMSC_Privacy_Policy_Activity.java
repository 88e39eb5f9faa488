/*
 * Makes the toolbar the action bar, with the policy title and an up arrow. The up arrow and Back
 * both start PMSC_AppFirstActivity and then finish this screen.
 */
package com.sydano.stylshcstume.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydano.stylshcstume.R;

/**
 * Shows the privacy policy text. The start screen finishes itself when it opens this one, so Back
 * opens the start screen again.
 */
public class PMSC_Privacy_Policy_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.privacy_policy_in_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow the same way as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PMSC_AppFirstActivity.class));
        // Closes this screen so it does not stay under the new start screen.
        finish();
    }
}
