/*
 * Supplies the CAMPAIGN tab's colors and title, preferring the active campaign's own tab color and
 * label and falling back to app resources when no campaign is given; it never draws a background
 * image.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.oblato.android.R;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

class CampaignResourceResolver extends ResourceResolver {
    @Override
    public final void loadBackground(FluffyImageView backgroundImageView,
                                     ImageViewLoader imageLoader, Balloon balloon) {
    }

    @Override
    public final int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        // Background and title share one color: the campaign's tab color, else the tab_campaign
        // resource. initTabs adds the CAMPAIGN tab only when a campaign exists, so there the
        // campaign branch is taken.
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_campaign) : campaign.getTabColor();
    }

    @Override
    public final int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_campaign) : campaign.getTabColor();
    }

    @Override
    public final String getTitle(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? context.getString(R.string.campaign_stream_label) : campaign.getTabLabel();
    }
}
