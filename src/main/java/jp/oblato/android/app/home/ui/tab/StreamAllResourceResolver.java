/*
 * Gives the all-stream tab a fixed look: its colors and timeline label come from resources alone,
 * and the balloon and campaign arguments are ignored, so, unlike the campaign, community and news
 * tabs, it keeps its own style during a campaign. No background image is loaded.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.oblato.android.R;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

final class StreamAllResourceResolver extends ResourceResolver {
    @Override
    public final void loadBackground(FluffyImageView backgroundImageView, ImageViewLoader imageLoader, Balloon balloon) {

    }

    /**
     * The background and title colors are the same resource.
     */
    @Override
    public final int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return ContextCompat.getColor(context, R.color.tab_stream_all);
    }

    @Override
    public final int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return ContextCompat.getColor(context, R.color.tab_stream_all);
    }

    @Override
    public final String getTitle(Context context, Balloon balloon, CampaignContentItem campaign) {
        return context.getString(R.string.timeline_stream_label);
    }

    public StreamAllResourceResolver() {
    }
}
