/*
 * Holds the view references for an album card, adding a thumbnail, a media layout and a caption to
 * the shared feed views; this constructor runs only the base lookups and does not assign these
 * three fields.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageLayout;

public final class AlbumCardHolder extends FeedItemHolder {
    public ImageView thumbnail;
    public FluffyImageLayout mediaView;
    public TextView captionView;
    public AlbumCardHolder(View itemView) {
        super(itemView);
    }
}
