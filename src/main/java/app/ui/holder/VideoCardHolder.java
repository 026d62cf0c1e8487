/*
 * Holds the view references for a video card: a preview image, a count label, an icon, a footer, a
 * player frame, a cover image and a duration, on top of the shared feed views.
 */
package app.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageLayout;

public final class VideoCardHolder extends FeedItemHolder {
    public FluffyImageLayout previewImage;
    public TextView countLabel;
    public ImageView iconView3;
    public View footerView;

    public FrameLayout playerFrame;
    public FluffyImageLayout coverImage;
    public TextView durationView;
    public VideoCardHolder(View itemView) {
        super(itemView);
    }
}
