package com.sydano.stylshcstume.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the camera screen. It is an AppCompatActivity so that the screen can make its toolbar
 * the support action bar.
 */
public abstract class PMSC_Deafult_BaseActivity extends AppCompatActivity {
}
