// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): an ad request; the stand-in sends none.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
