/*
 * Holds the single media layout of a media-only card, alongside the inherited feed views.
 */
package app.ui.holder;

import android.view.View;

import jp.oblato.android.common.widget.FluffyImageLayout;

public final class MediaOnlyHolder extends FeedItemHolder {
    public FluffyImageLayout mediaView;
    public MediaOnlyHolder(View itemView) {
        super(itemView);
    }
}
