/*
 * Abstract base activity that sets up the shared Universal Image Loader with its default
 * configuration in onCreate. It keeps the options menu shown, with no items added.
 */
package com.sydano.stylshcstume.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class PMSC_BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
