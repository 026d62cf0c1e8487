/*
 * Styles the swipe-jack ad tab from the active balloon's pager data: background image, highlight
 * color, title color and title. When the balloon or its pager is missing, the colors fall back to
 * the campaign tab color and the title to a swipe-jack label. The campaign argument is never read.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import jp.oblato.android.R;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

class SwipeJackResourceResolver extends ResourceResolver {
    @Override
    public final void loadBackground(FluffyImageView backgroundImageView, ImageViewLoader imageLoader, Balloon balloon) {
        // An image is loaded only when the balloon, its pager and the pager background are all
        // present; otherwise the view is left as the layout sets it.
        if (balloon != null
                && balloon.getPager() != null
                && balloon.getPager().getBackground() != null) {
            // Width is derived from height, and the view is made visible before the background URL
            // loads without cross-fade.
            backgroundImageView.setImageViewResizer(FluffyImageView.WIDTH_FROM_HEIGHT);
            backgroundImageView.setVisibility(View.VISIBLE);

            ImageViewLoader.DisplayOptions options = imageLoader.new DisplayOptions();
            options.setPlaceholderResId(0);
            options.setErrorResId(0);
            options.setCrossFade(false);
            options.load(backgroundImageView, balloon.getPager().getBackground().getUrl());
        }
    }

    @Override
    public final int getBackgroundColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        // This color feeds the selected-tab indicator, while getTitleColor supplies the text
        // color.
        return balloon != null && balloon.getPager() != null
                ? balloon.getPager().getHighlightColor()
                : ContextCompat.getColor(context, R.color.tab_campaign);
    }

    @Override
    public final int getTitleColor(Context context, Balloon balloon, CampaignContentItem campaign) {
        return balloon != null && balloon.getPager() != null
                ? balloon.getPager().getTitleColor()
                : ContextCompat.getColor(context, R.color.tab_campaign);
    }

    @Override
    public final String getTitle(Context context, Balloon balloon, CampaignContentItem campaign) {
        return balloon != null && balloon.getPager() != null
                ? balloon.getPager().getTitle()
                : context.getString(R.string.swipe_jack_stream_label);
    }
}
