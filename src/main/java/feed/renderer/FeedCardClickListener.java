/*
 * Click listener for a whole feed card. It holds the renderer and the entity bound to that card,
 * and on click passes that entity to the renderer's onCardClick, so each bind gets a listener tied
 * to its own item.
 */
package feed.renderer;

import android.view.View;

import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

public final class FeedCardClickListener implements View.OnClickListener {
    public final PelveTraFeedRenderer renderer;
    public final PelveTraFeedEntity item;

    public FeedCardClickListener(PelveTraFeedRenderer pelveTraFeedRenderer, PelveTraFeedEntity pelveTraFeedEntity) {
        this.renderer = pelveTraFeedRenderer;
        this.item = pelveTraFeedEntity;
    }

    @Override
    public final void onClick(View view) {
        this.renderer.onCardClick(this.item);
    }
}
