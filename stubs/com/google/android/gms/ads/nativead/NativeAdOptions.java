// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): options of native ad requests.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    private final int adChoicesPlacement;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.videoOptions = builder.videoOptions;
    }

    public static final class Builder {

        /**
         * This stub defaults to top left, while the SDK places AdChoices top right unless told
         * otherwise.
         */
        private int adChoicesPlacement = ADCHOICES_TOP_LEFT;
        private VideoOptions videoOptions;

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
