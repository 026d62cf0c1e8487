/*
 * Campaign contents, each holding the referrer string it matches, its page URL, tab label, tab
 * color and how long after install it stays displayed. DEBUG is the only constant, and the
 * constructor gives it fixed values.
 */
package jp.oblato.android.app.home.campaign;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public enum CampaignContentItem {
    /**
     * デバッグ用
     */
    DEBUG;

    private final String mReferrer;
    private final String mUrl;
    private final String mTabLabel;
    private final int mTabColor;
    private final long mDisplayPeriodMillis;

    CampaignContentItem() {
        mReferrer = "campaign_debug";
        mUrl = "http://campaign.example/view_page.pl?page_id=249948";
        mTabLabel = "DEBUG";
        mTabColor = 0xFF0000FF;
        // 3 * 24 * 60 * 60 * 1000
        mDisplayPeriodMillis = 259200000L;
    }

    /**
     * Linear scan over all constants using an exact, case-sensitive equals match; returns null
     * when none matches, and also for a null referrer, because equals(null) is false.
     */
    @Nullable
    public static CampaignContentItem findByReferrer(String referrer) {
        for (final CampaignContentItem item : CampaignContentItem.values()) {
            if (item.mReferrer.equals(referrer)) {
                return item;
            }
        }
        return null;
    }

    /**
     * CampaignContentHelper compares this with the time elapsed since the stored install
     * timestamp.
     */
    public final long getDisplayPeriodMillis() {
        return mDisplayPeriodMillis;
    }

    @ColorInt
    public final int getTabColor() {
        return mTabColor;
    }

    public final String getTabLabel() {
        return mTabLabel;
    }

    public final String getUrl() {
        return mUrl;
    }
}
