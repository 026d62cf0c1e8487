/*
 * Renders one community feed-detail entry for a bulletin-board topic or comment into a link-card
 * row. The row has an avatar, name, date, body, images, a clickable overlay and an action button.
 * createHolder looks up the card views once, and onPostBindItem fills them on every bind after the
 * base renderer has run. The resolved feed type picks one of three layouts: topic, comment, or a
 * default placeholder. The static open* helpers take the item as their first argument only to
 * reach its activity. They run from the click listeners set during binding.
 */
package app.community.feeddetail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.feed.view.AdapterItem;
import app.ui.holder.FeedItemHolder;
import app.ui.holder.LinkCardHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.oblato.android.R;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.ExpandableTextUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class BbsFeedItem extends BaseFeedRenderer
{
    public BbsFeedItem()
    {
        // With no arguments the item renders in compact mode, the same as new BbsFeedItem(true).
        super(true);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.item_event_detail;
    }

    @Override
    protected final FeedItemHolder createHolder(View rootView)
    {
        // emblem and card_action_overlay may be missing from the layout, because the binding code
        // null-checks them. card_label, card_action and expanded_image_holder are used without a
        // check, so the layout must contain them.
        LinkCardHolder holder = new LinkCardHolder(rootView);
        holder.iconView2 = rootView.findViewById(R.id.emblem);
        holder.overlayLayout = rootView.findViewById(R.id.card_action_overlay);
        holder.labelView = rootView.findViewById(R.id.card_label);
        holder.actionButton = rootView.findViewById(R.id.card_action);
        holder.mediaView = rootView.findViewById(R.id.expanded_image_holder);
        return holder;
    }

    @Override
    protected final void onPostBindItem(final int position, AdapterItem.ItemViewHolder rawHolder, final
    MixiTypeFeedDetailApiEntry data)
    {
        // The base renderer binds first, so this method only overrides or adds to what it set.
        super.onPostBindItem(position, rawHolder, data);
        final LinkCardHolder holder = (LinkCardHolder) rawHolder;
        // Every branch below reads the topic title, so a row without BBS data is left as the base
        // renderer bound it. The overlay and action-button listeners at the end are not set
        // either.
        if (data.getBbs() == null) {
            return;
        }

        // A topic entry shows the topic owner. A comment entry shows the comment sender. Any other
        // type, or a comment type whose comment is null, falls through to the placeholder branch.
        if (data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS) {
            final ImageView emblem = holder.iconView2;
            final ImageView iconAvatar = holder.avatarView;
            if (emblem != null) {
                // The emblem is visible only for a topic in non-compact mode. Both other branches
                // hide it.
                emblem.setVisibility(compact ? View.GONE : View.VISIBLE);
            }

            // The fourth flag is true only in this topic branch. The comment and placeholder
            // branches pass false.
            holder.labelView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    true,
                    compact));

            final BbsInfo bbs = data.getBbs();
            // bbs is the same object checked at the top of the method, so this block always runs
            // in this branch.
            if (bbs != null) {
                // url stays null when the owner image URL is malformed, and load is still called.
                // The click listener below is still set.
                URL url = null;
                try {
                    // Only a malformed URL is caught here. The owner and profile-image getters are
                    // dereferenced directly.
                    final String uri = bbs.getOwner().getProfileImage().getUrl();
                    url = new URL(uri);
                } catch (MalformedURLException ignored) {
                    // do nothing
                }
                final ImageViewLoader loader = getImageLoader();
                final ImageViewLoader.DisplayOptions options = loader.new DisplayOptions();
                options.useAltPlaceholder();
                options.setErrorResId(R.drawable.default_avatar);
                // The error resource is the default avatar, the same drawable the placeholder
                // branch sets directly.
                options.load(iconAvatar, url);
                // The lambda captures this bind's data and bbs, so a tap opens the owner shown at
                // the time of binding.
                iconAvatar.setOnClickListener(v -> openOwnerProfile(BbsFeedItem.this, data, bbs));
                holder.nameView.setText(bbs.getOwner().getDisplayName());
                // A tap on the name forwards to the avatar, so the name opens whichever profile
                // listener the avatar holds at tap time.
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // The API timestamp is in seconds and Date takes milliseconds. For example, 1700
                // seconds becomes 1,700,000 ms.
                final String formatted = getDateStringHelper().format(new Date(TimeUnit.SECONDS.toMillis(bbs
                        .getCreateTimestamp())));
                holder.dateView.setText(formatted);
                ExpandableTextUtils.bindExpandableText(
                        getEmojiTextAdapter(), bbs.getBbsBody(), holder.bodyView, holder.countView);
            }

            // Topic images go to the same media view that the comment branch fills with comment
            // images.
            final List<BbsInfo.TopicImage> images = data.getBbs().getImages();
            holder.mediaView.setMixiImages(images);
        } else if (data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT && data.getComment() != null) {
            final ImageView emblem = holder.iconView2;
            if (emblem != null) {
                emblem.setVisibility(View.GONE);
            }

            holder.labelView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    false,
                    compact));

            final BbsComment comment = data.getComment();
            // This check always holds, because the branch condition already required a non-null
            // comment.
            if (comment != null) {
                // url stays null when the sender URL is malformed. As in the topic branch, load
                // is still called.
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
                // The lambda captures the comment of this bind, so the profile opened is that
                // comment's sender, within the community of the same entry.
                holder.avatarView.setOnClickListener(v -> openSenderProfile
                        (BbsFeedItem.this, data, comment));
                holder.nameView.setText(comment.getSender().getDisplayName());
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // This uses the same seconds-to-milliseconds conversion as the topic branch,
                // applied to the comment timestamp.
                final String formatted = getDateStringHelper().format(new Date(TimeUnit.SECONDS.toMillis(comment
                        .getTimestamp())));
                holder.dateView.setText(formatted);
                ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), comment
                        .getCommentBody(), holder.bodyView, holder.countView);
            }

            // The branch condition guarantees data.getComment() is non-null here.
            final List<BbsComment.CommentImage> images = data.getComment().getImages();
            holder.mediaView.setMixiImages(images);
        } else {
            final ImageView emblem = holder.iconView2;
            if (emblem != null) {
                emblem.setVisibility(View.GONE);
            }

            holder.labelView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    false,
                    compact));

            /* デフォルトのアバター表示 */
            final Resources resources = getContext().getResources();
            // Placeholder state: the default avatar, no name or date, a fixed "no body" string and
            // no images. The avatar is also made non-clickable.
            final Drawable defaultIcon = ResourcesCompat.getDrawable(resources, R
                    .drawable.default_avatar, null);
            holder.avatarView.setImageDrawable(defaultIcon);
            holder.avatarView.setClickable(false);
            holder.nameView.setText(null);
            holder.dateView.setText(null);
            holder.bodyView.setText(R.string.community_topic_no_body);
            holder.mediaView.setImageUris(null);
        }

        // The overlay is optional in the layout. When present, a tap on it opens the BBS page for
        // this entry.
        if (holder.overlayLayout != null) {
            holder.overlayLayout.setOnClickListener(v -> openBbsPage(BbsFeedItem.this, data));
        }

        // The action button is bound for every entry that has BBS data, whatever its feed type.
        holder.actionButton.setOnClickListener(v -> openReplyEnquete(BbsFeedItem.this, data));
    }

    /**
     * The link is built from the BBS type, community id and BBS id. Unlike the other two
     * renderers, this one does not call markFocusTop before routing.
     */
    public static void openBbsPage(
            BbsFeedItem that, MixiTypeFeedDetailApiEntry body)
    {
        final BbsLinkInfo info = new BbsLinkInfo(
                body.getBbs().getBbsType(),
                body.getBbs().getCommunityId(),
                body.getBbs().getBbsId());

        CommunityUrlRouter.openBbsLink(that.getActivity(), info);
    }

    public static void openReplyEnquete(
            BbsFeedItem that, MixiTypeFeedDetailApiEntry body)
    {
        // The topic id and community id are added as the id and comm_id query parameters.
        // Uri.Builder encodes their values, and the resulting URL is handed to LinkOpener. The
        // entry's community must be non-null here.
        final Uri.Builder builder = Uri.parse("https://community.example/reply_enquete.pl").buildUpon()
                .appendQueryParameter("id", body.getBbs().getBbsId())
                .appendQueryParameter("comm_id", body.getCommunity().getIdentity().getId());
        LinkOpener.openUrl(that.getActivity(), builder.build());
    }

    /**
     * The profile intent combines the entry's community id with the comment sender's id, tagged
     * with the COMMUNITY visitor source. It is started from the item's activity.
     */
    public static void openSenderProfile(BbsFeedItem that, MixiTypeFeedDetailApiEntry body,
                                         BbsComment
                                                 comment)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(),
                body.getCommunity().getIdentity().getId(),
                comment.getSender().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * This works the same as openSenderProfile, except that the profile shown is the topic
     * owner's.
     */
    public static void openOwnerProfile(BbsFeedItem that, MixiTypeFeedDetailApiEntry body,
                                        BbsInfo
                                                info)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(),
                body.getCommunity().getIdentity().getId(),
                info.getOwner().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * compact is passed to the base renderer. The emblem and title binding read it through the
     * inherited compact field.
     */
    public BbsFeedItem(boolean compact)
    {
        super(compact);
    }
}
