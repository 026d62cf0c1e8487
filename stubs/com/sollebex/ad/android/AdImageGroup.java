// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A group of images of one ad, of which loadBitmap(width, height, callback) fetches the best
 * fitting.
 */
public class AdImageGroup {

    private final List<AdImage> images;
    private final String adId;

    public AdImageGroup(List<AdImage> images, String adId) {
        this.images = images;
        this.adId = adId;
    }

    /**
     * Fetches nothing: the callback gets null on the main thread.
     */
    public void loadBitmap(int width, int height, final BitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmap(null);
            }
        });
    }

    /** Receives the fetched image, null when there is none. */
    public interface BitmapCallback {

        void onBitmap(Bitmap bitmap);
    }
}
