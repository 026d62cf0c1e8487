/*
 * Receives the Criteo bid outcome for one banner and turns it into an Ad Manager request. The
 * request carries the caller's extras, the optional content URL and the bid. It is loaded into the
 * held view, which is then shown. If the ad fails, the AdFailureHider set by BannerAdHelper hides
 * the view again.
 */
package ads.banner;

import android.os.Bundle;
import android.view.View;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.oblato.android.LogException;

/**
 * Criteoから入札結果が通知されます
 * あとはadViewにloadAd()するだけで広告が表示されます
 */
public final class BidResponseAdapter implements BidResponseListener {
    public final BannerAdHelper bannerHelper;
    public final Bundle extras;
    public final String contentUrl;
    public final AdManagerAdView adView;

    public BidResponseAdapter(
            final BannerAdHelper bannerHelper,
            final Bundle extras,
            final String contentUrl,
            final AdManagerAdView adView) {
        this.bannerHelper = bannerHelper;
        this.extras = extras;
        this.contentUrl = contentUrl;
        this.adView = adView;
    }

    @Override
    public void onResponse(Bid bid) {
        Bundle extras = this.extras;
        AdManagerAdView adView = this.adView;
        try {
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            // The extras reach AdMob mediation as network extras keyed by AdMobAdapter.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            String contentURL = this.contentUrl;
            if (contentURL != null) {
                builder.setContentUrl(contentURL);
            }
            // 入札結果をリクエストに反映します
            if (bid != null) {
                // Without a bid the request is still loaded, only not enriched.
                Criteo criteoMan = Criteo.getInstance();
                criteoMan.enrichAdObjectWithBid(builder, bid);
            }
            adView.loadAd(builder.build());
            adView.setVisibility(View.VISIBLE);
        } catch (NoClassDefFoundError ex) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("MixiAdHelper: ClassNotDefError"));
        }
    }
}
