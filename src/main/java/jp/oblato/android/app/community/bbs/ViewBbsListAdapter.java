/*
 * Binds a list of community BBS comments to list rows and handles each row's actions. The
 * constructor restores ad placements, the new-comment marker and the ids of unfinished feedback
 * and delete loaders from saved state, then reattaches those loaders. getView fills each row with
 * the sender, linkified body, images and feedback count, and the delete, reply and feedback
 * buttons. It also adds an in-feed ad when that comment number has ad info, shows the new-comment
 * marker and draws paging indicators; binding the last row starts the comment manager's next-page
 * loader. Feedback and delete loaders update the model and the shared comment list, then call
 * notifyDataSetChanged.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.community.entity.CommunityAdInfo;
import jp.oblato.android.app.community.loader.DeleteCommentLoader;
import jp.oblato.android.app.community.loader.FeedbackLoader;
import jp.oblato.android.app.community.model.BbsCommentModel;
import jp.oblato.android.app.community.util.BbsCommentLinkify;
import jp.oblato.android.app.community.util.CommunityAdHelper;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.holder.ViewBindable;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.android.common.utils.TripleBbsCommentFluffyRenderUtils;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.android.util.ImageLoader2;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.entity.MixiPerson;

import app.inject.RoboInjectors;

/**
 * The list passed in is stored as the same reference, not copied, so comments removed by the
 * delete callback also disappear from the caller's list.
 */
public final class ViewBbsListAdapter extends BaseAdapter {

    /**
     * Used only by ProfileClickListener to record which part of the row opened a profile.
     */
    @Inject
    AnalysisHelper mAnalysisHelper;
    /**
     * Supplies paging state (hasNext, hasPrev, offset, prevCount), the lookup from comment number
     * to list index, new-comment counts, and the LoaderManager and callbacks used for page loads.
     */
    @Inject
    ViewBbsCommentManager mCommentManager;
    @Inject
    private ImageLoader2 mImageLoader;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private MyselfHelper mMyselfHelper;
    /**
     * When its adConfig is null, every row hides its ad container whatever adInfos holds.
     */
    @Inject
    private CommunityAdHelper mAdHelper;

    /**
     * Holds the last delete confirmation dialog, set by showDeleteCommentConfirmDialog.
     */
    AlertDialog dialog;
    FragmentActivity activity;
    /**
     * Keyed by comment number, not by row position; null means no row shows an ad.
     */
    SparseArray<CommunityAdInfo> adInfos;
    /**
     * Its position is compared with the row being bound, so the marker appears on exactly one row,
     * or on none when this is null.
     */
    NewCommentLineInfo newCommentLine;
    /**
     * Ad views keyed by comment number, kept so that scrolling a row out and back reuses the
     * loaded ad instead of requesting a new one.
     */
    SparseArray<View> viewCache = new SparseArray<>();
    LoaderManager loaderManager;

    /**
     * Ids of feedback loaders created and not yet finished: added in onCreateLoader, removed in
     * onLoadFinished, restored from saved state so the constructor can reattach them.
     */
    ArrayList<Integer> feedbackLoaderIds = new ArrayList<>();
    /**
     * Same bookkeeping as feedbackLoaderIds, for comment-delete loaders.
     */
    ArrayList<Integer> deleteLoaderIds = new ArrayList<>();

    private ArrayList<BbsComment> comments;
    private BbsCommentModel bbsModel;
    private ContextHelper2 emojiConverter;
    private LayoutInflater inflater;
    private String communityId;
    private String bbsId;
    /**
     * Read once at construction; used to hide reply and feedback on the user's own comments and as
     * the user of locally added feedback.
     */
    private MixiPerson myself;

    // コメント削除の確認ダイアログを表示
    static void showDeleteCommentConfirmDialog(ViewBbsListAdapter adapter, BbsComment comment) {
        // Static and given the adapter explicitly; the Yes listener receives the comment to
        // delete.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle((CharSequence) null);
        builder.setMessage(adapter.activity.getString(R.string.community_comment_delete_confirm));
        builder.setPositiveButton(R.string.common_dialog_yes, new DeleteCommentConfirmListener(adapter, comment));
        builder.setNegativeButton(R.string.common_dialog_no, new DeleteCommentCancelListener(adapter));
        // Kept on the adapter so the dialog stays reachable after show returns.
        adapter.dialog = builder.create();
        adapter.dialog.show();
    }

