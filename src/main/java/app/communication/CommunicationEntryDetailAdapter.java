/*
 * Drives the list on the communication entry detail screen: adapter position 0 is a header showing
 * the entry itself, positions 1 to n show the n comments from the injected feed model, and one
 * last position shows an ad footer. Collaborators are injected in the constructor, and the comment
 * list is taken from the model once and then read by reference, so item count and view types
 * follow whatever that list holds at each call. Static click handlers take the adapter as their
 * first argument and route taps to the hosting activity's comment fragment, the feedback helper,
 * the load-more call and the comment action menu.
 */
package app.communication;

import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import app.photoalbum.feed.ProfileClickListener;
import app.feed.CommunicationFeedDetailModel;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import app.content.PageFactory;
import app.dialog.CommentActionMenuFragment;
import app.inject.RoboInjectors;
import app.log.LogHelper;
import app.myself.MyselfProvider;
import community.ui.ViewClickDispatcher;
import mainthread.queue.QueuedMainHandler;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.CommunicationFeedObject;

/**
 * getFeedEntity(), isLoadingOlderComments() and hasMoreComments() come from the base class, and
 * getFeedModel() hands the base the same model this class reads its comments from.
 */
public final class CommunicationEntryDetailAdapter extends FeedCommentAdapterBase {

    private final CommunicationEntryDetailActivity activity;
    /**
     * Kept as returned by getComments() at construction and never reassigned, so its size is read
     * afresh in getItemCount(), getItemViewType() and onBindViewHolder().
     */
    private final ArrayList<MixiCommentEntity> comments;

    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;
    @Inject
    private CommunicationFeedDetailModel mManager;
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private ContextHelper2 mEmojiAdapter;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private CommentItem mCommentRenderer;
    @Inject
    private AdItem mFooterRenderer;
    @Inject
    private LogHelper mLogHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    private final LayoutInflater inflater;

    public CommunicationEntryDetailAdapter(final CommunicationEntryDetailActivity activity) {
        // Must run first: the @Inject fields, including mManager read two lines below, stay null
        // until the injector fills them.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.comments = mManager.getComments();
        this.inflater = LayoutInflater.from(activity);
    }

