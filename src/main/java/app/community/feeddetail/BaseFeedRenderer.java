/*
 * Binds the parts shared by every community feed card: the community header (name, logo, and taps
 * that open a dialog or the community) and the action row with comment and like counts, plus like
 * and open buttons for topic and comment entries. Subclasses supply the layout and holder, call
 * super.onPostBindItem first, and then fill their own body views with the injected image loader,
 * date helper and emoji parser exposed through the getters. The static methods are tap targets.
 * Listeners created during binding capture the renderer and the entry's topic or comment, so they
 * act on the objects seen at bind time. inflateView nests each subclass layout inside a shared
 * wrapper.
 */
package app.community.feeddetail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;


import javax.inject.Inject;

import app.communication.ActivityClickListener;

import app.community.bbs.CommunityFeedDialogFragment;

import app.compare.ObjectUtils;

import app.community.bbs2.BbsFeedbackLoaderHelper;

import app.emoji.HtmlEmojiParser;

import app.feed.view.AdapterItem;

import app.myself.MyselfProvider;


import app.ui.holder.FeedItemHolder;

import jp.oblato.R;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.community.bbs.CommunityAccessChecker;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.home.community.CommunityLogoTransformation;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.profile.renderer.FeedItemClickListener;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public abstract class BaseFeedRenderer extends AdapterItem<MixiTypeFeedDetailApiEntry>
{
  /**
   * Read only by subclasses: BbsFeedRenderer uses it to hide the topic thumbnail and passes it to
   * buildNameText.
   */
  protected final boolean compact;

  /**
   * These fields are injected, so they stay null until the injector has filled this renderer in;
   * the bind and tap paths below read them.
   */
  @Inject
  private MyselfProvider mMyselfHelper;

  @Inject
  private BbsFeedbackLoaderHelper mFeedbackHelper;

  @Inject
  private ContextHelper2 mEmojiTextViewAdapter;

  @Inject
  private ImageViewLoader mImageLoader;

  @Inject
  private DateStringHelper mDateStringHelper;

  public BaseFeedRenderer(boolean compact)
  {
    this.compact = compact;
  }

  @Override
  protected void onPostBindItem(int position, ItemViewHolder holder, MixiTypeFeedDetailApiEntry item)
  {
    // This cast relies on createHolder returning a FeedItemHolder, which subclasses extend with
    // their own holder types.
    var itemHolder = (FeedItemHolder)holder;
    bindCommunity(itemHolder, item);
    bindActions(itemHolder, item);
  }

  protected void bindCommunity(final FeedItemHolder holder, final MixiTypeFeedDetailApiEntry item)
  {
    final CommunityInfo communityInfo = item.getCommunity();
    // A recycled holder may still show another entry's community. Without a community, the title,
    // the logo and the bottomDivider tap are cleared before returning.
    if (communityInfo == null) {
      holder.titleView.setText("");
      holder.avatarView.setImageBitmap(null);
      holder.bottomDivider.setOnClickListener(null);
      return;
    }

    var title = communityInfo.getIdentity().getName();
    holder.titleView.setText(MixiTextUtils.fromSanitizedHtml(title));

    // The large logo is preferred, with the small one as fallback. With neither, the avatar is
    // blanked so a recycled image does not linger.
    var logo = communityInfo.getLargeLogo();
    if (logo == null) {
      logo = communityInfo.getSmallLogo();
    }

    {
      var avatarView = holder.avatarView;
      if (logo != null) {
        // DisplayOptions is an inner class of the loader, hence the qualified new. The logo loads
        // without animation and passes through CommunityLogoTransformation first.
        var options = mImageLoader.new DisplayOptions();
        options.setAnimate(false);

        var transformer = new CommunityLogoTransformation(avatarView.getContext());
        options.setTransformation(transformer);

        options.load(avatarView, logo.getUrl());
      }
      else {
        avatarView.setImageBitmap(null);
      }
    }

    // Tapping the body opens the feed dialog and tapping the bottom divider opens the community
    // page; both lambdas capture this entry.
    holder.contentFrame.setOnClickListener(v -> showFeedDialog(this, item));
    holder.bottomDivider.setOnClickListener(v -> openCommunity(this, item));
  }

  protected final void bindActions(final FeedItemHolder holder, final MixiTypeFeedDetailApiEntry item)
  {
    var ht = item.getResolvedFeedType();
    int commentsCount = 0;
    boolean feedbackEnabled = false;

    final var bbsInfo = item.getBbs();
    final var commentInfo = item.getComment();

    // commentsCount is only a flag. It becomes 1 when a topic or voice entry has comments: a topic
    // with 3 comments shows the formatted count 3 and sets the flag. Every other entry gets a
    // hidden subtitle holding a zero count.
    if ((ht == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS || ht == MixiTypeFeedDetailApiEntry.FeedType.CREATE_COMMUNITY_VOICE) && bbsInfo != null && bbsInfo.getCommentCount() > 0) {
      holder.subtitleView.setText(getContext().getString(R.string.bbs_comments_count, bbsInfo.getCommentCount()));
      holder.subtitleView.setVisibility(View.VISIBLE);
      commentsCount = 1;
    }
    else {
      holder.subtitleView.setText(getContext().getString(R.string.bbs_comments_count, 0));
      holder.subtitleView.setVisibility(View.GONE);
    }

    // The like count goes into timeView. Comment entries take it from the comment's feedback and
    // expect a comment to be present; topic and voice entries take it from the topic's feedback.
    // Zero or missing feedback hides the view, while 5 likes shows the like-count string with 5
    // and sets feedbackEnabled.
    switch (ht) {
      case CREATE_BBS_COMMENT:
      {
        final var feedbackInfo = commentInfo.getFeedback();
        if (feedbackInfo != null && feedbackInfo.getCount() > 0) {
          holder.timeView.setVisibility(View.VISIBLE);
          holder.timeView.setText(getActivity().getString(R.string.bbs_comment_like_count, feedbackInfo.getCount()));
          feedbackEnabled = true;
        }
        else {
          holder.timeView.setVisibility(View.GONE);
        }
        break;
      }

      case CREATE_BBS:
      case CREATE_COMMUNITY_VOICE:
      {
        final var feedbackInfo = bbsInfo != null ? bbsInfo.getFeedback() : null;
        if (feedbackInfo != null && feedbackInfo.getCount() > 0) {
          holder.timeView.setVisibility(View.VISIBLE);
          holder.timeView.setText(getActivity().getString(R.string.bbs_comment_like_count, feedbackInfo.getCount()));
          feedbackEnabled = true;
        }
        else {
          holder.timeView.setVisibility(View.GONE);
        }
        break;
      }

      default:
        holder.timeView.setVisibility(View.GONE);
    }

    // The action row shows only when there is a comment flag or a like count, and a hidden row
    // also loses its listener. The listener receives the topic and the comment, either of which
    // may be null.
    if (commentsCount == 0 && !feedbackEnabled) {
      holder.actionLayout.setVisibility(View.GONE);
      holder.actionLayout.setOnClickListener(null);
    }
    else {
      holder.actionLayout.setVisibility(View.VISIBLE);
      holder.actionLayout.setOnClickListener(new ActivityClickListener(this, 8, bbsInfo, commentInfo));
    }

    // The lower container with the like and open buttons needs the topic; without one it is hidden
    // whatever the feed type.
    if (bbsInfo == null) {
      holder.extraContainer.setVisibility(View.GONE);
    }
    else {

      switch (ht) {
        case CREATE_BBS_COMMENT:
        {
          holder.extraContainer.setVisibility(View.VISIBLE);

          // The like button shows only on another member's comment in a community that
          // CommunityAccessChecker accepts. Otherwise it is INVISIBLE, which keeps its space so
          // the row does not shift.
          final boolean isSelfComment = ObjectUtils.equalsNullSafe(commentInfo.getSender(), mMyselfHelper.getPerson());
          if (!isSelfComment && CommunityAccessChecker.isAccessible(item.getCommunity())) {
            holder.headerDivider.setVisibility(View.VISIBLE);
          }
          else {
            holder.headerDivider.setVisibility(View.INVISIBLE);
          }

          // canFeedback selects the like or favorite icon; a comment without feedback can get it.
          if (commentInfo.getFeedback() == null || commentInfo.getFeedback().canFeedback()) {
            holder.iconView
                .setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_card_like, getActivity().getTheme()));
          }
          else {
            holder.iconView
                .setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_card_favorite, getActivity().getTheme()));
          }

          // The header tap submits feedback for this comment through FeedbackClickListener, and
          // the footer tap goes to FeedItemClickListener with the topic, comment and entry.
          holder.headerDivider.setOnClickListener(new FeedbackClickListener(commentInfo, bbsInfo, item, this));

          holder.footerDivider.setOnClickListener(new FeedItemClickListener(this, bbsInfo, commentInfo, item, 2));

          break;
        }
        case CREATE_BBS:
        case CREATE_COMMUNITY_VOICE:
        {
          holder.extraContainer.setVisibility(View.VISIBLE);

          // Same visibility rule as for comments, but here the current user is compared with the
          // topic owner.
          final boolean isSelfComment = ObjectUtils.equalsNullSafe(bbsInfo.getOwner(), mMyselfHelper.getPerson());
          if (!isSelfComment && CommunityAccessChecker.isAccessible(item.getCommunity())) {
            holder.headerDivider.setVisibility(View.VISIBLE);
          }
          else {
            holder.headerDivider.setVisibility(View.INVISIBLE);
          }

          // Same rule as for comments.
          if (bbsInfo.getFeedback() == null || bbsInfo.getFeedback().canFeedback()) {
            holder.iconView
                .setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_card_like, getActivity().getTheme()));
          }
          else {
            holder.iconView
                .setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_card_favorite, getActivity().getTheme()));
          }

          // Topics submit feedback and open directly through lambdas instead of the listener
          // classes used for comments.
          holder.headerDivider.setOnClickListener(v -> submitBbsFeedback(this, bbsInfo));

          holder.footerDivider.setOnClickListener(v -> openBbs(this, bbsInfo));

          break;
        }
        default:
          holder.extraContainer.setVisibility(View.GONE);
      }
    }
  }

  protected final DateStringHelper getDateStringHelper()
  {
    return mDateStringHelper;
  }

  @Override
  protected final View getItemView(ItemViewHolder holder)
  {
    // The adapter treats the holder's dividerView as the item view, not the wrapper root.
    return ((FeedItemHolder)holder).dividerView;
  }

  @Override
  protected abstract FeedItemHolder createHolder(View view);

  @Override
  protected final View inflateView(ViewGroup parent, int itemTypeId)
  {
    // The subclass layout, given as itemTypeId, is inflated with no root and added into the
    // wrapper's inner container. With a null root, the inner view's own root layout attributes are
    // not applied, and addView gives it the container's default parameters.
    final var view = getInflater().inflate(R.layout.feed_item_wrapper, parent, false);
    final var innerView = getInflater().inflate(itemTypeId, null, false);
    ((ViewGroup)view.findViewById(R.id.feed_wrapper_inner_container)).addView(innerView);
    return view;
  }

  public static void openCommentActivity(BaseFeedRenderer baseFeedRenderer, BbsInfo bbs,
      BbsComment comment)
  {
    // Does nothing when the topic or the comment is missing. Otherwise it opens the comment screen
    // at that comment number, with the other extras null and the final flag false.
    if (bbs == null || comment == null) {
      return;
    }

    final var activity = baseFeedRenderer.getActivity();
    activity.startActivity(BbsCommentActivity.createIntent(activity, bbs.getCommunityId(), bbs.getBbsId(),
        comment.getCommentNumber(), null, null, null, false));
  }

  /**
   * Passes the comment's current canFeedback value to the loader, true for a comment without
   * feedback. Requires the entry's community to be non-null.
   */
  public static void submitCommentFeedback(BbsComment comment, BbsInfo bbs,
      MixiTypeFeedDetailApiEntry feedItem, BaseFeedRenderer baseFeedRenderer)
  {
    // The flag describes the state before the tap and matches the icon chosen in bindActions: a
    // comment that shows the like icon sends true.
    baseFeedRenderer.mFeedbackHelper
        .startCommentLoader(feedItem.getCommunity().getIdentity().getId(), bbs.getBbsId(), comment, comment.getFeedback() == null || comment.getFeedback().canFeedback());
  }

  public static void showFeedDialog(BaseFeedRenderer baseFeedRenderer,
      MixiTypeFeedDetailApiEntry feedItem)
  {
    // Assumes the hosting activity is a FragmentActivity. The tag check stops repeated taps from
    // stacking a second dialog while one is attached. The entry reaches the dialog as a parcelable
    // argument.
    FragmentManager fragmentManager = ((FragmentActivity) baseFeedRenderer.getActivity()).getSupportFragmentManager();
    if (!(fragmentManager.findFragmentByTag("g") instanceof CommunityFeedDialogFragment))
    {
      var dialogFragment = new CommunityFeedDialogFragment();
      var args = new Bundle();
      args.putParcelable("community_feed_entity", feedItem);
      dialogFragment.setArguments(args);
      dialogFragment.show(fragmentManager, "g");
    }
  }

  /**
   * Passes the topic's current canFeedback value to the loader, true for a topic without
   * feedback.
   */
  public static void submitBbsFeedback(BaseFeedRenderer baseFeedRenderer, BbsInfo bbs)
  {
    // The topic's feedback is read at tap time, so the flag matches the icon bindActions chose:
    // the like icon means true.
    baseFeedRenderer.mFeedbackHelper.startBbsLoader(bbs, bbs.getFeedback() == null || bbs.getFeedback().canFeedback());
  }

  public static void openCommunity(BaseFeedRenderer baseFeedRenderer, MixiTypeFeedDetailApiEntry feedItem)
  {
    // Requires the entry to have a community. The second argument is the activity's local class
    // name joined to the entry's render type with "&".
    var intent = ViewCommunityActivity.createIntent(baseFeedRenderer.getContext(), feedItem.getCommunity().getIdentity().getId(),
        baseFeedRenderer.getActivity().getLocalClassName() + "&" + feedItem.getRenderType());
    baseFeedRenderer.getActivity().startActivity(intent);
  }

  public static void openBbs(BaseFeedRenderer baseFeedRenderer, BbsInfo bbsInfo)
  {
    // Routes through CommunityUrlRouter with the topic's type, community id and topic id.
    var bbsLinkInfo = new BbsLinkInfo(bbsInfo.getBbsType(), bbsInfo.getCommunityId(), bbsInfo.getBbsId());
    CommunityUrlRouter.openBbsLink(baseFeedRenderer.getContext(), bbsLinkInfo);
  }

  public static void openCommentEditor(BbsComment comment, BbsInfo bbs, MixiTypeFeedDetailApiEntry feedItem,
      BaseFeedRenderer baseFeedRenderer)
  {
    final var activity = baseFeedRenderer.getActivity();
    // Unlike openCommentActivity, there is no null check here. It passes the comment, the entry's
    // community and the topic, with the final flag true.
    activity.startActivity(BbsCommentActivity.createIntent(activity, bbs.getCommunityId(), bbs.getBbsId(),
        comment.getCommentNumber(), comment, feedItem.getCommunity(), bbs, true));
  }

  /**
   * Returns the injected ContextHelper2 field under its HtmlEmojiParser type; subclasses hand it
   * to bindExpandableText.
   */
  protected final HtmlEmojiParser getEmojiTextAdapter()
  {
    return mEmojiTextViewAdapter;
  }

  protected final ImageViewLoader getImageLoader()
  {
    return mImageLoader;
  }

}
