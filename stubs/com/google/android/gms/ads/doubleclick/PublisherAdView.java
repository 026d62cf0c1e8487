// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): the old Publisher banner view, empty; the app only resumes, pauses and destroys it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is loaded, so there is nothing to destroy, pause or resume.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