    public static void onFeedbackClick(final CommunicationEntryDetailAdapter adapter, final boolean canFeedback) {
        // Passes the feedback flag together with the current access block status, then logs a
        // Reaction event tagged "feedback".
        adapter.mEntityFavoriteHelper.startLoading(canFeedback, adapter.getAccessBlockStatus());
        adapter.mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "feedback");
    }

    public static void onCommentReplyClick(final CommunicationEntryDetailAdapter adapter, final MixiCommentEntity entity,
                                           final CommentItem.CommentViewHolder holder) {
        // Read at click time, not bind time, so it reflects the row's current place after rows
        // above it were inserted or removed.
        final int position = holder.getAdapterPosition();
        final CommunicationEntryDetailActivity activity = adapter.activity;
        // Makes the comment's author the reply recipient and passes a scroll handler built from a
        // new Handler on the calling thread's looper, the activity's layout manager and that
        // position.
        activity.getCommentFragment().setRecipient(entity.getUser(), false,
                new CommentScrollHandler(new Handler(), activity.getLayoutManager(), position));
    }

    public static void onReplyClick(final CommunicationEntryDetailAdapter adapter) {
        final CommunicationEntryDetailActivity activity = adapter.activity;
        // Opens the comment form and clears any recipient and scroll handler left over from an
        // earlier reply to a comment.
        activity.getCommentFragment().showCommentForm();
        activity.getCommentFragment().setRecipient(null, false, null);
    }

    public static void onReadMoreClick(final CommunicationEntryDetailAdapter adapter, final HeaderViewHolder holder) {
        // Switches the header to the same loading state bindHeader shows while older comments
        // load, hiding the button so it is not tapped again while the request runs.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.retryView.setVisibility(View.GONE);
        adapter.mManager.loadOlderComments(true);
    }

    public static void showCommentActions(final CommunicationEntryDetailAdapter adapter, final MixiCommentEntity entity,
                                          final CommentItem.CommentViewHolder holder) {
        final CommunicationEntryDetailActivity activity = adapter.activity;
        // Builds the action menu from the screen's resource id, the comment and the URLs found in
        // the comment's body text, and shows it under a fixed tag string.
        CommentActionMenuFragment.newInstance(activity.getResourceId(), entity, holder.bodyText.getUrls())
                .show(activity.getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
    }

    public static void postCommentTask(final CommunicationEntryDetailAdapter adapter, final MixiCommentEntity entity,
                                       final CommentItem.CommentViewHolder holder) {
        // Defers opening the menu by enqueuing it on the queued main-thread handler instead of
        // running it inline.
        adapter.mTransactionHandler.enqueue(() -> showCommentActions(adapter, entity, holder), false);
    }

    /**
     * Holds the header row's views; onCreateViewHolder fills every field by findViewById right
     * after construction, and bindHeader reads them.
     */
    static final class HeaderViewHolder extends AdapterItem.ItemViewHolder {
        /** アカウント周辺の View をまとめた行 */
        View ownerRow;

        /** アカウントのアバター */
        ImageView avatar;

        /** アカウントのアカウント名 */
        TextView ownerName;

        /** 投稿日時 */
        TextView postedDate;

        /** レベルの説明 */
        TextView levelText;

        /** 投稿のタイトル */
        TextView titleText;

        /** 投稿の本文 */
        TextView bodyText;

        /**
         * Grid of the entry's images, filled by MediaGridHelper in bindHeader.
         */
        RecyclerView imageList;

        /** フィードバックボタンなどをまとめるバー */
        LinearLayoutCompat feedbackBar;

        /** フィードバックボタン */
        View feedbackButton;

        /** 返信ボタン */
        View replyButton;

        /**
         * Always hidden by bindHeader.
         */
        View divider;
        /** コメント読み込み中に表示する View */
        View contentView;
        /** 過去のコメントを読み込むボタン */
        View retryView;
        /** コメント件数の表示 */
        TextView commentCount;
        /** フィードバックの状態を示すアイコン */
        ImageView feedbackIcon;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
        }
    }

    private void bindHeader(final HeaderViewHolder holder) {
        // The cast assumes the base class's feed entity is a communication feed entity, matching
        // the model type returned by getFeedModel().
        final MixiCommunicationFeedEntity entity = (MixiCommunicationFeedEntity) getFeedEntity();
        final MixiPersonCompat owner = entity.getOwner();
        // A tap anywhere on the owner row opens the owner's profile.
        holder.ownerRow.setOnClickListener(new ProfileClickListener(owner, 1));
        final ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        // The placeholder is shown until the avatar URL finishes loading.
        avatarOptions.setPlaceholderResId(R.drawable.personal_noimage_list);
        avatarOptions.load(holder.avatar, owner.getProfileImage().getUrl());
        holder.ownerName.setText(owner.getDisplayName());
        final CommunicationFeedObject content = entity.getObject();
        // The posted time goes into java.util.Date, so it is read as milliseconds since the epoch.
        final String date = mDateStringHelper.formatDateTime(new Date(content.getPostedTime()));
        holder.postedDate.setText(date);

        // A missing level yields an empty label rather than null text.
        final String levelText = content.getLevel() != null ? content.getLevel().getDescription() : "";
        holder.levelText.setText(levelText);

        // True when the entry owner's id matches the current account from the myself provider;
        // used below to keep feedback off one's own entry.
        final boolean isMyself = PageFactory.matchesAccountId(mMyselfHelper, entity.getOwner().getId());

        final Spanned bodyText = mEmojiAdapter.toSpanned(content.getBody(), false);
        holder.bodyText.setText(bodyText);

        // The body is hidden when null or empty; otherwise it shows the emoji-converted text,
        // which is then passed to the linkify helper.
        if (TextUtils.isEmpty(content.getBody())) {
            holder.bodyText.setVisibility(View.GONE);
        } else {
            holder.bodyText.setVisibility(View.VISIBLE);
            holder.bodyText.setText(mEmojiAdapter.toSpanned(content.getBody(), false));
        }
        LinkifyUtil.linkify(activity, holder.bodyText, 3, MixiAnalyticFrom.COMMUNICATION_DETAIL, null);
        holder.titleText.setText(ApiTextUtil.normalize(content.getTitle()));
        MediaGridHelper.bindMediaGrid(activity, holder.imageList, content.getImages());

        holder.divider.setVisibility(View.GONE);
        final LinearLayoutCompat feedbackBar = holder.feedbackBar;
        feedbackBar.setVisibility(View.VISIBLE);
        final View feedbackButton = holder.feedbackButton;
        // Feedback is offered only on someone else's entry that carries feedback info; the owner
        // viewing their own entry always gets the else branch.
        if (!isMyself && entity.getObject().getFeedback() != null) {
            final boolean alreadyFeedback = entity.getObject().getFeedback().getCanFeedback();

            feedbackButton.setVisibility(View.VISIBLE);
            feedbackBar.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
            feedbackButton.setOnClickListener(new FlagClickListener(this, alreadyFeedback, 0));
            // The active drawable is chosen when getCanFeedback() is false; the same flag is passed
            // to the click listener.
            final int resId = alreadyFeedback ? R.drawable.a_ic_cheer_24dp_normal : R.drawable.a_ic_cheer_24dp_active;
            final androidx.vectordrawable.graphics.drawable.VectorDrawableCompat icon = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.getResources(), resId, activity.getTheme());
            holder.feedbackIcon.setImageDrawable(icon);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the bar, and dropping the
            // dividers leaves no separator beside the empty slot.
            feedbackButton.setVisibility(View.INVISIBLE);
            feedbackBar.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);
        }

        holder.replyButton.setOnClickListener(new ViewClickDispatcher(this, 1));

        final MixiCommentCollection comments = content.getComments();
        // The count shows only when a collection exists with at least one comment; a null
        // collection or a count of 0 hides the label.
        if (comments != null && content.getComments().getCount() > 0) {
            final TextView commentCountView = holder.commentCount;
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(activity.getString(R.string.feed_detail_comments, content.getComments().getCount()));
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }

        // Three states for the load-more area. The loading view shows while older comments load,
        // or while the first load is unfinished and a latest-comments loader exists. The retry
        // button shows when more comments remain. Both are hidden otherwise.
        if (isLoadingOlderComments() || (!mManager.isLoaded() && mManager.hasLatestCommentsLoader())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.retryView.setVisibility(View.GONE);
        } else if (hasMoreComments()) {
            holder.contentView.setVisibility(View.GONE);
            holder.retryView.setVisibility(View.VISIBLE);
            holder.retryView.setOnClickListener(new ItemClickListener(this, holder));
        } else {
            holder.contentView.setVisibility(View.GONE);
            holder.retryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected FeedCommentModel<MixiCommunicationFeedEntity> getFeedModel() {
        // Returns the same model the comment list came from, so the base class and this adapter
        // work from one set of comments.
        return mManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        AdapterItem.ItemViewHolder viewHolder;
        // View types are resource ids, matching the values getItemViewType() returns; comment and
        // footer holders come from the injected renderers.
        if (viewType == R.id.view_type_pelvetra_detail_header) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            final View view = inflater.inflate(R.layout.communication_detail_header, parent, false);
            final HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            headerViewHolder.ownerRow = view.findViewById(R.id.owner_row);
            headerViewHolder.avatar = view.findViewById(R.id.avatar_image);
            headerViewHolder.ownerName = view.findViewById(R.id.owner_name);
            headerViewHolder.postedDate = view.findViewById(R.id.posted_date);
            headerViewHolder.levelText = view.findViewById(R.id.level_text);
            headerViewHolder.titleText = view.findViewById(R.id.title);
            headerViewHolder.bodyText = view.findViewById(R.id.body);
            headerViewHolder.imageList = view.findViewById(R.id.image_list);
            headerViewHolder.feedbackBar = view.findViewById(R.id.feedback_bar);
            headerViewHolder.feedbackButton = view.findViewById(R.id.feedback_button);
            headerViewHolder.replyButton = view.findViewById(R.id.reply_button);
            headerViewHolder.divider = view.findViewById(R.id.divider);
            headerViewHolder.contentView = view.findViewById(R.id.list_content);
            headerViewHolder.retryView = view.findViewById(R.id.retry_button);
            headerViewHolder.commentCount = view.findViewById(R.id.comment_count);
            headerViewHolder.feedbackIcon = view.findViewById(R.id.feedback_icon);
            viewHolder = headerViewHolder;
        } else if (viewType == R.id.view_type_pelvetra_detail_comment) {
            viewHolder = mCommentRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_pelvetra_detail_footer) {
            viewHolder = mFooterRenderer.createViewHolder(parent);
        } else {
            // Any view type other than the three ids above fails fast, with the id in the message.
            throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", viewType));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 is always the header. With 3 comments, positions 1 to 3 map to comments 0 to
        // 2, and position 4 falls through to the footer because 3 > 3 is false.
        if (position < 1) {
            return R.id.view_type_pelvetra_detail_header;
        } else if (comments.size() > position - 1) {
            return R.id.view_type_pelvetra_detail_comment;
        } else {
            return R.id.view_type_pelvetra_detail_footer;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder0, final int position) {
        final AdapterItem.ItemViewHolder holder = (AdapterItem.ItemViewHolder) holder0;

        // Branches on the holder's own view type rather than recomputing it from the position.
        final int viewType = holder.getItemViewType();
        if (viewType == R.id.view_type_pelvetra_detail_header) {
            bindHeader((HeaderViewHolder) holder);
        } else if (viewType == R.id.view_type_pelvetra_detail_comment) {
            // The entity is null when the position no longer falls inside the list, and that null
            // is passed on to the renderer and both listeners.
            final MixiCommentEntity entity = position >= 1 && comments.size() > position - 1 ? comments.get(position - 1) : null;
            final CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) holder;
            mCommentRenderer.bindComment(commentViewHolder, entity,
                    new ActionClickListener(this, 0, entity, commentViewHolder),
                    new ActivityClickListener(this, 0, commentViewHolder, entity),
                    null, false);
        } else if (viewType == R.id.view_type_pelvetra_detail_footer) {
            final AdItem.AdViewHolder adViewHolder = (AdItem.AdViewHolder) holder;
            mFooterRenderer.bindAd(adViewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // No rows at all until the feed entity is present, so neither header nor footer appears
        // before the entry loads.
        if (getFeedEntity() == null) {
            return 0;
        }
        // One row per comment plus the header and the footer, so 3 comments give 5 rows.
        return comments.size() + 1 + 1;
    }

}
