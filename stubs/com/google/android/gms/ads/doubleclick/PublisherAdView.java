// Stand-in for the Google Mobile Ads SDK (not served at a fitting version): the old Publisher banner view, empty; the app drives it through its obfuscated field `a`.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    /** The view's controls as the app calls them: a() on destroy, c() on pause, d() on resume. */
    public final Controls a = new Controls();

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is loaded, so there is nothing to destroy, pause or resume.
     */
    public static final class Controls {

        public void a() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
