// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): initialization callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
