// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): an empty banner view; loadAd reports no fill to the AdListener.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {

    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * From a layout: an attribute named adUnitId, in any namespace, gives the unit id.
     */
    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("adUnitId".equals(attrs.getAttributeName(i))) {
                    adUnitId = attrs.getAttributeValue(i);
                }
            }
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Shows nothing. The listener hears "no fill" on the main thread after this returns.
     */
    public void loadAd(AdManagerAdRequest request) {
        final AdListener listener = adListener;
        if (destroyed || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
