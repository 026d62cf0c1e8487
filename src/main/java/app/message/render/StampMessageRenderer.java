/*
 * Renders a stamp message, with the image loaded from the first compound body's stamp URL. The
 * current user's stamps go in the secondary container with the time. Other people's go in the
 * primary one with their display name and the time. The unused side is cleared so recycled rows
 * keep nothing stale. The image gets no placeholder, transformation or tap handler here. Pending
 * messages show a delivering label or a retry control by status.
 */
package app.message.render;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import ui.holder.ImageItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import app.feed.view.ViewAttacher;

public class StampMessageRenderer extends MessageRenderer {

    @Inject
    public StampMessageRenderer(final Context context) {
        // Rows use ImageItemHolder, and bindContent casts the tag to it.
        super(context, ImageItemHolder.class);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.message_stamp;
    }

    @Override
    protected final String getRenderName() {
        return "StampMessageRenderer";
    }

    @Override
    protected final void bindView(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        bindContent(index, row, tag, value);
    }

    @Override
    protected final void bindContent(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        // Without a first compound body or its attributes there is no stamp URL, so nothing is
        // bound, not even the base header.
        if (value.getFirstCompoundBody() == null || value.getFirstCompoundBody().getAttributes() == null) {
            return;
        }

        // The base fields are bound before the stamp views.
        super.bindContent(index, row, tag, value);

        ImageItemHolder holder = (ImageItemHolder) tag;

        // Same author rule as the base: getFrom, otherwise getSender.
        MixiPerson person = value.getFrom() != null ? value.getFrom() : value.getSender();
        boolean isMyself = person.getId().equals(getMyselfId());

        if (isMyself) {
            // Default display options: no placeholder or error image is set for stamps.
            getImageLoader().new DisplayOptions()
                    .load(
                            holder.secondaryImage,
                            value.getFirstCompoundBody().getAttributes().getStampUrl());
            holder.secondaryTitle.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.secondaryContainer.setVisibility(View.VISIBLE);

            // Clear the primary side so a recycled row from another author shows nothing there.
            holder.primaryTitle.setText(null);
            holder.primaryImage.setImageBitmap(null);
            holder.primarySubtitle.setText(null);
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.primaryTitle.setText(getTextFormatter().toSpanned(person.getDisplayName(), false));
            getImageLoader().new DisplayOptions()
                    .load(
                            holder.primaryImage,
                            value.getFirstCompoundBody().getAttributes().getStampUrl());
            holder.primarySubtitle.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.imageContainer.setVisibility(View.VISIBLE);

            // Clear the secondary side for the same reason.
            holder.secondaryImage.setImageBitmap(null);
            holder.secondaryTitle.setText(null);
            holder.secondaryContainer.setVisibility(View.GONE);
        }

        // Status 1 shows the delivering text in place of the time. Status 2 hides the time and
        // shows the subtitle, which retries on tap. Any other status, and every sent message,
        // shows the time and hides the subtitle.
        if (value instanceof MixiPreMessageV2) {
            switch (((MixiPreMessageV2) value).getStatus()) {
                case 1:
                    holder.secondarySubtitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setVisibility(View.VISIBLE);
                    holder.secondaryTitle.setText(R.string.message_pre_delivering);
                    break;

                case 2:
                    holder.secondarySubtitle.setVisibility(View.VISIBLE);
                    holder.secondaryTitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setText(null);
                    // The pending message itself is the Parcelable payload; type 0 makes the
                    // listener cast it back and pass it to notifyPreMessage.
                    holder.secondarySubtitle.setOnClickListener(new RendererClickListener(this, value, 0));
                    break;

                default:
                    holder.secondarySubtitle.setVisibility(View.GONE);
                    holder.secondaryTitle.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.secondaryTitle.setVisibility(View.VISIBLE);
            holder.secondarySubtitle.setVisibility(View.GONE);
        }
    }
}
