package jp.oblato.android.app.community.util;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import jp.oblato.api.entity.community.CommunityInfo;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板コメント一覧のインフィード広告Helper. adConfig holds the in-feed ad settings; while it is
 * null no in-feed ad is placed. Nothing in the app sets it yet, so the list shows none.
 */
@ContextSingleton
public class CommunityAdHelper {

    /**
     * コミュニティ情報
     */
    public CommunityInfo communityInfo;

    /**
     * インフィード広告の設定（未設定なら null）
     */
    public Bundle adConfig;

    /**
     * 広告対象の掲示板の URI を作成します。
     */
    public static Uri createContentUri(String communityId, String bbsId) {
        return CommunityAdController.buildBbsUri(communityId, bbsId);
    }

    /**
     * 広告を読み込みします。カテゴリIDが27のコミュニティでは広告を表示しない。
     */
    public final void loadAd(PublisherAdView adView, Bundle adParams, String contentUrl) {
        if (adView == null || communityInfo == null) {
            return;
        }
        if (communityInfo.getCategory() != null && "27".equals(communityInfo.getCategory().getId())) {
            adView.setVisibility(View.GONE);
        }
    }
}
