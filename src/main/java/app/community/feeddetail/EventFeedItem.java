/*
 * Renders one community feed-detail entry for an event topic or comment into an event card. The
 * card shows a two-line start date, a cover image, owner or sender details, a body and a preview
 * image strip. createHolder maps the layout views into a VideoCardHolder. onPostBindItem first
 * binds parts shared by every type: the emblem, the title and the start date taken from the
 * entry's EventInfo. It then branches on the resolved feed type for the topic, comment and
 * placeholder layouts. A tap on the player frame opens the BBS page with top focus requested. The
 * profile helpers use the CommunityInfo captured during binding.
 */
package app.community.feeddetail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.feed.view.AdapterItem;
import app.ui.holder.FeedItemHolder;
import app.ui.holder.VideoCardHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.oblato.android.R;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.ExpandableTextUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class EventFeedItem extends BaseFeedRenderer
{
    public EventFeedItem()
    {
        // With no arguments the item renders in compact mode, the same as new EventFeedItem(true).
        super(true);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.item_event_event_detail;
    }

    @Override
    protected final FeedItemHolder createHolder(View rootView)
    {
        VideoCardHolder holder = new VideoCardHolder(rootView);
        // The holder fields are filled from this layout's ids. The emblem is the only one
        // null-checked during binding.
        holder.iconView3 = rootView.findViewById(R.id.emblem);
        holder.playerFrame = rootView.findViewById(R.id.player_frame);
        holder.coverImage = rootView.findViewById(R.id.event_cover_image);
        holder.durationView = rootView.findViewById(R.id.duration_label);
        holder.countLabel = rootView.findViewById(R.id.expanding_label);
        holder.footerView = rootView.findViewById(R.id.card_footer);
        holder.previewImage = rootView.findViewById(R.id.expanded_image_holder);
        return holder;
    }

    @Override
    protected final void onPostBindItem(
            int position, AdapterItem.ItemViewHolder rawHolder, MixiTypeFeedDetailApiEntry data)
    {
        // The base renderer binds first, so this method only overrides or adds to what it set.
        super.onPostBindItem(position, rawHolder, data);
        VideoCardHolder holder = (VideoCardHolder) rawHolder;
        // Without BBS data nothing below runs, including the date formatting and the player-frame
        // listener.
        if (data.getBbs() == null) {
            return;
        }

        // This is true only for a topic with at least one image, which is the case that shows a
        // cover. It is passed as the third title flag, and getImages() must be non-null to
        // evaluate it. For example, a topic with two images gives true, and a comment entry gives
        // false.
        final boolean createBbsWithCover = data.getResolvedFeedType() ==
                MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS &&
                !data.getBbs().getImages().isEmpty();
        final boolean topic = data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS;

        final ImageView emblem = holder.iconView3;
        if (emblem != null) {
            // The emblem is shown only for a topic in non-compact mode, the same rule as the other
            // renderers.
            emblem.setVisibility(topic && !compact
                    ? View.VISIBLE : View.GONE);
        }

        holder.countLabel.setText(ExpandableTextUtils.buildNameText(
                getActivity(),
                data.getBbs().getBbsTitle(),
                createBbsWithCover,
                topic,
                compact));

        // The cast requires the BBS object of every entry bound here to be an EventInfo. Otherwise
        // a ClassCastException is thrown.
        EventInfo info = (EventInfo) data.getBbs();
        // The start date is in seconds and is converted to milliseconds. The ':' in the pattern
        // only marks where to split the text into two lines. For example, month 3 and day 5 give
        // "3:5 (" plus the Japanese weekday and ")", which becomes line1 "3" and line2 "5 (…)".
        final Date date = new Date(TimeUnit.SECONDS.toMillis(info.getStartDate()));
        final SimpleDateFormat format = new SimpleDateFormat("M:d (E)", Locale.JAPAN);
        final String formatted = format.format(date);
        final String[] splitted = formatted.split(":", 0);
        // The pattern always emits a colon, so the null fallback covers only a result without one.
        if (splitted.length > 1) {
            final String line1 = splitted[0];
            final String line2 = splitted[1];
            final int largeTextSize = getActivity().getResources().getDimensionPixelSize(R
                    .dimen.event_list_date_text_size_large);
            final int smallTextSize = getActivity().getResources().getDimensionPixelSize(R
                    .dimen.event_list_date_text_size_small);
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            // Each span covers exactly the text just appended: start is taken before the append,
            // and builder.length() after it. The month is large and bold, while the day and
            // weekday after the newline are small.
            int start = builder.length();
            builder.append(line1);
            builder.setSpan(new AbsoluteSizeSpan(largeTextSize), start, builder.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            start = builder.length();
            builder.append(line2);
            builder.setSpan(new AbsoluteSizeSpan(smallTextSize), start, builder.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // The duration label is reused here to show the two-line start date.
            holder.durationView.setText(builder);
        } else {
            holder.durationView.setText(null);
        }

        final boolean isReplyForm = data.getResolvedFeedType() ==
                MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT;

        if (data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS) {
            final BbsInfo bbs = data.getBbs();
            final CommunityInfo community = data.getCommunity();
            // bbs is non-null after the early return, so only a missing community skips the topic
            // details. In that case this bind changes none of them.
            if (bbs != null && community != null) {
                // 特例でスレッドの場合は上部の区切り線は出さない
                holder.headerDivider.setVisibility(View.INVISIBLE);

                URL url = null;
                try {
                    final String uri = bbs.getOwner().getProfileImage().getUrl();
                    url = new URL(uri);
                } catch (MalformedURLException ignored) {
                    // no image
                }
                final ImageViewLoader loader = getImageLoader();
                final ImageViewLoader.DisplayOptions options = loader.new DisplayOptions();
                options.useAltPlaceholder();
                options.setErrorResId(R.drawable.default_avatar);
                options.load(holder.avatarView, url);
                holder.avatarView.setOnClickListener(v -> openOwnerProfile(this, community, bbs));
                holder.nameView.setText(bbs.getOwner().getDisplayName());
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // The creation timestamp is in seconds and is converted to milliseconds for the
                // post date.
                final long unixTime = TimeUnit.SECONDS.toMillis(bbs.getCreateTimestamp());
                final String postDate = getDateStringHelper().format(new Date(unixTime));
                holder.dateView.setText(postDate);

                ExpandableTextUtils.bindExpandableText(
                        getEmojiTextAdapter(), bbs.getBbsBody(), holder.bodyView, holder.countView);
                // A topic never uses the preview strip, which is cleared. Its first image is shown
                // as the cover instead.
                holder.previewImage.setImageUris(null);

                // With no images, the footer background is removed (resource 0) and the cover is
                // cleared and hidden. Otherwise the gradient is drawn behind the footer over the
                // visible cover.
                if (bbs.getImages().isEmpty()) {
                    holder.footerView.setBackgroundResource(0);
                    holder.coverImage.setImageUris(null);
                    holder.coverImage.setVisibility(View.GONE);
                } else {
                    holder.footerView.setBackgroundResource(R.drawable.card_bg_gradient_cover_event_detail);
                    holder.coverImage.setVisibility(View.VISIBLE);
                    // Only the first image is used, via its large-image path. The isEmpty check
                    // above guarantees that index 0 exists.
                    holder.coverImage.setImageUri(bbs.getImages().get(0).getLargeImage().getPath());
                }
            }
        } else if (isReplyForm && data.getComment() != null) {
            // The branch condition guarantees a non-null comment, so only a missing community
            // skips this block.
            final BbsComment comment = data.getComment();
            final CommunityInfo community = data.getCommunity();
            if (comment != null && community != null) {
                URL url = null;
                try {
                    final String uri = comment.getSender().getProfileImage().getUrl();
                    url = new URL(uri);
                } catch (MalformedURLException ignored) {
                    // no image
                }
                final ImageViewLoader loader = getImageLoader();
                final ImageViewLoader.DisplayOptions options = loader.new DisplayOptions();
                options.useAltPlaceholder();
                options.setErrorResId(R.drawable.default_avatar);
                options.load(holder.avatarView, url);
                // The lambda captures community and comment, so the sender profile opened matches
                // this bind.
                holder.avatarView.setOnClickListener(v -> openSenderProfile(this, community, comment));
                holder.nameView.setText(comment.getSender().getDisplayName());
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // The comment timestamp is in seconds and is converted to milliseconds.
                final long unixTime = TimeUnit.SECONDS.toMillis(
                        comment.getTimestamp());
                final String postDate = getDateStringHelper().format(new Date(unixTime));
                holder.dateView.setText(postDate);
                ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), comment
                        .getCommentBody(), holder.bodyView, holder.countView);

                // A comment never shows a cover. The cover and footer gradient are cleared, and
                // the comment's images go to the preview strip.
                holder.coverImage.setImageUris(null);
                holder.coverImage.setVisibility(View.GONE);
                holder.footerView.setBackgroundResource(0);

                holder.previewImage.setMixiImages(comment.getImages());
            }
        } else {
            /* デフォルトのアバター表示 */
            final Resources resources = getContext().getResources();
            // Placeholder state: the default avatar, no name or date, a fixed "no body" string, no
            // cover, no gradient and no preview images.
            final Drawable defaultIcon = ResourcesCompat.getDrawable(resources, R
                    .drawable.default_avatar, null);
            holder.avatarView.setImageDrawable(defaultIcon);
            holder.avatarView.setClickable(false);
            holder.nameView.setText(null);
            holder.dateView.setText(null);
            holder.bodyView.setText(R.string.community_topic_no_body);

            holder.coverImage.setImageUris(null);
            holder.coverImage.setVisibility(View.GONE);
            holder.footerView.setBackgroundResource(0);

            holder.previewImage.setImageUris(null);
        }

        // The player frame is the card's tap target for opening the BBS page in every branch.
        holder.playerFrame.setOnClickListener(v -> openBbsPage(this, data));
    }

    /**
     * The profile intent combines the community id with the topic owner's id under the COMMUNITY
     * visitor source.
     */
    public static void openOwnerProfile(EventFeedItem that, CommunityInfo info, BbsInfo bbs)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(),
                info.getIdentity().getId(),
                bbs.getOwner().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * This works the same as openOwnerProfile, except that the profile shown is the comment
     * sender's.
     */
    public static void openSenderProfile(EventFeedItem that, CommunityInfo info, BbsComment comment)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(), info.getIdentity().getId(),
                comment.getSender().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * The link is built from the BBS type, community id and BBS id, with top focus requested
     * before routing.
     */
    public static void openBbsPage(
            EventFeedItem that, MixiTypeFeedDetailApiEntry body)
    {
        final BbsLinkInfo info = new BbsLinkInfo(
                body.getBbs().getBbsType(),
                body.getBbs().getCommunityId(),
                body.getBbs().getBbsId());
        info.markFocusTop();
        CommunityUrlRouter.openBbsLink(that.getActivity(), info);
    }

    /**
     * compact is passed to the base renderer and is read through the inherited compact field.
     */
    public EventFeedItem(boolean compact)
    {
        super(compact);
    }
}
