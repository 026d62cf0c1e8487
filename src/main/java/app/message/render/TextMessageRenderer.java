/*
 * Binds a text message, which may carry an inline photo, into a shared holder that has two sets of
 * views: one for messages the current user sent and one for other people's messages. bindContent
 * picks the set by comparing the sender id with getMyselfId, and clears both sets so a recycled
 * row keeps nothing from its last message. It then joins the text parts, loads any photo part, and
 * linkifies the body. Pending messages (MixiPreMessageV2) show a sending label or a retry control,
 * depending on their status.
 */
package app.message.render;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.inject.Inject;

import app.feed.view.ViewAttacher;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import ui.holder.ExtendedItemHolder;

/**
 * テキストメッセージをレンダリングするRenderer。
 */
public class TextMessageRenderer extends MessageRenderer {

    @Inject
    public TextMessageRenderer(Context context) {
        super(context, ExtendedItemHolder.class);
    }

    @Override
        protected final int getLayoutResId() {
        return R.layout.message_rendering_text;
    }

    @Override
    protected final String getRenderName() {
        return "TextMessageRenderer";
    }

    @Override
    protected final void bindView(int position, @NonNull View view, @NonNull ViewAttacher viewHolder, @NonNull MixiMessageV2 item) {
        // Binding goes entirely through bindContent, which first runs the parent's bindContent.
        bindContent(position, view, viewHolder, item);
    }

    /**
     * Holds the side-specific views picked once in bindContent, so the rest of the code fills one
     * set without checking isFromSelf again.
     */
    static final class MessageItemViews {
        /** 自分が送信したメッセージかどうか。 */
        public boolean                  isFromSelf;
        /** 本文に直接画像を載せていた場合にアタッチするView。 */
        public FluffyImageView photoView;
        /** 本文を含むView。 */
        public TextView                 bodyView;
        /** 日付を含むView。 */
        public TextView                 timeView;
        /** 送信者名を表示するView。 */
        public TextView                 nameView;
        /** コンテナに相当するView。自分の送信したメッセージか否かで変わることがある。 */
        public View                     containerView;
    }

