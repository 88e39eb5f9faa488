// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): an empty request; this
// stand-in serves no ads, so a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request. Every load made with one ends in a no-fill error.
 */
public class AdRequest {

    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
