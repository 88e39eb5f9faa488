// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): banner load callbacks.
package com.google.android.gms.ads;

/**
 * Hears how an {@link AdView} load ends. Both methods do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
