/*
 * A CheckinTab whose URL is the fixed friends' check-ins endpoint with no location parameters. Its
 * getUrl therefore never returns null, unlike the neighbor tab, and its map starts at zoom 12.
 */
package jp.oblato.android.app.checkin;

import android.content.Context;

import jp.oblato.android.util.imagecache.NetworkImageManager;

/**
 * 最近のチェックインのタブ。友人のチェックインを新しい順に読み込む。
 */
class RecentCheckinCallback extends CheckinTab {

    RecentCheckinCallback(final Context context, final NetworkImageManager imageManager) {
        super(context, imageManager, 1);
    }

    @Override
    public float getDefaultZoom() {
        return 12f;
    }

    @Override
    String getUrl() {
        return "https://api.platform.example/2/checkins/@me/@friends";
    }
}
