/*
 * Decides which campaign content applies to this install, using an install referrer string and its
 * timestamp stored in the static preferences file. getReferrerItem maps the stored referrer to a
 * CampaignContentItem, and getActiveContentItem adds a time limit on top of that.
 */
package jp.oblato.android.app.home.campaign;

import androidx.annotation.Nullable;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;

import roboguice.inject.ContextSingleton;

/**
 * コンテンツ利用可否判定のヘルパー。
 */
@ContextSingleton
public class CampaignContentHelper extends ContextHelper {

    /**
     * アクティブなコンテンツを取得します。
     *
     * @return アクティブなコンテンツ
     */
    @Nullable
    public final CampaignContentItem getActiveContentItem() {
        final CampaignContentItem item = getReferrerItem();
        if (item == null) {
            return null;
        }
        final long timestamp = MixiPreferenceFiles.STATIC.getPreferences(getContext())
                .getLong("install_referrer_timestamp", 0L);
        // A missing timestamp (default 0) gives null. Otherwise the item expires once the elapsed
        // time reaches its period: with 259200000 ms, an elapsed 172800000 returns the item, while
        // exactly 259200000 returns null because the test is >=.
        if (timestamp <= 0 || System.currentTimeMillis() - timestamp >= item.getDisplayPeriodMillis()) {
            return null;
        }
        return item;
    }

    /**
     * リファラから識別されたコンテンツを取得します。
     *
     * @return コンテンツ
     */
    @Nullable
    public final CampaignContentItem getReferrerItem() {
        final String referrer = MixiPreferenceFiles.STATIC.getPreferences(getContext())
                .getString("install_referrer", null);
        // With no stored referrer, no lookup is done.
        if (referrer == null) {
            return null;
        }
        return CampaignContentItem.findByReferrer(referrer);
    }
}
