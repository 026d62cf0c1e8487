/*
 * Supplies a recycler item that shows a banner ad. Each holder's ad view is recorded in a shared
 * list when created, and an ad is requested once per holder on the first bindAd. pauseAds,
 * resumeAds and destroyAds pass lifecycle calls to every recorded view, and destroyAds also
 * empties the list.
 */
package app.feed.view;

import android.os.Bundle;
import android.view.View;

import com.facebook.stetho.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

import javax.inject.Inject;

import ads.banner.BannerAdHelper;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class AdItem extends AdapterItem<Void> {
    public static final class AdViewHolder extends ItemViewHolder {
        AdManagerAdView adView;

        private boolean bound;

        public AdViewHolder(View view) {
            super(view);
        }
    }

    @Inject
    private BannerAdHelper mAdHelper;

    /**
     * Holds every ad view made by createHolder, including views no longer on screen, so lifecycle
     * calls reach them all; only destroyAds empties it.
     */
    private final ArrayList<AdManagerAdView> adViews = new ArrayList<>();

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_detail_common_footer;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        AdViewHolder adContainer = new AdViewHolder(view);
        adContainer.adView = (AdManagerAdView) view.findViewById(R.id.view_community_ad);
        adViews.add(adContainer.adView);
        return adContainer;
    }

    public final void bindAd(AdViewHolder adContainer) {
        // The bound flag keeps a recycled holder on its first ad instead of loading again; the
        // load gets an empty Bundle and null as its other arguments.
        if (!adContainer.bound) {
            adContainer.bound = true;
            mAdHelper.loadAd(adContainer.adView, new Bundle(), null);
        }
    }

    /**
     * After this, holders created earlier are no longer tracked, so later pause and resume calls
     * skip their views.
     */
    public final void destroyAds() {
        for (AdManagerAdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }

    public final void pauseAds() {
        for (AdManagerAdView adView : adViews) {
            adView.pause();
        }
    }

    public final void resumeAds() {
        for (AdManagerAdView adView : adViews) {
            adView.resume();
        }
    }
}
