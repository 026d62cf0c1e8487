/*
 * Decides whether the current user may see banner ads and, if so, starts a Criteo bid for the
 * view's ad unit. BidResponseAdapter then builds and loads the Ad Manager request. A listener is
 * set before the bid, and it hides the view if the ad later fails to load. For users who may not
 * see ads, the view is removed from the layout at once.
 */
package ads.banner;

import android.os.Bundle;
import android.view.View;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.BannerAdUnit;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.person.MixiPersonProfile;

public class BannerAdHelper extends ContextHelper {
    /**
     * If injection has not filled this field, isAdEnabled treats ads as off.
     */
    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * 広告ローダ
     *
     * @param adView バナー広告データを受け取るビュー
     */
    public void loadAd(final AdManagerAdView adView, final Bundle extras, final String contentUrl) {
        if (adView == null) {
            return;
        }
        if (isAdEnabled()) {
            adView.setAdListener(new AdFailureHider(adView));
            // The cast needs the application object to be a MixiSession. That object is asked for
            // the Criteo ad unit by the view's ad unit id, and the result must be a BannerAdUnit.
            MixiSession mixiSession = (MixiSession) adView.getContext().getApplicationContext();
            String adId = adView.getAdUnitId();
            BannerAdUnit adUnit = (BannerAdUnit) mixiSession.getAdUnit(adId);
            // 入札結果を受け取ってから広告を読み込みます
            Criteo.getInstance().loadBid(adUnit, new BidResponseAdapter(this, extras, contentUrl, adView));
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isAdEnabled() {
        MyselfProvider myselfHelper = this.mMyselfHelper;
        if (myselfHelper == null) {
            return false;
        }
        MixiPersonProfile profile = myselfHelper.getProfile();
        // A missing profile, an under-18 user and a user with ads disabled all mean no ads.
        return profile != null && !profile.isU18() && !profile.isDisableAd();
    }

    private static final class AdFailureHider extends AdListener {
        private final WeakReference<AdManagerAdView> adViewRef;

        public AdFailureHider(final AdManagerAdView adView) {
            this.adViewRef = new WeakReference<>(adView);
        }

        @Override
        public void onAdFailedToLoad(final LoadAdError loadAdError) {
            AdManagerAdView adView = this.adViewRef.get();
            if (adView == null) {
                return;
            }
            // INVISIBLE keeps the banner's space in the layout, unlike the GONE used when ads are
            // off.
            adView.setVisibility(View.INVISIBLE);
        }
    }
}
