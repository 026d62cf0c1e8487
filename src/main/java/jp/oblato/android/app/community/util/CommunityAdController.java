package jp.oblato.android.app.community.util;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ads.banner.BannerAdHelper;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.inject.Inject;

import jp.oblato.api.entity.community.CommunityInfo;

/**
 * Loads the banner ad for community screens, or hides it for excluded categories. mAdHelper is
 * filled by injection and is null until then.
 */
public class CommunityAdController {

    /**
     * 広告Helperクラス
     */
    @Inject
    BannerAdHelper mAdHelper;

    /**
     * コミュニティ情報
     */
    private CommunityInfo communityInfo;

    /**
     * BBS情報のURIを作成します。
     *
     * @param communityId コミュニティID
     * @param bbsId       BBS ID
     * @return BBS情報のURI
     */
    public static Uri buildBbsUri(String communityId, String bbsId) {
        // The builder encodes both values. Community 5 and BBS 9 give
        // "view_bbs.pl?comm_id=5&id=9".
        return Uri.parse("https://oblato.jp/view_bbs.pl")
                .buildUpon()
                .appendQueryParameter("comm_id", communityId)
                .appendQueryParameter("id", bbsId)
                .build();
    }

    /**
     * 広告を読み込みします。
     *
     * @param adView AdView
     * @param bbsUri BBS情報のURI
     */
    public final void loadAd(AdManagerAdView adView, String bbsUri) {
        // Uses the info given to setCommunityInfo. Until then it is null, and nothing is loaded.
        showAd(adView, new Bundle(), bbsUri, this.communityInfo);
    }

    /**
     * 広告を表示します。
     *
     * @param adView        AdView
     * @param extraBundle   広告リクエストに設定する付加情報
     * @param bbsUri        BBS情報のURI
     * @param communityInfo コミュニティ情報
     * @return {@code true}  adView、広告Helper、コミュニティ情報がすべて非nullの場合
     */
    public final boolean showAd(AdManagerAdView adView, Bundle extraBundle, String bbsUri, CommunityInfo communityInfo) {
        // Returns false and leaves the view untouched when any input is missing.
        if (adView == null || mAdHelper == null || communityInfo == null) {
            return false;
        }

        // カテゴリIDが27のコミュニティでは広告を表示しない
        if (communityInfo.getCategory().getId().equals("27")) {
            adView.setVisibility(View.GONE);
        } else {
            mAdHelper.loadAd(adView, extraBundle, bbsUri);
        }
        return true;
    }

    /**
     * 広告が表示可能か判定します。
     *
     * @return {@code true}  広告が表示可能である場合
     */
    public final boolean isAdReady() {
        // Unlike showAd, this expects mAdHelper to be injected already.
        return mAdHelper.isAdEnabled();
    }

    /**
     * コミュニティ情報を設定します。
     *
     * @param communityInfo コミュニティ情報
     */
    public final void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }
}
