/*
 * Holds the view references for a link card: media, an overlay layout, a second icon, a label and
 * an action button, on top of the shared feed views.
 */
package app.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageLayout;

public final class LinkCardHolder extends FeedItemHolder {
    public FluffyImageLayout mediaView;
    public RelativeLayout overlayLayout;
    public ImageView iconView2;
    public TextView labelView;
    public Button actionButton;
    public LinkCardHolder(View itemView) {
        super(itemView);
    }
}
