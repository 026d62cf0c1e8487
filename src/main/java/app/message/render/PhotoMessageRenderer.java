/*
 * Renders a photo message on one of two sides. The current user's photos go in the secondary
 * container, other people's in the primary one with their display name, and the unused side is
 * cleared so a recycled row keeps nothing stale. Images load from the first compound body's large
 * photo URL with rounded corners. Taps and long presses go through the listener classes back into
 * openLargeImage and showActionDialog. Pending messages also show a delivering label or a retry
 * control, chosen by status.
 */
package app.message.render;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import ui.holder.ImagePairItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import app.feed.view.ViewAttacher;

public class PhotoMessageRenderer extends MessageRenderer {

    @Inject
    public PhotoMessageRenderer(final Context context) {
        // Rows use ImagePairItemHolder, and bindContent casts the tag to it.
        super(context, ImagePairItemHolder.class);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.message_photo;
    }

    @Override
    protected final String getRenderName() {
        return "PhotoMessageRenderer";
    }

    /**
     * Same delegation as the base; every row goes to bindContent.
     */
    @Override
    protected final void bindView(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        bindContent(index, row, tag, value);
    }

    @Override
    protected final void bindContent(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        // Without a first compound body or its attributes there is no image URL, so the whole bind
        // is skipped, the base header and avatar included.
        if (value.getFirstCompoundBody() == null || value.getFirstCompoundBody().getAttributes() == null) {
            return;
        }

        // The base fields are bound first; the photo views follow.
        super.bindContent(index, row, tag, value);

        ImagePairItemHolder holder = (ImagePairItemHolder) tag;

        // Same author rule as the base: getFrom, otherwise getSender.
        MixiPerson person = value.getFrom() != null ? value.getFrom() : value.getSender();
        boolean isMyself = person.getId().equals(getMyselfId());

        if (isMyself) {
            ImageViewLoader imageLoader = getImageLoader();
            ImageViewLoader.DisplayOptions request = imageLoader.new DisplayOptions();
            request.setPlaceholderResId(R.drawable.photo_thumbnail_error);
            // The transformation uses the image view's context to read its reference dimensions.
            request.setTransformation(new RoundedCornerTransform(holder.secondaryImage.getContext()));
            request.load(
                    holder.secondaryImage,
                    value.getFirstCompoundBody().getAttributes().getLargePhotoImageUrl());
            // While the message is pending, tap and long-press handling on the image is removed
            // and disabled. A sent message opens the viewer on tap and, through
            // SwitchLongClickListener type 0, the options dialog on long press.
            if (value instanceof MixiPreMessageV2) {
                holder.secondaryImage.setOnClickListener(null);
                holder.secondaryImage.setOnLongClickListener(null);
                holder.secondaryImage.setClickable(false);
                holder.secondaryImage.setLongClickable(false);
            } else {
                holder.secondaryImage.setOnClickListener(new LargeImageClickListener(this, value));
                holder.secondaryImage.setOnLongClickListener(new SwitchLongClickListener(this, value, 0));
            }
            holder.secondaryTitle.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.secondaryContainer.setVisibility(View.VISIBLE);

            // Clear the other side's text, image and handlers so a recycled row from another
            // author carries nothing over.
            holder.primaryTitle.setText(null);
            holder.primaryImage.setImageBitmap(null);
            holder.primarySubtitle.setText(null);
            holder.primaryImage.setOnClickListener(null);
            holder.primaryImage.setOnLongClickListener(null);
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.primaryTitle.setText(getTextFormatter().toSpanned(person.getDisplayName(), false));

            ImageViewLoader imageLoader = getImageLoader();
            ImageViewLoader.DisplayOptions request = imageLoader.new DisplayOptions();
            request.setPlaceholderResId(R.drawable.photo_thumbnail_error);
            request.setTransformation(new RoundedCornerTransform(holder.primaryImage.getContext()));
            request.load(
                    holder.primaryImage,
                    value.getFirstCompoundBody().getAttributes().getLargePhotoImageUrl());
            // Type 0 reaches the branch of openLargeImage that adds the message and thread ids to
            // the intent.
            holder.primaryImage.setOnClickListener(new SwitchClickListener(this, value, 0));
            holder.primaryImage.setOnLongClickListener(new ShowActionLongClickListener(this, value));
            holder.primarySubtitle.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.imageContainer.setVisibility(View.VISIBLE);

            holder.secondaryImage.setImageBitmap(null);
            holder.secondaryTitle.setText(null);
            holder.secondaryImage.setOnClickListener(null);
            holder.secondaryImage.setOnLongClickListener(null);
            holder.secondaryContainer.setVisibility(View.GONE);
        }

        // Status 1 replaces the title with the delivering text. Status 2 hides the title and shows
        // the subtitle, whose tap goes to notifyPreMessage through PreMessageClickListener. Any
        // other status, and every sent message, shows the title and hides the subtitle.
        if (value instanceof MixiPreMessageV2) {
            switch (((MixiPreMessageV2) value).getStatus()) {
                default:
                    holder.secondarySubtitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.secondarySubtitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setVisibility(View.VISIBLE);
                    holder.secondaryTitle.setText(R.string.message_pre_delivering);
                    break;

                case 2:
                    holder.secondarySubtitle.setVisibility(View.VISIBLE);
                    holder.secondaryTitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setText(null);
                    holder.secondarySubtitle.setOnClickListener(new PreMessageClickListener(this, value));
                    break;
            }
        } else {
            holder.secondaryTitle.setVisibility(View.VISIBLE);
            holder.secondarySubtitle.setVisibility(View.GONE);
        }
    }
}