    public ViewBbsListAdapter(FragmentActivity activity, LoaderManager loaderManager,
                          BbsCommentModel bbsModel, ArrayList<BbsComment> list, String communityId,
                          String bbsId, Bundle savedInstanceState) {
        // Must run before anything else, because the @Inject fields are still null until now and
        // mMyselfHelper is read a few lines below.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.loaderManager = loaderManager;
        this.bbsModel = bbsModel;
        inflater = LayoutInflater.from(activity);
        comments = list;
        this.communityId = communityId;
        this.bbsId = bbsId;
        emojiConverter = new ContextHelper2(activity);
        myself = mMyselfHelper.getMyself();

        // On a fresh start adInfos and newCommentLine stay null and both loader id lists stay
        // empty.
        if (savedInstanceState != null) {
            adInfos = savedInstanceState.getSparseParcelableArray(SAVE_INSTANCE_AD_INFO);
            newCommentLine =
                    savedInstanceState.getParcelable(SAVE_INSTANCE_NEW_COMMENT_LINE_INFO);
            ArrayList<Integer> loaderIds = savedInstanceState
                    .getIntegerArrayList(SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS);
            // A missing key keeps the empty list created at the field, so later add and remove
            // calls never see null.
            if (loaderIds != null) {
                feedbackLoaderIds = loaderIds;
            }
            loaderIds = savedInstanceState
                    .getIntegerArrayList(SAVE_INSTANCE_WORKING_DELETE_LOADERS);
            if (loaderIds != null) {
                deleteLoaderIds = loaderIds;
            }
        }

        // 実行中のフィードバック Loader を再接続
        for (int id : new ArrayList<>(feedbackLoaderIds)) {
            // Walks a copy because initLoader on a loader that already holds a result can deliver
            // onLoadFinished at once, and that removes the id from the list being looped over.
            Loader loader = loaderManager.getLoader(id);
            // Only reattaches loaders the LoaderManager still holds, so initLoader gives the
            // existing request new callbacks rather than creating a new one.
            if (loader != null) {
                loaderManager.initLoader(id, null, new FeedbackLoaderCallbacks());
            }
        }

        // 実行中の削除 Loader を再接続
        for (int id : new ArrayList<>(deleteLoaderIds)) {
            Loader loader = loaderManager.getLoader(id);
            if (loader != null) {
                loaderManager.initLoader(id, null, new DeleteCommentLoaderCallbacks());
            }
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a comment is removed every later row's id shifts by
        // one.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row already carries its ViewHolder in the tag; only new rows are inflated and
        // have their views looked up.
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.community_view_bbs_row, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        BbsComment comment = comments.get(position);

        final ImageLoader2.Request request = mImageLoader.newRequest();
        request.placeholderResId = R.drawable.profile_icon_noimage;
        // The placeholder shows until the profile image loads, and also replaces the previous
        // comment's image on a recycled row.
        request.load(holder.senderImage, comment.getSender().getProfileImage().getUrl());
        // The icon and the name area open the same profile and differ only in the analytics label.
        holder.senderImage.setOnClickListener(new ProfileClickListener(comment.getSender(),
                "profile_from_thumbnail"));

        holder.commentNumberText.setText(
                activity.getString(R.string.community_comment_count_format,
                        comment.getCommentNumber()));
        holder.senderName.setText(StringUtils.toDisplayString(comment.getSender().getDisplayName()));
        // The timestamp is in seconds and Date expects milliseconds, so 1,500,000,000 becomes
        // 1,500,000,000,000; the long literal keeps the product from overflowing int.
        holder.timestamp.setText(mDateStringHelper.format(new Date(comment.getTimestamp() * 1000L)));
        holder.senderInfoContainer.setOnClickListener(
                new ProfileClickListener(comment.getSender(), "profile_from_nickname"));
        holder.commentBody.setText(emojiConverter.toSpanned(comment.getCommentBody(), false));
        // If the generic linkify throws IndexOutOfBoundsException, the exception is logged with
        // the board, community and comment number, and the row keeps its unlinked text.
        try {
            LinkifyUtil.linkify(activity, holder.commentBody, 1, MixiAnalyticFrom.COMMUNITY_VIEW_BBS, null);
        } catch (IndexOutOfBoundsException e) {
            Exception exception = new LogException("MixiLinkify IndexOutOfBoundsException. " +
                    "bbs_id: " + bbsId + ", community_id: " + communityId +
                    ", comment_number: " + comment.getCommentNumber());
            Crashlytics.logException(exception);
        }
        // Runs after the generic pass and even when that pass failed, adding board-specific links
        // to the same TextView.
        BbsCommentLinkify.linkify(activity, holder.commentBody, communityId, bbsId, null);
        TripleBbsCommentFluffyRenderUtils.renderImages(mImageLoader.getLoader(), holder.fluffyRenderer,
                comment.getImages());

        // The count is shown only when feedback exists and is above zero; null feedback or a count
        // of 0 hides the label.
        if (comment.getFeedback() != null && comment.getFeedback().getCount() > 0) {
            holder.feedbackCountText.setText(activity.getString(
                    R.string.community_feedback_count_format, comment.getFeedback().getCount()));
            holder.feedbackCountText.setVisibility(View.VISIBLE);
        } else {
            holder.feedbackCountText.setVisibility(View.GONE);
        }

        // 操作ボタンを設定
        if (comment.isDeletable()) {
            // Each branch sets visibility explicitly, because a recycled row still holds the
            // previous comment's state.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, comment));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Null-safe comparison of sender and current user: on the user's own comment, reply and
        // feedback are hidden and no listeners are set.
        if (ObjectUtils.equalsNullSafe(comment.getSender().getId(), myself.getId())) {
            holder.replyButton.setVisibility(View.GONE);
            holder.feedbackButton.setVisibility(View.GONE);
        } else {
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.replyButton.setOnClickListener(new ReplyClickListener(this, comment));

            // フィードバックボタンを設定
            holder.feedbackButton.setVisibility(View.VISIBLE);
            // The create icon shows only when the server allows feedback (or sent no feedback, as
            // for a comment nobody liked) and the model has not marked this comment. The click listener gets the same flag to decide between adding
            // and removing.
            boolean feedbackCreate = (comment.getFeedback() == null
                    || comment.getFeedback().canFeedback())
                    && bbsModel.isFeedbackable(comment.getCommentNumber());
            // The liked icon appears whenever feedbackCreate is false, that is, when the server
            // forbids feedback or the model has marked the comment.
            holder.feedbackButton.setImageResource(feedbackCreate ? R.drawable.ic_iine
                    : R.drawable.ic_iine_pressed);
            holder.feedbackButton.setOnClickListener(new FeedbackClickListener(
                    this, comment, feedbackCreate));
        }


        // 広告
        if (holder.adContainer.getChildCount() > 0) {
            // A recycled row may still hold another comment's ad, so the container is emptied
            // before this comment's ad is decided.
            holder.adContainer.removeAllViews();
        }
        // Ads need both the restored adInfos and a loaded ad configuration; without either the
        // container is hidden.
        if (adInfos == null || (mAdHelper.adConfig == null)) {
            holder.adContainer.setVisibility(View.GONE);
        } else {
            // Looked up by comment number, so an entry for comment 50 shows in whichever row
            // currently displays comment 50.
            CommunityAdInfo adInfo = adInfos.get(comment.getCommentNumber());
            if (adInfo == null) {
                holder.adContainer.setVisibility(View.GONE);
            } else {
                holder.adContainer.setVisibility(View.VISIBLE);
                View adView = viewCache.get(comment.getCommentNumber());
                // The first bind for a comment inflates the ad layout, starts the ad request with
                // that comment's ad parameters and the board URI, and caches the view; later binds
                // skip the request.
                if (adView == null) {
                    adView = inflater.inflate(R.layout.community_ad_viewbbs_infeed,
                            holder.adContainer, false);
                    PublisherAdView publisherAdView =
                            (PublisherAdView) adView.findViewById(R.id.PublisherAdView);
                    Uri adUri = CommunityAdHelper.createContentUri(communityId, bbsId);
                    Bundle adParams = adInfo.toBundle();
                    mAdHelper.loadAd(publisherAdView, adParams, adUri.toString());
                    viewCache.put(comment.getCommentNumber(), adView);
                }

                // キャッシュした adView は別のコンテナに付いていることがあるのでチェック
                ViewGroup parentView = (ViewGroup) adView.getParent();
                // Removing it from its old container, another row's ad container, is required
                // because addView throws IllegalStateException when the child already has a
                // parent.
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                holder.adContainer.addView(adView);
            }
        }

        // 新着コメントライン部分
        if (newCommentLine != null && newCommentLine.position == position) {
            // The marker row hides its top divider, and its count comes from the comment manager
            // using the comment number saved with the marker.
            holder.topDivider.setVisibility(View.GONE);
            holder.newCommentContainer.setVisibility(View.VISIBLE);
            int newCommentCount = mCommentManager.getNewCommentCount(newCommentLine.commentNumber);
            holder.newCommentCount.setText(
                    activity.getString(R.string.community_new_comment, newCommentCount));
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.newCommentContainer.setVisibility(View.GONE);
        }

        // コメント取得のプログレス
        if (mCommentManager.hasNext && position == (getCount() - 1)) {

            // 最下部（次ページロード中）
            holder.loadNextProgressContainer.setVisibility(View.VISIBLE);
            // On the last row, when more pages exist, the next-page load starts from the manager's
            // offset with a page size of 100; initLoader reuses a loader already running under the
            // same id, so binding the last row again does not send a second request.
            holder.loadPrevInfoContainer.setVisibility(View.GONE);
            ViewBbsCommentManager commentManager = mCommentManager;
            if (commentManager.hasNext) {
                Bundle args = new Bundle();
                args.putString("communityId", commentManager.communityId);
                args.putString("bbsId", commentManager.bbsId);
                args.putInt("offset", commentManager.offset);
                args.putInt("limit", 100);
                args.putInt("loadType", 3);
                commentManager.loaderManager.initLoader(R.id.loader_id_async_comment_list, args,
                        commentManager);
            }

        } else if (mCommentManager.hasPrev && position == 0) {

            // 最上部（前ページあり：前ページロード可能／ロード中）
            holder.loadNextProgressContainer.setVisibility(View.GONE);
            holder.loadPrevInfoContainer.setVisibility(View.VISIBLE);

            // The same loader id serves both directions, so any page load in progress shows the
            // spinner here instead of the load-previous text.
            boolean isWorking =
                    mCommentManager.loaderManager.getLoader(R.id.loader_id_async_comment_list) != null;
            if (isWorking) {
                holder.loadPrevProgressContainer.setVisibility(View.VISIBLE);
                holder.loadPrevText.setVisibility(View.GONE);

            } else {
                holder.loadPrevProgressContainer.setVisibility(View.GONE);
                holder.loadPrevText.setVisibility(View.VISIBLE);

                // The label is capped at one page: prevCount 250 shows 100, and prevCount 40 shows
                // 40.
                int count = Math.min(mCommentManager.prevCount, 100);
                holder.loadPrevText.setText(activity.getString(R.string.community_comment_load_prev,
                        count));
            }

            // The listener receives the holder, so the click can work on this row's load-previous
            // views.
            holder.loadPrevInfoContainer.setOnClickListener(new LoadPrevClickListener(this,
                    holder));

        } else {

            // Middle rows, and edge rows with nothing more to load, hide both paging indicators.
            holder.loadNextProgressContainer.setVisibility(View.GONE);
            holder.loadPrevInfoContainer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 新着コメントラインのコメント番号と位置
     */
    public static class NewCommentLineInfo implements Parcelable {

        /**
         * Written to and read from the parcel in this order, commentNumber then position; the
         * Parcel constructor must read in the same order.
         */
        public int commentNumber;
        public int position;

        public NewCommentLineInfo(int comment, int pos) {
            commentNumber = comment;
            position = pos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the reads in the Parcel constructor, or commentNumber
            // and position are swapped after restore.
            dest.writeInt(commentNumber);
            dest.writeInt(position);
        }

        public static final Creator<NewCommentLineInfo> CREATOR = new MoreClickListener();

        protected NewCommentLineInfo(Parcel in) {
            commentNumber = in.readInt();
            position = in.readInt();
        }
    }

    /**
     * Prefix for the saved-state keys, so they cannot collide with other keys in the same Bundle.
     */
    private static final String TAG = "jp.oblato.android.app.community.bbs.ViewBbsListAdapter";

    private static final String SAVE_INSTANCE_AD_INFO = TAG + ".SAVE_INSTANCE_AD_INFO";

    private static final String SAVE_INSTANCE_NEW_COMMENT_LINE_INFO =
            TAG + ".SAVE_INSTANCE_NEW_COMMENT_LINE_INFO";

    private static final String SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS =
            TAG + ".SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS";
    private static final String SAVE_INSTANCE_WORKING_DELETE_LOADERS =
            TAG + ".SAVE_INSTANCE_WORKING_DELETE_LOADERS";

    /**
     * Opens the sender's profile in the context of this community, with the community as the
     * visitor source; screenName is only the analytics label.
     */
    private final class ProfileClickListener implements View.OnClickListener {

        private MixiPerson person;
        private String screenName;

        public ProfileClickListener(MixiPerson person, String screenName) {
            this.person = person;
            this.screenName = screenName;
        }

        @Override
        public void onClick(View view) {
            // The event is recorded before the profile activity is started.
            mAnalysisHelper.trackEvent("BbsCommentList", screenName, true);
            Intent intent = ProfileIntentFactory.createIntent(activity,
                    communityId, person.getId(), VisitorSource.COMMUNITY);
            activity.startActivity(intent);
        }
    }

    /**
     * Handles add and remove feedback requests: a loader is created from the click's args, and
     * when it finishes the result updates the model, the list item and a snackbar.
     */
    final class FeedbackLoaderCallbacks implements LoaderManager.LoaderCallbacks<ApiResult<Boolean>> {

        @Override
        public void onLoaderReset(Loader<ApiResult<Boolean>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ApiResult<Boolean>> loader, ApiResult<Boolean> data) {
            ApiResult<Boolean> result = data;
            int loaderId = loader.getId();
            // Integer.valueOf makes this remove(Object); a plain int would call remove(int index)
            // and drop whatever id sits at that index.
            feedbackLoaderIds.remove(Integer.valueOf(loaderId));
            // Destroying the loader stops the result from being delivered again and frees the id
            // for the next request.
            loaderManager.destroyLoader(loaderId);

            // Read before the success check because the failure message also depends on whether
            // this was an add or a remove.
            boolean isCreate = result.extras.getBoolean("is_create");

            // data is a Boolean: null and false both count as failure and show the short failure
            // snackbar.
            if ((result.data != null) && result.data) {
                BbsComment comment =
                        result.extras.getParcelable("bbs_comment_data");
                if (comment != null) {
                    if (isCreate) {
                        // The model's mark feeds isFeedbackable in getView, which decides the icon
                        // and the action on the next click.
                        bbsModel.markFeedbackCreated(comment.getCommentNumber());
                    } else {
                        bbsModel.markFeedbackDeleted(comment.getCommentNumber());
                    }

                    int messageId = isCreate ? R.string.community_create_feedback_success
                            : R.string.community_delete_feedback_success;
                    // The undo action gets the same comment and direction so it can reverse this
                    // request.
                    Snackbar
                            .make(activity.findViewById(R.id.root), messageId, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new UndoFeedbackListener(ViewBbsListAdapter.this, comment, isCreate)).show();

                    // リスト内のコメントも更新
                    int i = mCommentManager.indexOf(comment.getCommentNumber());
                    // The index comes from the comment manager by comment number and is
                    // bounds-checked against this adapter's list before use.
                    if ((i >= 0) && (comments.size() > i)) {
                        BbsComment listComment = comments.get(i);
                        if (isCreate) {
                            // The local copy mirrors the server change: adding attaches an entry
                            // for the current user and blocks further feedback, and removing
                            // reverses both.
                            listComment.getFeedback().setCanFeedback(false);
                            MixiFeedbackEntity.Builder builder = new MixiFeedbackEntity.Builder();
                            builder.setUser(myself);
                            MixiFeedbackEntity feedback = builder.build();
                            listComment.getFeedback().addFeedback(feedback);
                        } else {
                            listComment.getFeedback().setCanFeedback(true);
                            listComment.getFeedback().removeFeedbackWithPerson(myself);
                        }
                        // Rebinding redraws the count, which getView reads from the comment's
                        // feedback.
                        notifyDataSetChanged();
                    }
                }
            } else {
                int messageId = isCreate ? R.string.community_create_feedback_failed
                        : R.string.community_delete_feedback_failed;
                Snackbar.make(activity.findViewById(R.id.root), messageId, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public Loader<ApiResult<Boolean>> onCreateLoader(int id, Bundle args) {
            // Called only when no loader exists for the id, so each started request is recorded
            // exactly once.
            feedbackLoaderIds.add(id);
            boolean isCreate = args.getBoolean("is_create");
            BbsComment comment =
                    args.getParcelable("bbs_comment_data");
            return new FeedbackLoader(activity, args, communityId, bbsId, comment,
                    isCreate);
        }
    }

    /**
     * Runs comment deletions; on success it removes the comment from the shared list, and the
     * success snackbar appears only when the comment was found locally.
     */
    final class DeleteCommentLoaderCallbacks implements LoaderManager.LoaderCallbacks<ApiResult<Boolean>> {

        @Override
        public void onLoaderReset(Loader<ApiResult<Boolean>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ApiResult<Boolean>> loader, ApiResult<Boolean> data) {
            ApiResult<Boolean> result = data;
            int loaderId = loader.getId();
            deleteLoaderIds.remove(Integer.valueOf(loaderId));
            loaderManager.destroyLoader(loaderId);

            if ((result.data != null) && result.data) {
                BbsComment comment =
                        result.extras.getParcelable("bbs_comment_data");
                if (comment != null) {
                    int i = mCommentManager.indexOf(comment.getCommentNumber());
                    if ((i >= 0) && (comments.size() > i)) {
                        // Removal shifts later comments up one position, and so their item ids
                        // too.
                        comments.remove(i);
                        notifyDataSetChanged();

                        Snackbar.make(activity.findViewById(R.id.root),
                                R.string.community_comment_delete_success, Snackbar.LENGTH_SHORT).show();
                    }
                }
            } else {
                Snackbar.make(activity.findViewById(R.id.root),
                        R.string.community_comment_delete_failed, Snackbar.LENGTH_SHORT).show();
            }

        }

        @Override
        public Loader<ApiResult<Boolean>> onCreateLoader(int id, Bundle args) {
            // Recorded so the constructor can reattach a delete that is still running after the
            // activity is recreated.
            deleteLoaderIds.add(id);
            return new DeleteCommentLoader(activity, args,
                    communityId, bbsId, args.getString("bbs_comment_id"));
        }
    }

    /**
     * リスト行の ViewHolder
     */
    static final class ViewHolder implements ViewBindable {

        /**
         * Views of one row, looked up once when the row is inflated and reused through the view
         * tag.
         */
        View loadPrevInfoContainer;
        View loadPrevProgressContainer;
        TextView loadPrevText;
        View loadNextProgressContainer;
        View newCommentContainer;
        View senderInfoContainer;

        RelativeLayout adContainer;

        View topDivider;
        TextView newCommentCount;

        ImageView senderImage;
        TextView commentNumberText;
        TextView senderName;
        TextView timestamp;
        TextView commentBody;
        TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder fluffyRenderer;

        ImageButton deleteButton;
        ImageButton replyButton;
        ImageButton feedbackButton;
        TextView feedbackCountText;

        public ViewHolder(View view) {
            findViews(view);
        }

        /**
         * The image holder is created and attached here, not looked up by id, so it binds to this
         * row's own views.
         */
        @Override
        public void findViews(View view) {
            loadPrevInfoContainer = view.findViewById(R.id.container_info_load_prev);
            loadPrevProgressContainer = view.findViewById(R.id.container_progress_load_prev);
            loadPrevText = (TextView) view.findViewById(R.id.text_load_prev);
            loadNextProgressContainer = view.findViewById(R.id.container_progress_load_next);
            newCommentContainer = view.findViewById(R.id.container_new_comment);
            senderInfoContainer = view.findViewById(R.id.container_sender_info);

            adContainer = (RelativeLayout) view.findViewById(R.id.container_ad);

            topDivider = view.findViewById(R.id.top_divider);
            newCommentCount = (TextView) view.findViewById(R.id.new_comment_count);

            senderImage = (ImageView) view.findViewById(R.id.sender_image);
            commentNumberText = (TextView) view.findViewById(R.id.comment_number);
            senderName = (TextView) view.findViewById(R.id.sender_name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            commentBody = (TextView) view.findViewById(R.id.comment_body);
            fluffyRenderer = new TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder();
            fluffyRenderer.attachView(view);
            deleteButton = (ImageButton) view.findViewById(R.id.button_delete_comment);
            replyButton = (ImageButton) view.findViewById(R.id.button_reply);
            feedbackButton = (ImageButton) view.findViewById(R.id.button_feedback);
            feedbackCountText = (TextView) view.findViewById(R.id.feedback_count);
        }
    }
}
