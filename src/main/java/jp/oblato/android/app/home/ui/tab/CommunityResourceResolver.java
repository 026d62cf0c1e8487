/*
 * Supplies the community tab's look: with an active campaign it takes the campaign's tab color and
 * label, so this tab is restyled to match the campaign; otherwise it uses the community color and
 * label resources.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.oblato.android.R;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

class CommunityResourceResolver extends ResourceResolver {
    @Override
    public final void loadBackground(FluffyImageView backgroundImageView,
                                     ImageViewLoader imageLoader, Balloon balloon) {
        // no tab background image
    }

    /**
     * The title text and the selected-tab indicator get the same color for this tab, since both
     * methods resolve to one value.
     */
    @Override
    public final int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_community) : campaign.getTabColor();
    }

    @Override
    public final int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_community) : campaign.getTabColor();
    }

    @Override
    public final String getTitle(Context context, Balloon balloon, CampaignContentItem campaign) {
        // With a campaign, the tab is titled with the campaign's label rather than the community
        // one.
        return campaign == null ? context.getString(R.string.community_feed_stream_label) : campaign.getTabLabel();
    }
}
