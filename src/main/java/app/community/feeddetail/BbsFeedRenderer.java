/*
 * Renders the body of community topic cards on top of the shared header and action row. After the
 * base binding it branches on the resolved feed type. A new topic shows the owner, title, body,
 * date and images. A new comment whose comment is present shows the sender and the comment's body,
 * date and images under the topic title. Any other entry shows a placeholder avatar and a
 * not-found message. Entries without a topic get only the base binding, and the static methods are
 * tap targets that open the topic or a profile.
 */
package app.community.feeddetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;


import app.communication.ActivityClickListener;


import app.ui.holder.FeedItemHolder;
import app.ui.holder.PhotoCardHolder;

import community.ui.ViewClickDispatcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.oblato.R;
import jp.oblato.android.app.community.event.DispatchClickListener;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.util.ExpandableTextUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.compatibility.android.widget.TextViewCompat;
import jp.oblato.entity.MixiPerson;

public class BbsFeedRenderer extends BaseFeedRenderer
{
  @Override
  public int getLayoutResId()
  {
    return R.layout.feed_item_bbs;
  }

  /**
   * The no-argument form renders compact cards.
   */
  public BbsFeedRenderer()
  {
    super(true);
  }

  public BbsFeedRenderer(boolean compact)
  {
    super(compact);
  }

  @Override
  protected final FeedItemHolder createHolder(View view)
  {
    // PhotoCardHolder extends FeedItemHolder. findViewById returns null when a layout lacks an id,
    // which is why the bind code checks thumbnail and contentLayout before using them.
    var itemHolder = new PhotoCardHolder(view);
    itemHolder.thumbnail = view.findViewById(R.id.community_avatar);
    itemHolder.contentLayout = view.findViewById(R.id.community_name_layout);
    itemHolder.captionView = view.findViewById(R.id.caption);
    itemHolder.fluffyImage = view.findViewById(R.id.fluffy_image);
    return itemHolder;
  }

