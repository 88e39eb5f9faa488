// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error a failed
// load reports.
package com.google.android.gms.ads;

/**
 * The error of a failed ad load. This stand-in serves no ads, so every load fails with code
 * {@link AdRequest#ERROR_CODE_NO_FILL}.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
