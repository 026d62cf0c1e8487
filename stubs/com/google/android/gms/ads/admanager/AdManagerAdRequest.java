// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): an Ad Manager request; the stand-in sends none.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

public final class AdManagerAdRequest extends AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;
    private final String contentUrl;

    /**
     * The stub only keeps the extras and content URL; no request goes out with them, as the SDK's
     * would.
     */
    private AdManagerAdRequest(Builder builder) {
        this.networkExtras = builder.networkExtras;
        this.contentUrl = builder.contentUrl;
    }

    public static final class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();
        private String contentUrl;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
