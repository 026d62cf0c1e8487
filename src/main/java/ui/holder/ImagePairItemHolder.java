/*
 * Binds a row with two image blocks, each made of a container, an image, a title and a subtitle,
 * after the base row's shared views. Both images get the HEIGHT_FROM_WIDTH resizer as soon as they
 * are found.
 */
package ui.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.R;

public class ImagePairItemHolder extends ListItemHolder {

    public RelativeLayout imageContainer;

    public FluffyImageView primaryImage;

    public TextView primaryTitle;

    public TextView primarySubtitle;

    public RelativeLayout secondaryContainer;

    public FluffyImageView secondaryImage;

    public TextView secondaryTitle;

    public TextView secondarySubtitle;

    @Override
    public final void attachView(View view) {
        super.attachView(view);
        imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        primaryImage = (FluffyImageView) view.findViewById(R.id.image);
        // Calling the resizer here requires the layout to contain R.id.image; a missing view would
        // leave primaryImage null and throw.
        primaryImage.setImageViewResizer(FluffyImageView.HEIGHT_FROM_WIDTH);
        primaryTitle = (TextView) view.findViewById(R.id.content_title);
        primarySubtitle = (TextView) view.findViewById(R.id.image_text);
        secondaryContainer = (RelativeLayout) view.findViewById(R.id.secondary_container);
        secondaryImage = (FluffyImageView) view.findViewById(R.id.secondary_image);
        secondaryImage.setImageViewResizer(FluffyImageView.HEIGHT_FROM_WIDTH);
        secondaryTitle = (TextView) view.findViewById(R.id.secondary_title);
        secondarySubtitle = (TextView) view.findViewById(R.id.secondary_text);
    }
}
