/*
 * Renders a media-focused topic card. After the shared header and action row, it binds the topic
 * owner's avatar, name, post date and expandable body, then the topic's images. Owner fields are
 * bound only when the entry has both a topic and a community, while the images need only the
 * topic. openOwnerProfile opens the owner's profile within the given community.
 */
package app.community.feeddetail;

import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;


import app.communication.ActionClickListener;

import app.ui.holder.FeedItemHolder;
import app.ui.holder.MediaOnlyHolder;

import jp.oblato.R;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.ExpandableTextUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class CommunityFeedRenderer extends BaseFeedRenderer
{
  @Inject
  private AnalyticsTracker mAnalysisHelper;

  @Override
  protected int getLayoutResId()
  {
    return R.layout.feed_item_bbs_media_only;
  }

  public CommunityFeedRenderer()
  {
    super(true);
  }

  public CommunityFeedRenderer(boolean compact)
  {
    super(compact);
  }

  @Override
  protected final FeedItemHolder createHolder(View view)
  {
    // mediaView is the only holder field assigned here, taken from R.id.fluffy_image.
    final var holder = new MediaOnlyHolder(view);
    ImageView avatarView = (ImageView) view.findViewById(R.id.community_avatar);
    holder.mediaView = view.findViewById(R.id.fluffy_image);
    return holder;
  }

  @Override
  protected final void onPostBindItem(int position, ItemViewHolder holder, MixiTypeFeedDetailApiEntry item)
  {
    super.onPostBindItem(position, holder, item);

    var itemHolder = (MediaOnlyHolder)holder;
    // Entries without a topic keep only the base binding.
    if (item.getBbs() == null) {
      return;
    }
    var bbsInfo = item.getBbs();

    var communityInfo = item.getCommunity();
    if (bbsInfo != null && communityInfo != null) {

      URL ownerImageUri = null;
      try {
        // Needs an owner with a profile image. A malformed address leaves ownerImageUri null, and
        // it is passed to load as is.
        ownerImageUri = new URL(bbsInfo.getOwner().getProfileImage().getUrl());
      }
      catch (MalformedURLException ignore) {
      }
      ImageViewLoader imageLoader = getImageLoader();
      ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
      avatarOptions.useAltPlaceholder();
      avatarOptions.setErrorResId(R.drawable.avator_user_01);
      avatarOptions.load(itemHolder.avatarView, ownerImageUri);
      // The listener captures the community and the topic, and a tap on the name below replays
      // this click.
      itemHolder.avatarView
          .setOnClickListener(new ActionClickListener(this, 4, communityInfo, bbsInfo));

      String ownerName = bbsInfo.getOwner().getDisplayName();
      itemHolder.nameView.setText(ownerName);
      itemHolder.nameView.setOnClickListener(v -> itemHolder.avatarView.performClick());

      // Seconds are converted to milliseconds, so 2 becomes 2000 before formatting.
      String dateStr = getDateStringHelper().formatDate(new Date(TimeUnit.SECONDS.toMillis(bbsInfo.getCreateTimestamp())));
      itemHolder.dateView.setText(dateStr);

      ExpandableTextUtils.bindExpandableText(getEmojiTextAdapter(), bbsInfo.getBbsBody(), itemHolder.bodyView,
          itemHolder.countView);
    }
    // Runs whenever a topic exists, even when the community is missing and the owner fields were
    // skipped.
    itemHolder.mediaView.setMixiImages(item.getBbs().getImages());
  }

  public static void openOwnerProfile(CommunityFeedRenderer communityFeedRenderer, CommunityInfo communityInfo,
      BbsInfo bbsInfo)
  {
    // Opens the profile within the given community with VisitorSource.COMMUNITY, so the topic must
    // have an owner.
    var intent = ProfileIntentFactory.createIntent(communityFeedRenderer.getContext(), communityInfo.getIdentity().getId(),
        bbsInfo.getOwner().getId(), VisitorSource.COMMUNITY);
    communityFeedRenderer.getContext().startActivity(intent);
  }
}
