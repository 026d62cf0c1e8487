/*
 * A CheckinTab that asks for friends' check-ins around the current location, and its map starts at
 * zoom 15. getUrl adds the location's latitude and longitude as query parameters and returns null
 * until a location is set. Both nested Runnables feed a null result into onResult.
 */
package jp.oblato.android.app.checkin;

import android.content.Context;
import android.net.Uri;

import jp.oblato.android.util.imagecache.NetworkImageManager;

/**
 * 近辺チェックインのタブ。現在地が届いてから、友人のチェックインを現在地に近い順に読み込む。
 */
class NeighborCheckinCallback extends CheckinTab {

    NeighborCheckinCallback(final Context context, final NetworkImageManager imageManager) {
        // Passes 0 where RecentCheckinCallback passes 1.
        super(context, imageManager, 0);
    }

    @Override
    public float getDefaultZoom() {
        return 15f;
    }

    @Override
    String getUrl() {
        // With no location yet there is no URL, so null is returned rather than an unfiltered
        // request.
        if (location == null) {
            return null;
        }
        return Uri.parse("https://api.platform.example/2/checkins/@me/@friends").buildUpon()
                .appendQueryParameter("latitude", String.valueOf(location.getLatitude()))
                .appendQueryParameter("longitude", String.valueOf(location.getLongitude()))
                .build().toString();
    }

    static class NoResultTask implements Runnable {
        final NeighborCheckinCallback callback;

        NoResultTask(final NeighborCheckinCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // The cast selects the String overload of onResult.
            callback.onResult((String) null);
        }
    }

    static class OtherNoResultTask implements Runnable {
        final NeighborCheckinCallback callback;

        OtherNoResultTask(final NeighborCheckinCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onResult((String) null);
        }
    }
}
