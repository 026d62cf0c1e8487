/*
 * Clears the loading flag on a MixiAds entry when its native ad request fails, so
 * CommunityFeedManager's pending-ad pass can request that ad again.
 */
package jp.oblato.android.app.home.community;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import jp.oblato.api.entity.MixiAds;

final class AdFailureListener extends AdListener {
    private final MixiAds ads;

    AdFailureListener(MixiAds ads) {
        this.ads = ads;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        this.ads.setIsLoading(false);
    }
}
