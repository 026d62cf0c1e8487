// Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK (not served at a fitting version): the app uses it only as a class literal, the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