  @Override
  protected final void onPostBindItem(int position, ItemViewHolder holder, MixiTypeFeedDetailApiEntry item)
  {
    // The base binding runs first, so the header and action row are set even when the method
    // returns early below.
    super.onPostBindItem(position, holder, item);

    var itemHolder = (PhotoCardHolder)holder;
    var bbsInfo = item.getBbs();
    if (bbsInfo == null) {
      return;
    }

    if (itemHolder.contentLayout != null) {
      // Tapping the community name area opens this entry's topic.
      itemHolder.contentLayout.setOnClickListener(v -> openEntryBbs(this, item));
    }
    MixiTypeFeedDetailApiEntry.FeedType feedType = item.getResolvedFeedType();
    TextViewCompat countView = itemHolder.countView;
    FluffyImageLayout fluffyImage = itemHolder.fluffyImage;
    TextView dateView = itemHolder.dateView;
    TextView bodyView = itemHolder.bodyView;
    TextView captionView = itemHolder.captionView;
    ImageView thumbnailView = itemHolder.thumbnail;
    TextViewCompat nameView = itemHolder.nameView;
    ImageView avatarView = itemHolder.avatarView;
    boolean compact = this.compact;

    if (feedType == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS) {
      // 8 and 0 are View.GONE and View.VISIBLE, so compact cards hide the community thumbnail on
      // new-topic entries.
      int thumbnailVisibility = compact ? 8 : 0;
      if (thumbnailView != null) {
        thumbnailView.setVisibility(thumbnailVisibility);
      }
      // The fourth buildNameText argument is true only in this branch; both other branches pass
      // false.
      captionView.setText(ExpandableTextUtils.buildNameText(getContext(), bbsInfo.getBbsTitle(), false, true, compact));
      ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), bbsInfo.getBbsBody(), bodyView, countView);
      // Timestamps arrive in seconds, so 90 becomes 90000 ms before formatting.
      String dateText = getDateStringHelper().formatDate(new Date(TimeUnit.SECONDS.toMillis(bbsInfo.getCreateTimestamp())));
      dateView.setText(dateText);
      MixiPerson mixiPerson = bbsInfo.getOwner();
      // The avatar and name are bound only when an owner exists; otherwise those views are left as
      // they were.
      if (mixiPerson != null) {
        ImageViewLoader imageLoader = getImageLoader();
        ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.avator_user_01);
        avatarOptions.load(avatarView, mixiPerson.getThumbnailUrl());
        avatarView.setOnClickListener(new ActivityClickListener(this, 7, item, bbsInfo));
        nameView.setText(mixiPerson.getDisplayName());
        // A tap on the name replays the avatar click, so both run the avatar's listener.
        nameView.setOnClickListener(v -> avatarView.performClick());
      }
      fluffyImage.setMixiImages(bbsInfo.getImages());
    } else {
      MixiTypeFeedDetailApiEntry.FeedType resolvedFeedType = item.getResolvedFeedType();
      URL url = null;
      // This branch needs both the comment feed type and a comment. A comment entry whose comment
      // is missing falls through to the placeholder branch.
      if (resolvedFeedType == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT && item.getComment() != null) {
        if (thumbnailView != null) {
          thumbnailView.setVisibility(View.GONE);
        }
        captionView.setText(ExpandableTextUtils.buildNameText(getContext(), bbsInfo.getBbsTitle(), false, false, compact));
        BbsComment bbsComment = item.getComment();
        try {
          // A malformed address is swallowed and url stays null, and it is passed to load as is.
          // The error drawable covers failed loads.
          url = new URL(bbsComment.getSender().getProfileImage().getUrl());
        } catch (MalformedURLException unused) {
        }
        ImageViewLoader imageLoader = getImageLoader();
        ImageViewLoader.DisplayOptions displayOptions = imageLoader.new DisplayOptions();
        displayOptions.useAltPlaceholder();
        displayOptions.setErrorResId(R.drawable.avator_user_01);
        displayOptions.load(avatarView, url);
        avatarView.setOnClickListener(new DispatchClickListener(this, 5, item, bbsComment));
        nameView.setText(bbsComment.getSender().getDisplayName());
        // Unlike the topic branch, a tap on the name goes through ViewClickDispatcher with the
        // holder instead of replaying the avatar click.
        nameView.setOnClickListener(new ViewClickDispatcher(itemHolder, 20));
        String dateText = getDateStringHelper().formatDate(new Date(TimeUnit.SECONDS.toMillis(bbsComment.getTimestamp())));
        dateView.setText(dateText);
        ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), bbsComment.getCommentBody(), bodyView, countView);
        fluffyImage.setMixiImages(bbsComment.getImages());
      } else {
        if (thumbnailView != null) {
          thumbnailView.setVisibility(View.GONE);
        }
        captionView.setText(ExpandableTextUtils.buildNameText(getContext(), bbsInfo.getBbsTitle(), false, false, compact));

        // Placeholder state: the avatar, name, date, body and images are reset and avatar and name
        // clicks are turned off, so a recycled card shows no earlier entry's data.
        var drawable = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.avator_user_01, null);
        avatarView.setImageDrawable(drawable);
        avatarView.setClickable(false);

        nameView.setText(null);
        nameView.setClickable(false);

        dateView.setText(null);

        bodyView.setText(R.string.message_bbs_not_found);

        fluffyImage.setImageUris(null);
      }
    }
  }

  public static void openEntryBbs(BbsFeedRenderer bbsFeedRenderer, MixiTypeFeedDetailApiEntry entry)
  {
    // Reads the topic from the entry, so the topic must be non-null; the bind installs this
    // listener only after that check.
    var bbsLinkInfo = new BbsLinkInfo(entry.getBbs().getBbsType(), entry.getBbs().getCommunityId(), entry.getBbs().getBbsId());
    CommunityUrlRouter.openBbsLink(bbsFeedRenderer.getContext(), bbsLinkInfo);
  }

  /**
   * Both profile openers need the entry's community. They pass its id together with the person's
   * id and VisitorSource.COMMUNITY.
   */
  public static void openOwnerProfile(BbsFeedRenderer bbsFeedRenderer, MixiTypeFeedDetailApiEntry entry,
      BbsInfo bbsInfo)
  {
    var intent = ProfileIntentFactory.createIntent(bbsFeedRenderer.getContext(), entry.getCommunity().getIdentity().getId(),
        bbsInfo.getOwner().getId(), VisitorSource.COMMUNITY);
    bbsFeedRenderer.getContext().startActivity(intent);
  }

  public static void openSenderProfile(BbsFeedRenderer bbsFeedRenderer, MixiTypeFeedDetailApiEntry entry,
      BbsComment bbsComment)
  {
    // Same as openOwnerProfile, but for the comment's sender instead of the topic owner.
    var intent = ProfileIntentFactory.createIntent(bbsFeedRenderer.getContext(), entry.getCommunity().getIdentity().getId(),
        bbsComment.getSender().getId(), VisitorSource.COMMUNITY);
    bbsFeedRenderer.getContext().startActivity(intent);
  }
}
