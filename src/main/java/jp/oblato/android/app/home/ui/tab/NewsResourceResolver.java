/*
 * Supplies the news tab's look: with an active campaign it uses the campaign's tab color and
 * label, so this tab is restyled to match the campaign; otherwise it uses the news color and label
 * resources. No background image is loaded.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.oblato.android.R;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

class NewsResourceResolver extends ResourceResolver {
    @Override
    public final void loadBackground(FluffyImageView backgroundImageView,
                                     ImageViewLoader imageLoader, Balloon balloon) {
    }

    /**
     * One color serves both the selected-tab indicator and the title text of this tab.
     */
    @Override
    public final int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_news) : campaign.getTabColor();
    }

    @Override
    public final int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? ContextCompat.getColor(context, R.color.tab_news) : campaign.getTabColor();
    }

    @Override
    public final String getTitle(Context context, Balloon balloon, CampaignContentItem campaign) {
        return campaign == null ? context.getString(R.string.news_stream_label) : campaign.getTabLabel();
    }
}
