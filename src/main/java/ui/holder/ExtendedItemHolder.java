/*
 * Extends the base list row with a title, body text, a status label, a primary and a secondary
 * image, and an action area, binding each to its view by ID when attachView runs. Both images are
 * set to derive their height from their width.
 */
package ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.R;

public class ExtendedItemHolder extends ListItemHolder {

    public View divider;

    public TextView titleView3;

    public TextView subtitleView2;

    public TextView statusView;

    public FluffyImageView primaryImage;

    public LinearLayout actionLayout;

    public TextView textOne;

    /** The body text of a row written by the viewer (the own-side counterpart of subtitleView2). */
    public TextView ownBodyView;

    public TextView textTwo;

    public TextView textThree;

    public FluffyImageView secondaryImage;

    @Override
    public final void attachView(View view) {
        // The base class binds the shared header, footer and progress views first.
        super.attachView(view);
        divider = view.findViewById(R.id.content_divider);
        titleView3 = (TextView) view.findViewById(R.id.content_title);
        subtitleView2 = (TextView) view.findViewById(R.id.text_one);
        statusView = (TextView) view.findViewById(R.id.image_text);
        primaryImage = (FluffyImageView) view.findViewById(R.id.image);
        // The images are used without a null check, so the inflated layout has to contain
        // R.id.image and R.id.secondary_image or attachView throws a NullPointerException.
        primaryImage.setImageViewResizer(FluffyImageView.HEIGHT_FROM_WIDTH);
        actionLayout = (LinearLayout) view.findViewById(R.id.header_text_layout);
        textOne = (TextView) view.findViewById(R.id.action_text_one);
        ownBodyView = (TextView) view.findViewById(R.id.body_text);
        textTwo = (TextView) view.findViewById(R.id.secondary_title);
        textThree = (TextView) view.findViewById(R.id.secondary_text);
        secondaryImage = (FluffyImageView) view.findViewById(R.id.secondary_image);
        secondaryImage.setImageViewResizer(FluffyImageView.HEIGHT_FROM_WIDTH);
    }
}
