/*
 * Shows one community BBS post, refreshes it when the user likes or unlikes it, and hands the
 * changed post back to whichever screen started this one. onCreate takes the post and its
 * community from the launch Intent and fills the header. bindBbsDetail then draws the author,
 * time, images, body, likers, like icon and message button from the current BbsInfo. A like or
 * unlike runs through LoaderManager under one loader id. When it succeeds, DetailLoaderCallbacks
 * edits the BbsInfo feedback in place, shows an undo Snackbar, calls bindBbsDetail again and sets
 * the activity result. The BbsInfoViewModel keeps the edited post across recreation.
 */
package jp.oblato.android.app.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import community.ui.BbsInfoViewModel;
import community.ui.TextCopyListener;
import app.community.CommunityLoader;
import app.compare.ObjectUtils;
import app.photoalbum.feed.DispatchClickListener;
import app.emoji.HtmlEmojiParser;
import app.api.loader.LoaderResult;
import loaderutil.LoaderResultUtils;
import app.myself.MyselfProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.CommunityAccessChecker;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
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

public class BbsDetailActivity extends ActionMenuActivity {

    public static final int NO_FLAGS = 0;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private OptionsMenuHelper mMenuHelper;

    /**
     * Read only from the launch Intent; it supplies the header name and the accessibility check
     * for the message button.
     */
    private CommunityInfo communityInfo;

    /**
     * The post being shown. It is replaced by the view-model copy on recreation and changed in
     * place by like results, so it may differ from the Intent extra.
     */
    private BbsInfo bbsInfo;

