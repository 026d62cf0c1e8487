/*
 * Renders one community feed-detail entry for a BBS topic or comment into an image-card row. The
 * card has a caption, thumbnail emblem, avatar, name, date, body and an image strip. createHolder
 * maps the layout views into an AlbumCardHolder, and onPostBindItem fills them on each bind after
 * the base renderer. The resolved feed type picks between the topic, comment and placeholder
 * layouts. The profile helpers receive the CommunityInfo captured at bind time rather than
 * re-reading it from the entry. Tapping the caption opens the BBS page with top focus requested.
 */
package app.community.feeddetail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.feed.view.AdapterItem;
import app.ui.holder.AlbumCardHolder;
import app.ui.holder.FeedItemHolder;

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
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class CommunityBbsFeedItem extends BaseFeedRenderer
{
    public CommunityBbsFeedItem()
    {
        // With no arguments the item renders in compact mode, the same as new
        // CommunityBbsFeedItem(true).
        super(true);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.item_event_imagecard_detail;
    }

    @Override
    protected final FeedItemHolder createHolder(View rootView)
    {
        AlbumCardHolder holder = new AlbumCardHolder(rootView);
        // The emblem view is stored in the holder's thumbnail field. That field is the one
        // null-checked as the emblem below.
        holder.thumbnail = rootView.findViewById(R.id.emblem);
        holder.captionView = rootView.findViewById(R.id.title_label);
        holder.mediaView = rootView.findViewById(R.id.expanded_image_holder);
        return holder;
    }

    @Override
    protected final void onPostBindItem(final int position,
                                        AdapterItem.ItemViewHolder rawHolder,
                                        final MixiTypeFeedDetailApiEntry data)
    {
        // The base renderer binds first, so this method only overrides or adds to what it set.
        super.onPostBindItem(position, rawHolder, data);
        final AlbumCardHolder holder = (AlbumCardHolder) rawHolder;
        // Without BBS data the method returns before any branch reads the title. It also returns
        // before the caption click listener is set.
        if (data.getBbs() == null) {
            return;
        }

        if (data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS) {
            final ImageView emblem = holder.thumbnail;
            if (emblem != null) {
                // The emblem is visible only for a topic in non-compact mode.
                emblem.setVisibility(compact ? View.GONE : View.VISIBLE);
            }

            // The fourth flag is true only in this topic branch, matching the other renderers.
            holder.captionView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    true,
                    compact));

            final BbsInfo bbs = data.getBbs();
            final CommunityInfo community = data.getCommunity();
            // bbs is non-null after the early return, so only a missing community or owner skips
            // this block. The body and images below are bound either way.
            if (bbs != null && community != null && bbs.getOwner() != null) {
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
                // The lambda captures community and bbs from this bind. The helper therefore needs
                // no further lookup and cannot see a later entry.
                holder.avatarView.setOnClickListener(v -> openOwnerProfile(this, community, bbs));
                holder.nameView.setText(bbs.getOwner().getDisplayName());
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // The creation timestamp is in seconds. For example, 60 seconds becomes 60,000 ms
                // before it reaches Date.
                final long timestamp = TimeUnit.SECONDS.toMillis(bbs.getCreateTimestamp());
                final String bbsDate = getDateStringHelper().format(new Date(timestamp));
                holder.dateView.setText(bbsDate);
            } else {
                // The owner fields are reset here, listeners included. Without this, a row reused
                // from a previous item would keep that item's profile link and name.
                holder.avatarView.setImageDrawable(ResourcesCompat.getDrawable(
                        getContext().getResources(), R.drawable.default_avatar, null));
                holder.avatarView.setOnClickListener(null);
                holder.avatarView.setClickable(false);
                holder.nameView.setText(null);
                holder.nameView.setOnClickListener(null);
                holder.nameView.setClickable(false);
                holder.dateView.setText(null);
            }
            // The body is bound whether or not the owner block ran. bbs is non-null here because
            // of the early return.
            ExpandableTextUtils.bindExpandableText(
                    getEmojiTextAdapter(), bbs.getBbsBody(), holder.bodyView, holder.countView);

            // The topic's images are shown in the expanded image strip.
            final List<BbsInfo.TopicImage> images = data.getBbs().getImages();
            holder.mediaView.setMixiImages(images);
        } else if (data.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT && data.getComment() != null) {
            final ImageView emblem = holder.thumbnail;
            if (emblem != null) {
                emblem.setVisibility(View.GONE);
            }

            holder.captionView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    false,
                    compact));

            // comment is non-null because of the branch condition, so only a missing community
            // skips this block. In that case the avatar, name, date and body are not set in this
            // bind.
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
                // The captured community provides the community id for the sender's profile.
                holder.avatarView.setOnClickListener(v -> openSenderProfile(this, community, comment));
                holder.nameView.setText(comment.getSender().getDisplayName());
                holder.nameView.setOnClickListener(v -> holder.avatarView.performClick());
                // The comment timestamp is in seconds and is converted to milliseconds for Date.
                final String formatted = getDateStringHelper().format(new Date(
                        TimeUnit.SECONDS.toMillis(comment.getTimestamp())
                ));
                holder.dateView.setText(formatted);
                ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), comment
                        .getCommentBody(), holder.bodyView, holder.countView);
            }

            // The comment images are bound even when the community block above was skipped.
            final List<BbsComment.CommentImage> images = data.getComment().getImages();
            holder.mediaView.setMixiImages(images);
        } else {
            final ImageView emblem = holder.thumbnail;
            if (emblem != null) {
                // Placeholder and unknown types never show the emblem.
                emblem.setVisibility(View.GONE);
            }

            holder.captionView.setText(ExpandableTextUtils.buildNameText(
                    getActivity(),
                    data.getBbs().getBbsTitle(),
                    false,
                    false,
                    compact));

            /* デフォルトのアバター表示 */
            final Resources resources = getContext().getResources();
            // Placeholder state: the default avatar, no name or date, a fixed "no body" string and
            // no images. The avatar and name are both made non-clickable.
            final Drawable defaultIcon = ResourcesCompat.getDrawable(resources, R
                    .drawable.default_avatar, null);
            holder.avatarView.setImageDrawable(defaultIcon);
            holder.avatarView.setClickable(false);
            holder.nameView.setText(null);
            holder.nameView.setClickable(false);
            holder.dateView.setText(null);
            holder.bodyView.setText(R.string.community_topic_no_body);
            holder.mediaView.setImageUris(null);
        }

        // The caption listener is set for every entry that has BBS data, in all three branches.
        holder.captionView.setOnClickListener(v -> openBbsPage(this, data));
    }

    /**
     * The profile intent combines the community id with the topic owner's id under the COMMUNITY
     * visitor source. It is started from the item's activity.
     */
    public static void openOwnerProfile(CommunityBbsFeedItem that,
                                        final CommunityInfo community,
                                        BbsInfo bbs)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(),
                community.getIdentity().getId(),
                bbs.getOwner().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * This works the same as openOwnerProfile, except that the profile shown is the comment
     * sender's.
     */
    public static void openSenderProfile(CommunityBbsFeedItem that, final CommunityInfo community,
                                         BbsComment
                                                 comment)
    {
        final Intent intent = ProfileIntentFactory.createIntent(
                that.getActivity(), community.getIdentity().getId(),
                comment.getSender().getId(),
                VisitorSource.COMMUNITY);
        that.getActivity().startActivity(intent);
    }

    /**
     * The link is built from the BBS type, community id and BBS id of the entry.
     */
    public static void openBbsPage(
            CommunityBbsFeedItem that, MixiTypeFeedDetailApiEntry body)
    {
        final BbsLinkInfo info = new BbsLinkInfo(
                body.getBbs().getBbsType(),
                body.getBbs().getCommunityId(),
                body.getBbs().getBbsId());
        // Unlike BbsFeedItem.openBbsPage, this requests top focus before routing the link.
        info.markFocusTop();
        CommunityUrlRouter.openBbsLink(that.getActivity(), info);
    }

    /**
     * compact is passed to the base renderer and is read back through the inherited compact field.
     */
    public CommunityBbsFeedItem(boolean compact)
    {
        super(compact);
    }
}
