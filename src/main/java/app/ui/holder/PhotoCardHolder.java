/*
 * Holds the view references for a photo card: a content layout, an image layout, a caption and a
 * thumbnail, on top of the shared feed views.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.compatibility.android.widget.TextViewCompat;

public final class PhotoCardHolder extends FeedItemHolder {
    public LinearLayout contentLayout;
    public FluffyImageLayout fluffyImage;
    public TextViewCompat captionView;
    public ImageView thumbnail;
    public PhotoCardHolder(View itemView) {
        super(itemView);
    }
}