    @Override
    protected final void bindContent(int position, @NonNull View view, @NonNull ViewAttacher viewHolder, @NonNull MixiMessageV2 message) {
        super.bindContent(position, view, viewHolder, message);

        final ExtendedItemHolder holder = (ExtendedItemHolder) viewHolder;
        // Uses getFrom() when present and falls back to getSender(). The sender must have a
        // non-null id, because equals is called on it.
        final MixiPerson sender = (message.getFrom() != null) ? message.getFrom() : message.getSender();
        final boolean isFromSelf = sender.getId().equals(getMyselfId());

        final MessageItemViews items = new MessageItemViews();
        items.isFromSelf = isFromSelf;
        items.nameView = holder.textOne;
        // Own messages use actionLayout, ownBodyView, textTwo and secondaryImage; other people's
        // messages use divider, subtitleView2, statusView and primaryImage.
        items.containerView = isFromSelf ? holder.actionLayout : holder.divider;
        items.bodyView = isFromSelf ? holder.ownBodyView: holder.subtitleView2;
        items.timeView= isFromSelf ? holder.textTwo: holder.statusView;
        items.photoView = isFromSelf ? holder.secondaryImage: holder.primaryImage;

        // Both sides are hidden and cleared before the chosen side is filled. Otherwise a recycled
        // holder could show the other side's text, image or click handlers from a previous
        // message.
        holder.actionLayout.setVisibility(View.GONE);
        holder.ownBodyView.setText(null);
        holder.textTwo.setText(null);
        holder.textThree.setText(null);

        holder.secondaryImage.setVisibility(View.GONE);
        holder.secondaryImage.setOnClickListener(null);
        holder.secondaryImage.setOnLongClickListener(null);
        holder.divider.setVisibility(View.GONE);
        holder.subtitleView2.setText(null);
        holder.textOne.setText(null);
        holder.statusView.setText(null);

        holder.primaryImage.setVisibility(View.GONE);
        holder.primaryImage.setOnClickListener(null);
        holder.primaryImage.setOnLongClickListener(null);

        final StringBuilder builder = new StringBuilder();
        // A part counts as a photo only if its type is PHOTO and it has attributes. Every other
        // part, including a photo without attributes, adds its text to the body. With several
        // photos, the one photoView ends up with the last photo and its listeners.
        for (final MessageCompoundBody body : message.getCompoundBodies()) {
            if (body.getAttributes() != null && body.getType() == MessageCompoundBody.MessageType.PHOTO) {
                items.photoView.setVisibility(View.VISIBLE);

                final ImageViewLoader loader = getImageLoader();
                final ImageViewLoader.DisplayOptions options = loader.new DisplayOptions();
                options.setTransformation(new RoundedCornerTransform(items.photoView.getContext()));
                options.load(items.photoView, body.getAttributes().getLargePhotoImageUrl());

                items.photoView.setOnClickListener(new CompoundImageClickListener(TextMessageRenderer.this, message, body, items));
                items.photoView.setOnLongClickListener(new SwitchLongClickListener(TextMessageRenderer.this, message, 1));
            } else {
                builder.append(body.getText());
            }
        }

        // 本文に画像が含まれていた場合は、本文末尾の改行を取り除く
        if (items.photoView.getVisibility() == View.VISIBLE) {
            final String bodyText = builder.toString();

            final StringBuilder s = new StringBuilder(bodyText);
            while (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                s.deleteCharAt(s.length() - 1);
            }
            final CharSequence body = getTextFormatter().toSpanned(s.toString(), false);
            items.bodyView.setText(body);
        } else {
            items.bodyView.setText(getTextFormatter().toSpanned(builder.toString(), false));
        }
        // If linkify throws an IndexOutOfBoundsException, the body is still shown without links,
        // and the text that caused the error is sent to Crashlytics.
        try {
            LinkifyUtil.linkify(getActivity(), items.bodyView, 3, MixiAnalyticFrom.MESSAGE_DETAIL, null);
        } catch (IndexOutOfBoundsException e) {
            // 発生時の本文を記録する
            final String logMessage = "TextMessageRenderer IndexOutOfBoundsException for message content: " + items.bodyView.getText();
            FirebaseCrashlytics.getInstance().recordException(new LogException(logMessage));
        }
        // Own messages show no sender name.
        items.nameView.setText(items.isFromSelf ? null : getTextFormatter().toSpanned(sender.getDisplayName(), false));
        items.timeView.setText(DateFormatter.formatDate(message.getCreatedAt()));
        // Shows only the chosen side's container; the other side stays hidden from the reset
        // above.
        items.containerView.setVisibility(View.VISIBLE);

        if (message instanceof MixiPreMessageV2) {
            switch (((MixiPreMessageV2) message).getStatus()) {
                // Status 1 means sending. textTwo is the own-side time view, so the sending label
                // takes the place of the time.
                case 1:
                    // 送信中
                    holder.textThree.setVisibility(View.GONE);
                    holder.textTwo.setVisibility(View.VISIBLE);
                    holder.textTwo.setText(R.string.message_sending);
                    break;
                // Status 2 means sending failed. The time is hidden, and tapping textThree fires a
                // SwitchClickListener for this message.
                case 2:
                    // 送信失敗
                    holder.textThree.setVisibility(View.VISIBLE);
                    holder.textTwo.setVisibility(View.GONE);
                    holder.textTwo.setText(null);
                    holder.textThree.setOnClickListener(new SwitchClickListener(TextMessageRenderer.this, message, 1));
                    break;
                // Any other status keeps the time visible and hides textThree without changing its
                // text.
                default:
                    // 未定義
                    holder.textThree.setVisibility(View.GONE);
                    holder.textTwo.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Messages that are not pending always show textTwo and hide the retry view.
            holder.textTwo.setVisibility(View.VISIBLE);
            holder.textThree.setVisibility(View.GONE);
        }
    }

}
