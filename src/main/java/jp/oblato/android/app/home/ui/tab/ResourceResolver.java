/*
 * Defines how a tab kind gets its look: a background image hook, a background color, a title color
 * and a title, each given the active swipe-jack balloon and campaign, either of which may be null.
 * Each HomeViewPagerIdentifier holds one instance, which initTabs queries once per tab.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;

import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

public abstract class ResourceResolver {
    public abstract void loadBackground(FluffyImageView backgroundImageView, ImageViewLoader imageLoader, Balloon balloon);

    public abstract int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign);

    public abstract int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign);

    public abstract String getTitle(Context context, Balloon balloon, CampaignContentItem campaign);
}
