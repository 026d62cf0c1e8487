// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): initialization status, a type only.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
