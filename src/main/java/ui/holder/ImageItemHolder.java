/*
 * Binds a row holding two image blocks, each a container with an image, a title and a subtitle, on
 * top of the base row's views. It looks up the bottom-aligned image and container IDs and, unlike
 * ImagePairItemHolder, leaves the images' resizer unset.
 */
package ui.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.R;

public class ImageItemHolder extends ListItemHolder {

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
        imageContainer = (RelativeLayout) view.findViewById(R.id.image_container_bottom_alignment);
        primaryImage = (FluffyImageView) view.findViewById(R.id.image_bottom_alignment);
        // The title and text IDs are shared with other holders; only the image and container IDs
        // carry the bottom-alignment suffix.
        primaryTitle = (TextView) view.findViewById(R.id.content_title);
        primarySubtitle = (TextView) view.findViewById(R.id.image_text);
        secondaryContainer = (RelativeLayout) view.findViewById(R.id.secondary_container_bottom_alignment);
        secondaryImage = (FluffyImageView) view.findViewById(R.id.secondary_image_bottom_alignment);
        secondaryTitle = (TextView) view.findViewById(R.id.secondary_title);
        secondarySubtitle = (TextView) view.findViewById(R.id.secondary_text);
    }
}
