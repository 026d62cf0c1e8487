// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): only the members this app calls; loads no ads.
package com.google.android.gms.ads;

/**
 * Ad events. The stand-in only ever reports onAdFailedToLoad (no fill).
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
