/*
 * Binds the header row of a BBS thread screen: owner, creation date, images, linkified body text,
 * feedback summary, action buttons, a one-time ad and a control for loading earlier comments. Most
 * values come from the bound BbsInfo, while paging, community and membership state are read from
 * the shared ViewBbsManager. Click handling is split into public static methods that take the
 * adapter explicitly; they are called from listener classes and lambdas set up in createHolder and
 * onBindItem. Each holder's ad view is collected at creation so the screen can pause, resume or
 * destroy them together.
 */
package app.community.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.compare.ObjectUtils;
import app.feed.view.AdapterItem;
import app.myself.MyselfProvider;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.community.bbs.BbsPostLoaderHelper;
import jp.oblato.android.app.community.bbs.BbsFragmentController;
import jp.oblato.android.app.community.bbs.CommunityAccessChecker;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import jp.oblato.android.app.community.util.CommunityAdController;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.utils.TripleBbsDetailImagesRenderUtils;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsDetailAdapter extends AdapterItem<BbsInfo> {

    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ViewBbsManager mManager;
    @Inject
    private BbsFragmentController mFragmentHelper;
    @Inject
    private BbsPostLoaderHelper mBbsFeedbackHelper;
    @Inject
    private ContextHelper2 mEmojiTextViewAdapter;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private CommunityAdController mAdHelper;

    /**
     * Holds one ad view per created holder, added whether or not an ad was ever requested into it;
     * it is emptied only by destroyAds.
     */
    private final ArrayList<AdManagerAdView> adViews = new ArrayList<>();

    public void destroyAds() {
        for (AdManagerAdView view : adViews) {
            view.destroy();
        }
        // Once the list is cleared, pause and resume have nothing to act on until a new holder is
        // created.
        adViews.clear();
    }

    public void pauseAds() {
        for (AdManagerAdView view : adViews) {
            view.pause();
        }
    }

    public void resumeAds() {
        for (AdManagerAdView view : adViews) {
            view.resume();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_bbs_detail;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        BbsDetailViewHolder holder = new BbsDetailViewHolder(view);
        holder.ownerAvatar = view.findViewById(R.id.owner_avatar);
        holder.ownerName = view.findViewById(R.id.owner_name);
        holder.ownerContainer = view.findViewById(R.id.owner_container);
        holder.createdTime = view.findViewById(R.id.bbs_created_time);
        holder.imagesRenderer = new TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder();
        holder.imagesRenderer.attachView(view);
        holder.bodyText = view.findViewById(R.id.bbs_body_text);
        holder.feedbackContainer = view.findViewById(R.id.bbs_feedback_container);
        holder.feedbackCount = view.findViewById(R.id.bbs_feedback_count);
        holder.feedbackAvatars = view.findViewById(R.id.bbs_feedback_avatars);
        holder.actionButton = view.findViewById(R.id.action_button);
        holder.favoriteLabel = view.findViewById(R.id.bbs_favorite_label);
        holder.commentButton = view.findViewById(R.id.comment_button);
        holder.adView = view.findViewById(R.id.adView);
        holder.statusContainer = view.findViewById(R.id.status_container);
        holder.statusIcon = view.findViewById(R.id.status_icon);
        holder.statusText = view.findViewById(R.id.status_text);
        // Registered here rather than on bind, so each holder's ad view is tracked once, from the
        // moment the holder is created.
        adViews.add(holder.adView);
        // The status text acts as the load-earlier button, and its listener stays bound to this
        // holder for the holder's whole lifetime.
        holder.statusText.setOnClickListener(new BbsDetailClickListener(this, holder));
        return holder;
    }

    public static void onMoreClick(BbsDetailAdapter adapter, BbsDetailViewHolder holder) {
        // Swaps the text for the progress icon at once, before loading starts; later binds choose
        // between icon and text from the manager's isLoadingPrevious flag.
        holder.statusText.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        adapter.mManager.loadComments(2, true);
    }

    @Override
    protected void onBindItem(int position, ItemViewHolder holder, BbsInfo item) {
        BbsDetailViewHolder bbsHolder = (BbsDetailViewHolder) holder;

        // オーナー

        if (item.getOwner() != null) {
            // The owner avatar loads with the alternate placeholder and falls back to the default
            // circle avatar on error. Both the avatar and the owner row open the owner's profile.
            ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
            avatarOptions.useAltPlaceholder();
            avatarOptions.setErrorResId(R.drawable.svg_ic_default_avatar_circle);
            avatarOptions.load(bbsHolder.ownerAvatar, item.getOwner().getProfileImage().getUrl());
            bbsHolder.ownerAvatar.setOnClickListener(new OwnerClickListener(item.getCommunityId(), item.getOwner()));
            String ownerName = item.getOwner().getDisplayName();
            bbsHolder.ownerName.setText(ownerName);
            bbsHolder.ownerContainer.setOnClickListener(new OwnerClickListener(item.getCommunityId(), item.getOwner()));
        }

        // 投稿日

        bbsHolder.createdTime.setText(mDateStringHelper.getDateString(new Date(item.getCreateTimestamp() * 1000L)));

        // 画像

        TripleBbsDetailImagesRenderUtils.renderImages(mImageLoader, bbsHolder.imagesRenderer, item.getImages());

        // 本文

        Spanned spanned = mEmojiTextViewAdapter.toSpanned(item.getBbsBody(), false);
        // The body is converted to a Spanned with emoji handling before it is set, and links are
        // added afterwards to the text that is already in the view.
        bbsHolder.bodyText.setText(spanned);
        try {
            LinkifyUtil.linkify(getActivity(), bbsHolder.bodyText, Linkify.WEB_URLS, MixiAnalyticFrom.COMMUNITY_VIEW_BBS, null);
        } catch (IndexOutOfBoundsException e) {
            // If linkifying throws IndexOutOfBoundsException, the body stays shown without links
            // and the failure is reported to Crashlytics as a non-fatal with the thread and
            // community ids.
            FirebaseCrashlytics.getInstance().recordException(new LogException("MixiLinkify IndexOutOfBoundsException. bbs_id: " + item.getBbsId() + ", community_id: " + item.getCommunityId()));
        }

        // Long-pressing the body copies its text to the clipboard through onBodyLongClick.
        bbsHolder.bodyText.setOnLongClickListener(new BbsBodyLongClickListener(this, bbsHolder));

        // フィードバック

        if (item.getFeedback() != null && item.getFeedback().getCount() > 0) {
            // The feedback block appears only when there is at least one feedback. Otherwise it is
            // hidden, and its avatars are not touched.
            bbsHolder.feedbackContainer.setVisibility(View.VISIBLE);
            String feedbackCount = String.valueOf(item.getFeedback().getCount());
            bbsHolder.feedbackCount.setText(feedbackCount);

            List<MixiFeedbackEntity> list = item.getFeedback().getList();

            final int[] feedbackAvatarIds = new int[]{
                    R.id.bbs_feedback_avatar_1, R.id.bbs_feedback_avatar_2, R.id.bbs_feedback_avatar_3,
                    R.id.bbs_feedback_avatar_4, R.id.bbs_feedback_avatar_5
            };

            // Fills the five fixed avatar slots from the start of the list. With three entries,
            // slots 1 to 3 load avatars and slots 4 and 5 are cleared and hidden, so a recycled
            // row shows no stale faces. Entries past the fifth are not shown.
            for (int i = 0, j = 0; i < feedbackAvatarIds.length; i++) {
                int feedbackAvatarId = feedbackAvatarIds[i];
                ImageView avatarView = bbsHolder.feedbackAvatars.findViewById(feedbackAvatarId);
                if (j < list.size()) {
                    MixiFeedbackEntity data = list.get(j);
                    ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
                    avatarOptions.useAltPlaceholder();
                    avatarOptions.setErrorResId(R.drawable.svg_ic_default_avatar_circle);
                    avatarOptions.load(avatarView, data.getUser().getProfileImage().getUrl());
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setImageDrawable(null);
                    avatarView.setVisibility(View.GONE);
                }
                j++;
            }

            // Tapping the block opens FavoriteListActivity for this thread.
            bbsHolder.feedbackContainer.setOnClickListener(v -> openFavoriteList(this, item));
        } else {
            bbsHolder.feedbackContainer.setVisibility(View.GONE);
        }

        // Missing feedback data counts as able to take feedback. In that case the icon is the
        // plain favorite icon; the active icon shows when feedback can no longer be given.
        boolean canFeedback = item.getFeedback() == null || item.getFeedback().canFeedback();

        VectorDrawableCompat actionIcon = VectorDrawableCompat.create(getActivity().getResources(),
                canFeedback ? R.drawable.ic_action_favorite : R.drawable.ic_action_favorite_active,
                getActivity().getTheme());
        bbsHolder.favoriteLabel.setCompoundDrawablesWithIntrinsicBounds(actionIcon, null, null, null);

        // The favorite action shows only when the thread owner isn't the current user (compared
        // null-safely) and the community passes CommunityAccessChecker. INVISIBLE rather than GONE
        // keeps the button's space in the layout.
        if (!ObjectUtils.equalsNullSafe(item.getOwner(), mMyselfHelper.getProfile()) && CommunityAccessChecker.isAccessible(mManager.getCommunityInfo())) {
            bbsHolder.actionButton.setVisibility(View.VISIBLE);
            bbsHolder.actionButton.setOnClickListener(v -> requestFeedback(this, item));
        } else {
            bbsHolder.actionButton.setVisibility(View.INVISIBLE);
            bbsHolder.actionButton.setClickable(false);
        }

        // The comment button shows only below 1000 comments: with 999 it stays, and with 1000 it
        // is hidden while keeping its space.
        if (item.getCommentCount() < 1000) {
            bbsHolder.commentButton.setVisibility(View.VISIBLE);
            bbsHolder.commentButton.setOnClickListener(
                    v -> openCommentOrJoin(this));
        } else {
            bbsHolder.commentButton.setVisibility(View.INVISIBLE);
            bbsHolder.commentButton.setClickable(false);
        }

        // Requests the ad at most once per holder, and only once the thread has 5 or more
        // comments. With 4 nothing loads; a later bind with 5 loads it. adLoaded is never reset,
        // so later binds of this holder don't request again.
        if (!bbsHolder.adLoaded && item.getCommentCount() >= 5) {
            Uri adTargetUri = CommunityAdController.buildBbsUri(item.getCommunityId(), item.getBbsId());
            mAdHelper.showAd(
                    bbsHolder.adView,
                    new Bundle(),
                    adTargetUri.toString(),
                    mManager.getCommunityInfo());
            bbsHolder.adLoaded = true;
        }

        // The status row shows only when earlier comments exist. While they load it shows the
        // progress icon; otherwise it shows the load text with a count capped at 100, so a first
        // offset of 250 shows 100 and one of 40 shows 40.
        if (mManager.isHasPreviousPage()) {
            bbsHolder.statusContainer.setVisibility(View.VISIBLE);

            if (mManager.isLoadingPrevious()) {
                bbsHolder.statusIcon.setVisibility(View.VISIBLE);
                bbsHolder.statusText.setVisibility(View.GONE);
            } else {
                bbsHolder.statusIcon.setVisibility(View.GONE);
                bbsHolder.statusText.setVisibility(View.VISIBLE);
                bbsHolder.statusText.setText(getContext().getString(R.string.load_self_bbs_comment,
                        Math.min(mManager.getFirstOffset(), 100)));
            }
        } else {
            bbsHolder.statusContainer.setVisibility(View.GONE);
        }
    }

    public static void onBodyLongClick(BbsDetailAdapter adapter, BbsDetailViewHolder holder) {
        adapter.copyText(holder);
    }

    /**
     * Passes the thread's current canFeedback value to the feedback load; a thread without feedback
     * data counts as one that can take feedback, as its header icon shows.
     */
    public static void requestFeedback(BbsDetailAdapter adapter, BbsInfo item) {
        adapter.mBbsFeedbackHelper.startLoad(item.getFeedback() == null || item.getFeedback().canFeedback());
    }

    /**
     * Used by the comment button. Joined members get the post-comment fragment opened with no
     * reply target; everyone else gets the join dialog. If the needed fragment is absent, nothing
     * happens.
     */
    public static void openCommentOrJoin(BbsDetailAdapter adapter) {
        CommunityInfo communityInfo = adapter.mManager.getCommunityInfo();
        if (communityInfo.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.JOINED) {
            if (adapter.mFragmentHelper.getPostCommentFragment() != null) {
                adapter.mFragmentHelper.getPostCommentFragment().setReplyTo(null, true);
            }
        } else {
            if (adapter.mFragmentHelper.getJoinCommunityFragment() != null) {
                adapter.mFragmentHelper.getJoinCommunityFragment().showJoinDialog();
            }
        }
    }

    public static void openFavoriteList(BbsDetailAdapter adapter, BbsInfo item) {
        // Passes the whole BbsInfo as the target entity, so FavoriteListActivity receives the
        // thread itself rather than an id.
        Intent intent = new Intent(adapter.getContext(), FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.BBS);
        intent.putExtra("targetEntity", item);
        adapter.getContext().startActivity(intent);
    }

    private void copyText(BbsDetailViewHolder holder) {
        // Copies the plain string form of the body as displayed, so spans such as links are
        // dropped.
        MixiTextUtils.copyToClipboard(getContext(), holder.bodyText.getText().toString());
    }

    static final class BbsDetailViewHolder extends ItemViewHolder {
        ImageView ownerAvatar;
        TextView ownerName;
        View ownerContainer;
        TextView createdTime;
        TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder imagesRenderer;
        TextView bodyText;
        View feedbackContainer;
        TextView feedbackCount;
        View feedbackAvatars;
        View actionButton;
        TextView favoriteLabel;
        View commentButton;
        AdManagerAdView adView;
        /**
         * Set after the first ad request for this holder; see onBindItem.
         */
        boolean adLoaded;
        View statusContainer;
        View statusIcon;
        TextView statusText;

        public BbsDetailViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Non-static so it can reach the adapter's getActivity. It opens the given owner's profile
     * within the given community.
     */
    private final class OwnerClickListener implements View.OnClickListener {

        private final String communityId;
        private final MixiPerson owner;

        OwnerClickListener(String communityId, MixiPerson owner) {
            this.communityId = communityId;
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Intent intent = ProfileIntentFactory.createIntent(getActivity(), communityId, owner.getId(), VisitorSource.COMMUNITY);
            getActivity().startActivity(intent);
        }
    }
}