    /**
     * Holds bbsInfo across configuration changes; it is written in onSaveInstanceState and read in
     * onCreate.
     */
    private BbsInfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity_bbs_detail);
        viewModel = new ViewModelProvider(this).get(BbsInfoViewModel.class);
        Intent intent = getIntent();
        bbsInfo = intent.getParcelableExtra("jp.oblato.android.app.community.BbsDetailActivity.EXTRA_BBS_INFO");
        communityInfo = intent.getParcelableExtra(
                "jp.oblato.android.app.community.BbsDetailActivity.EXTRA_COMMUNITY_INFO");
        // A post saved by a previous instance takes priority over the Intent extra, so like
        // changes made before a rotation are not lost. communityInfo has no such copy and always
        // comes from the Intent.
        if (viewModel.getBbsInfo().getValue() != null) {
            bbsInfo = viewModel.getBbsInfo().getValue();
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        mMenuHelper.disableRefresh();
        mMenuHelper.setShareEnabled(false);

        TextView mCommunityName = (TextView) findViewById(R.id.tv_activity_community_name);
        mCommunityName.setText(MixiTextUtils.fromSanitizedHtml(
                communityInfo.getIdentity().getName()));

        TextView mTitle = (TextView) findViewById(R.id.tv_bbs_detail_bbs_title);
        mTitle.setText(MixiTextUtils.fromSanitizedHtml(bbsInfo.getBbsTitle()));

        bindBbsDetail(bbsInfo);

        // Only reattaches a loader that already exists after recreation, so its result still
        // reaches loaderCallbacks. On a first launch nothing is started here.
        if (LoaderManager.getInstance(this).getLoader(R.id.loader_bbs_like_create) != null) {
            LoaderManager.getInstance(this).initLoader(R.id.loader_bbs_like_create, null, loaderCallbacks);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the possibly edited post in the view model so onCreate can pick it up again.
        viewModel.setBbsInfo(bbsInfo);
    }

    @Override
    public boolean onMenuNotificationSettings2() {
        return false;
    }

    @Override
    public boolean onMenuRefresh2() {
        return false;
    }

    /**
     * Opens the liker list for the activity's current bbsInfo, so after a like or unlike the list
     * reflects the in-place edits.
     */
    public static void openFavoriteList(final BbsDetailActivity activity) {
        Intent intent = new Intent(activity, FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.BBS);
        intent.putExtra("targetEntity", activity.bbsInfo);
        activity.startActivity(intent);
    }

    /**
     * Starts the like request only when the post has feedback data. is_create is set to
     * canFeedback(), so a post the user can still like sends a create and an already liked one
     * sends a delete. initLoader under the same id reuses an existing loader instead of building a
     * new one.
     */
    public static void reloadFeedback(final BbsDetailActivity activity,
            final BbsInfo bbsInfo) {
        if (bbsInfo.getFeedback() != null) {
            Bundle args = new Bundle();
            args.putBoolean("is_create", bbsInfo.getFeedback().canFeedback());
            LoaderManager.getInstance(activity).initLoader(
                    R.id.loader_bbs_like_create, args, activity.loaderCallbacks);
        }
    }

    /**
     * Fills every detail view from the given BbsInfo and can be called again after a like result
     * to redraw it. Author views are only bound when an owner is present. The like section, like
     * icon, message button and share button are set on every call, so a redraw both shows and
     * hides them.
     */
    public final void bindBbsDetail(final BbsInfo bbsInfo) {
        if (bbsInfo.getOwner() != null) {
            ImageView mAuthorImageView = (ImageView) findViewById(R.id.iv_bbs_detail_author);
            URL mAuthorImageUrl = null;
            // A malformed profile image URL is caught and the URL stays null. That null is still
            // passed to load, with default_image set as the error resource.
            try {
                mAuthorImageUrl = new URL(bbsInfo.getOwner()
                        .getProfileImage().getUrl());
            } catch (MalformedURLException e) {
            }
            ImageViewLoader.DisplayOptions displayOptions =
                    mImageLoader.new DisplayOptions();
            displayOptions.useAltPlaceholder();
            displayOptions.setErrorResId(R.drawable.default_image);
            displayOptions.load(mAuthorImageView, mAuthorImageUrl);
            // The thumbnail and the name row open the same profile. They differ only in the
            // tracking label, which records which one was tapped.
            mAuthorImageView.setOnClickListener(
                    new ProfileClickListener(
                            bbsInfo.getCommunityId(),
                            bbsInfo.getOwner(),
                            "profile_from_thumbnail"));

            TextView mAuthorNameView = (TextView) findViewById(R.id.ll_viewer_likers_container);
            mAuthorNameView.setText(MixiTextUtils.fromSanitizedHtml(
                    bbsInfo.getOwner().getDisplayName()));
            View mAuthor = findViewById(R.id.layout_bbs_detail_author);
            mAuthor.setOnClickListener(
                    new ProfileClickListener(
                            bbsInfo.getCommunityId(),
                            bbsInfo.getOwner(),
                            "profile_from_nickname"));
        }

        TextView mBbsTimeView = (TextView) findViewById(R.id.tv_bbs_detail_time);
        // The timestamp is treated as seconds and multiplied by 1000 to get milliseconds. The long
        // literal keeps the product in long arithmetic, so 2,000,000,000 becomes 2,000,000,000,000
        // and does not wrap as int arithmetic would.
        mBbsTimeView.setText(mDateStringHelper.formatDate(new Date(
                bbsInfo.getCreateTimestamp() * 1000L)));

        TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder detailImagesViewHolder =
                new TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder();
        // A fresh view holder is attached to the image container on every bind, so a redraw
        // renders the current image list again.
        detailImagesViewHolder.attachView(findViewById(R.id.community_bbs_detail_images_viewholder));
        TripleBbsDetailImagesRenderUtils.renderImages(mImageLoader, detailImagesViewHolder, bbsInfo.getImages());

        TextView mBbsContent = (TextView) findViewById(R.id.tv_community_bbs_content);
        mBbsContent.setText(new HtmlEmojiParser(this).toSpanned(
                bbsInfo.getBbsBody(), false));
        // If linkify throws IndexOutOfBoundsException, the exception is reported to Crashlytics
        // along with the bbs and community ids. The body text set just above stays on screen.
        try {
            LinkifyUtil.linkify(
                    this,
                    mBbsContent,
                    1,
                    MixiAnalyticFrom.COMMUNITY_VIEW_BBS,
                    null);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(
                    new LogException(
                            "MixiLinkify IndexOutOfBoundsException. bbs_id: "
                                    + bbsInfo.getBbsId() + ", community_id: "
                                    + bbsInfo.getCommunityId())
            );
        }
        mBbsContent.setOnLongClickListener(
                new TextCopyListener(this, mBbsContent));

        TextView footerLikeCount = (TextView) findViewById(R.id.tv_community_bbs_footer_like);
        // The liker area appears only when feedback exists and its count is above zero. Otherwise
        // the area and the footer count are both hidden.
        if (bbsInfo.getFeedback() != null && bbsInfo.getFeedback().getCount() > 0) {
            findViewById(R.id.viewer_likers_container_layout).setVisibility(View.VISIBLE);
            footerLikeCount.setVisibility(View.VISIBLE);
            footerLikeCount.setText(String.valueOf(
                    bbsInfo.getFeedback().getCount()));
            // Five fixed thumbnail slots, filled in list order.
            final int mLikeImgIds[] = new int[]{
                    R.id.iv_community_bbs_feedback_user1,
                    R.id.iv_community_bbs_feedback_user2,
                    R.id.iv_community_bbs_feedback_user3,
                    R.id.iv_community_bbs_feedback_user4,
                    R.id.iv_community_bbs_feedback_user5};
            List<MixiFeedbackEntity> mLikeEntities = bbsInfo.getFeedback().getList();
            int mLikeIndex = 0;
            View mLikeImagesLayout = findViewById(R.id.ll_viewer_likers_thumbnails_container);
            View mLikeMore = findViewById(R.id.iv_viewer_likers_more);
            // Each slot shows the liker at the same index or is hidden. With 3 likers, slots 1 to
            // 3 are loaded and slots 4 and 5 are set to GONE; with 8 likers only the first five
            // are shown. mLikeIndex advances on every pass, so it always matches the slot.
            for (int id : mLikeImgIds) {
                ImageView entry = (ImageView) mLikeImagesLayout.findViewById(id);
                if (mLikeIndex < mLikeEntities.size()) {
                    MixiFeedbackEntity entity = mLikeEntities.get(mLikeIndex);
                    URL profileImgUrl = null;
                    try {
                        profileImgUrl = new URL(entity.getUser().getProfileImage().getUrl());
                    } catch (MalformedURLException e) {
                    }
                    ImageViewLoader.DisplayOptions displayOptions =
                            mImageLoader.new DisplayOptions();
                    displayOptions.useAltPlaceholder();
                    displayOptions.setErrorResId(R.drawable.default_image);
                    displayOptions.load(entry, profileImgUrl);
                    entry.setVisibility(View.VISIBLE);
                } else {
                    entry.setVisibility(View.GONE);
                }
                mLikeIndex++;
            }

            // The thumbnails, the more icon and the whole container all open the liker list
            // through this one listener.
            View.OnClickListener feedbackClickListener = v -> openFavoriteList(this);
            mLikeImagesLayout.setVisibility(View.VISIBLE);
            mLikeImagesLayout.setOnClickListener(feedbackClickListener);
            mLikeMore.setVisibility(View.VISIBLE);
            mLikeMore.setOnClickListener(feedbackClickListener);
            findViewById(R.id.viewer_likers_container_layout)
                    .setOnClickListener(feedbackClickListener);
        } else {
            findViewById(R.id.viewer_likers_container_layout).setVisibility(View.GONE);
            footerLikeCount.setVisibility(View.GONE);
        }

        TextView likeButton = (TextView) findViewById(R.id.community_bbs_detail_feedback_button);
        // The "off" icon is shown when there is no feedback data or the user can still like; the
        // "on" icon only when canFeedback() is false, meaning the user has already liked the post.
        Drawable likeDrawable = VectorDrawableCompat
                .create(getResources(), bbsInfo.getFeedback() == null || bbsInfo.getFeedback().canFeedback()
                ? R.drawable.ic_like_off : R.drawable.ic_like_on, getTheme());
        likeButton.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);

        View messageButtonContainer =
                findViewById(R.id.community_bbs_detail_message_button_container);

        // The message button shows only when the post's owner differs from the signed-in profile,
        // compared with ObjectUtils.equalsNullSafe, and CommunityAccessChecker allows the
        // community. Otherwise the whole message area is hidden.
        if (!ObjectUtils.equalsNullSafe(bbsInfo.getOwner(), mMyselfHelper.getProfile())
                && CommunityAccessChecker.isAccessible(communityInfo)
                ) {
            messageButtonContainer.setVisibility(View.VISIBLE);
            messageButtonContainer.setOnClickListener(
                    new DispatchClickListener(1, this, bbsInfo));
        } else {
            findViewById(R.id.community_bbs_detail_message_button_area)
                    .setVisibility(View.GONE);
        }
        View shareButtonContainer =
                findViewById(R.id.community_bbs_detail_share_button_container);
        // The share button is hidden and made unclickable on every bind. INVISIBLE keeps the space
        // it takes in the layout.
        shareButtonContainer.setVisibility(View.INVISIBLE);
        shareButtonContainer.setClickable(false);
    }

    /**
     * One callbacks instance per activity. onCreate and reloadFeedback both register it under
     * loader_bbs_like_create.
     */
    private final DetailLoaderCallbacks loaderCallbacks = new DetailLoaderCallbacks();

    static DetailLoaderCallbacks getLoaderCallbacks(BbsDetailActivity activity) {
        return activity.loaderCallbacks;
    }

    /**
     * Creates the like/unlike loader and applies its Boolean result to the outer activity's
     * bbsInfo and views.
     */
    final class DetailLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {
        BbsDetailActivity getActivity() {
            return BbsDetailActivity.this;
        }

        @Override
        public Loader<LoaderResult<Boolean>>
        onCreateLoader(int id, Bundle args) {
            // A null Bundle, as passed by the reattach in onCreate, reads as false, which means a
            // delete request.
            boolean create = args != null && args.getBoolean("is_create");
            return (Loader)
                    new CommunityLoader(BbsDetailActivity.this,
                    bbsInfo.getCommunityId(), bbsInfo.getBbsId(),
                    args, create);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>>
                                           loader, LoaderResult<Boolean> response) {
            final BbsDetailActivity parent = BbsDetailActivity.this;
            // The result is taken through LoaderResultUtils together with the LoaderManager, and
            // only after that is the response checked.
            Object result = LoaderResultUtils.restartAndGetResult(loader,
                    LoaderManager.getInstance(parent), response);
            // A null result or a false payload only shows an error toast. The post, the views and
            // the activity result stay unchanged.
            if (result == null || response.getData() == false) {
                Toast.makeText(BbsDetailActivity.this,
                        R.string.community_voice_feedback_error,
                        Toast.LENGTH_SHORT).show();
            } else {
                // With no post there is nothing to change, so a success is dropped without a
                // Snackbar or result.
                if (bbsInfo == null) {
                    return;
                }
                // The create/delete flag comes from the response extras, not from the current like
                // state, so the branch matches the request that was actually sent.
                boolean isCreate = response.getExtras().getBoolean("is_create");
                // A create marks the post as liked and adds an entry for the signed-in person. A
                // delete makes it likeable again and removes that person's entry. This keeps the
                // local count and list in step without a fetch from the server.
                if (isCreate) {
                    bbsInfo.getFeedback().setCanFeedback(false);
                    MixiFeedbackEntity.Builder builder = new MixiFeedbackEntity.Builder();
                    builder.setUser(mMyselfHelper.getPerson());
                    MixiFeedbackEntity feedback = builder.build();
                    bbsInfo.getFeedback().addFeedback(feedback);
                } else {
                    bbsInfo.getFeedback().setCanFeedback(true);
                    bbsInfo.getFeedback().removeFeedbackWithPerson(
                            mMyselfHelper.getPerson());
                }

                int message = isCreate
                        ? R.string.community_voice_created_message
                        : R.string.community_delete_like_message;
                // The message shows the post owner's display name. Undo is handled by
                // BbsDetailClickListener, which receives these callbacks and the isCreate flag.
                Snackbar snackBar = Snackbar.make(
                        parent.findViewById(R.id.scroll_view_container), parent.getString(
                                message,
                                bbsInfo.getOwner().getDisplayName()), Snackbar.LENGTH_LONG);
                BbsDetailClickListener clickListener = new BbsDetailClickListener(this, isCreate);
                snackBar.setAction(R.string.common_undo, clickListener);
                snackBar.show();
                // Redraws with the edited post so the like count, the thumbnails and the icon
                // match the new state.
                parent.bindBbsDetail(bbsInfo);
                Intent resultData = new Intent();
                resultData.putExtra(
                        "jp.oblato.android.app.community.BbsDetailActivity.EXTRA_RESULT_UPDATED_BBS_INFO",
                        bbsInfo);
                // Returns the edited post to the calling activity under
                // EXTRA_RESULT_UPDATED_BBS_INFO with RESULT_OK. A later success replaces this
                // result.
                parent.setResult(Activity.RESULT_OK, resultData);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        }
    }

    /** プロフィールクリック用リスナ */
    private final class ProfileClickListener implements View.OnClickListener {

        /** コミューID */
        private final String communityId;

        /** Owner */
        private final MixiPerson owner;

        /** 計測用ラベル */
        private final String trackingLabel;

        /**
         * コンストラクタ .
         *
         * @param communityId コミューID
         * @param owner       Owner
         * @param label       計測用ラベル
         */
        public ProfileClickListener(
                String communityId,
                MixiPerson owner,
                String label) {
            this.communityId = communityId;
            this.owner = owner;
            this.trackingLabel = label;
        }

        /** ユーザプロフィールへ遷移 */
        @Override
        public void onClick(View v) {
            // Logs the tap with the label given at construction, then opens the owner's profile in
            // this community with COMMUNITY as the visitor source.
            mAnalysisHelper.logTapEvent("BbsDetailActivity", this.trackingLabel);
            startActivity(
                    ProfileIntentFactory.createIntent(
                            BbsDetailActivity.this,
                            communityId,
                            owner.getId(),
                            VisitorSource.COMMUNITY));
        }
    }

}
