/*
 * Fills a RecyclerView for one review's detail screen: a header row with the review, one row per
 * comment, then a footer row drawn by the injected AdItem. The review and its comments come from
 * the injected ReviewDetailManager, which getFeedModel hands to FeedCommentAdapterBase. bindReview
 * wires the header's clicks to small listener classes and lambdas that call the static helpers at
 * the end of the class. Those helpers reach the host activity for its compose fragment, layout
 * manager and resource id. Every injected field is filled in the constructor, before any other
 * method runs.
 */
package review.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.facebook.stetho.R;

import java.util.Date;

import javax.inject.Inject;

import app.content.PageFactory;
import app.dialog.CommentActionMenuFragment;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import app.inject.RoboInjectors;
import app.photoalbum.feed.RendererClickListener;
import app.myself.MyselfProvider;
import mainthread.queue.QueuedMainHandler;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.ReviewFeedObject;

public final class ReviewDetailAdapter extends FeedCommentAdapterBase {
    /**
     * Host activity; used for resources, strings and theme, for starting activities, and for its
     * compose fragment, layout manager and resource id.
     */
    private final ReviewEntryDetailActivity activity;

    @Inject
    private CustomTabsHelper mCustomTabsHelper;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private ContextHelper2 mEmojiAdapter;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * Comment action dialogs are queued through this handler instead of being shown straight from
     * the click.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;

    /**
     * Model holding the review, comments and loaded/hasMore flags; getFeedModel returns this same
     * object to the base class.
     */
    @Inject
    private ReviewDetailManager mManager;

    /**
     * Starts the favorite toggle in toggleFavorite, together with the adapter's current access
     * block status.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    @Inject
    private AdItem mFooterRenderer;

    @Inject
    private CommentItem mCommentRenderer;
    private final LayoutInflater inflater;

    public ReviewDetailAdapter(ReviewEntryDetailActivity activity) {
        // Fills the @Inject fields above; nothing else assigns them, so this has to run before any
        // bind or create call uses them.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected final FeedCommentModel<MixiReviewEntity> getFeedModel() {
        return this.mManager;
    }

    /**
     * Casts getFeedEntity to MixiReviewEntity on every read; getItemCount reports no rows while
     * that entity is null, so the header is only bound once a review is present.
     */
    private void bindReview(ReviewViewHolder holder) {
        MixiPersonCompat user = ((MixiReviewEntity) getFeedEntity()).getOwner();
        holder.authorArea.setOnClickListener(new ProfileClickListener(user, 0));
        // The avatar placeholder is shown both while the icon loads and when loading fails.
        ImageViewLoader.DisplayOptions options = this.mImageLoader.new DisplayOptions();
        options.setPlaceholderResId(R.drawable.avatar_placeholder);
        options.setErrorResId(R.drawable.avatar_placeholder);
        String profileImageUrl = user.getProfileImage().getUrl();
        options.load(holder.authorIcon, profileImageUrl);
        holder.authorName.setText(user.getDisplayName());
        ReviewFeedObject object = ((MixiReviewEntity) getFeedEntity()).getObject();
        String postedAt = this.mDateStringHelper.format(new Date(object.getPostedTime()));
        holder.postedTime.setText(postedAt);
        Spanned spanned = this.mEmojiAdapter.toSpanned(object.getBody(), false);
        holder.body.setText(spanned);
        // Linkify runs first because getUrls reads the URL spans it adds to the body; prefetching
        // before it would find no links.
        LinkifyUtil.linkifyWithSession(this.activity, holder.body, this.mCustomTabsHelper);
        this.mCustomTabsHelper.prefetchUrls(holder.body.getUrls());
        // One star per rating point
        String rating = "";
        // getRating is read on every pass. A rating of 3 yields three stars; a rating of zero or
        // less leaves the text empty.
        for (int i = 0; i < object.getAttachedObjects().getRating(); i++) {
            rating = rating + "\u2605";
        }
        holder.ratingStars.setText(rating);
        // The source image area is hidden when the reference has no image or its src is empty, so
        // load is never called with an empty address.
        if (object.getReference().getImage() == null || TextUtils.isEmpty(object.getReference().getImage().getSrc())) {
            holder.imageArea.setVisibility(View.GONE);
        } else {
            holder.imageArea.setVisibility(View.VISIBLE);
            String src = object.getReference().getImage().getSrc();
            this.mImageLoader.load(holder.image, src);
        }
        String permalinkUrl = object.getReference().getPermalink();
        // One listener is shared by the title, the detail and the permalink area, so all three
        // open the same permalink through openUrl.
        View.OnClickListener permalinkListener = v -> openUrl(this, permalinkUrl);
        String title = ApiTextUtil.normalize(object.getReference().getTitle());
        holder.title.setText(title);
        Spanned detailSpanned = Html.fromHtml(object.getReference().getDetail());
        holder.detail.setText(detailSpanned);
        holder.title.setOnClickListener(permalinkListener);
        holder.detail.setOnClickListener(permalinkListener);
        holder.permalinkArea.setOnClickListener(permalinkListener);
        MediaGridHelper.bindMediaGrid(this.activity, holder.imageList, object.getImages());
        // With no feedback object or a count of zero or less the whole area is hidden; otherwise
        // clicking it opens the favorite list.
        if (object.getFeedback() == null || object.getFeedback().getCount() <= 0) {
            holder.feedbackArea.setVisibility(View.GONE);
        } else {
            holder.feedbackArea.setVisibility(View.VISIBLE);
            holder.feedbackArea.setOnClickListener(v -> openFavoriteList(this));
            String feedback = this.activity.getString(R.string.favorite_header_counts, new Object[]{Integer.valueOf(object.getFeedback().getCount())});
            holder.feedbackCount.setText(feedback);
            // Names are joined only after the manager has finished loading; until then a
            // three-dots placeholder stands in.
            if (this.mManager.isLoaded()) {
                holder.feedbackUsers.setText(MediaGridHelper.joinDisplayNames(this.activity, object.getFeedback().getList()));
            } else {
                holder.feedbackUsers.setText(R.string.three_dots);
            }
        }
        holder.actions.setVisibility(View.VISIBLE);
        String profileId = ((MixiReviewEntity) getFeedEntity()).getOwner().getId();
        // The feedback button is shown only on someone else's review that carries feedback data.
        // INVISIBLE, not GONE, keeps its space in the row, and the dividers switch between
        // SHOW_DIVIDER_MIDDLE (2) and SHOW_DIVIDER_NONE (0).
        boolean isMyself = PageFactory.matchesAccountId(this.mMyselfHelper, profileId);
        if (!isMyself && ((MixiReviewEntity) getFeedEntity()).getObject().getFeedback() != null) {
            boolean canFeedback = ((MixiReviewEntity) getFeedEntity()).getObject().getFeedback().getCanFeedback();
            holder.feedbackButton.setVisibility(View.VISIBLE);
            holder.actions.setShowDividers(2);
            holder.feedbackButton.setOnClickListener(new FeedbackClickListener(this, canFeedback, 0));
            // canFeedback true picks the off icon and false the on icon; the same flag goes
            // through FeedbackClickListener to toggleFavorite.
            VectorDrawableCompat icon = VectorDrawableCompat.create(this.activity.getResources(), canFeedback ? R.drawable.ic_feedback_off_24dp : R.drawable.ic_feedback_on_24dp, this.activity.getTheme());
            holder.feedbackIcon.setImageDrawable(icon);
        } else {
            holder.feedbackButton.setVisibility(View.INVISIBLE);
            holder.actions.setShowDividers(0);
        }
        // The comment button resets the composer and raises the keyboard through clearComments.
        holder.commentButton.setOnClickListener(v -> clearComments(this));
        // The count is hidden when comments are missing or the count is zero or less.
        if (object.getComments() == null || object.getComments().getCount() <= 0) {
            holder.commentCount.setVisibility(View.GONE);
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText(this.activity.getString(R.string.voice_comment_count, new Object[]{Integer.valueOf(object.getComments().getCount())}));
        }
        // The "more" button is offered only when older comments can still be requested
        if (isLoadingOlderComments() || (!mManager.isLoaded() && mManager.hasLatestCommentsLoader())) {
            // Progress stays visible while older comments are loading, or before the first load if
            // a latest-comments loader exists. The more button appears only when neither holds and
            // hasMoreComments is true; otherwise both are hidden.
            holder.mainArea.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
        } else if (hasMoreComments()) {
            holder.mainArea.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new ReloadClickListener(ReviewDetailAdapter.this, holder));
        } else {
            holder.mainArea.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // One header and one footer around the comments. For example, 3 comments give 5 rows, and
        // a null review gives 0 rows.
        MixiReviewEntity e2 = (MixiReviewEntity) getFeedEntity();
        return e2 == null ? 0 : getCommentList().size() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 3 comments, position 0 is the header, positions 1 to 3 are comments (list index
        // position - 1), and position 4 is the footer.
        if (position < 1) {
            return R.id.view_type_pelvetra_detail_header;
        }
        if (getCommentList().size() > position - 1) {
            return R.id.view_type_pelvetra_detail_comment;
        }
        return R.id.view_type_pelvetra_detail_footer;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's own view type, which onCreateViewHolder chose from
        // getItemViewType.
        AdapterItem.ItemViewHolder itemViewHolder = (AdapterItem.ItemViewHolder) viewHolder;
        int viewType = itemViewHolder.getItemViewType();
        if (viewType == R.id.view_type_pelvetra_detail_header) {
            bindReview((ReviewViewHolder) itemViewHolder);
            return;
        }
        if (viewType == R.id.view_type_pelvetra_detail_comment) {
            MixiCommentEntity item = null;
            // The range check leaves item null if the list has shrunk since the type was chosen,
            // and bindComment then receives null.
            if (position >= 1 && getCommentList().size() > position - 1) {
                item = (MixiCommentEntity) getCommentList().get(position - 1);
            }
            CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) itemViewHolder;
            // Each comment row gets fresh listeners built from the comment, its holder and this
            // adapter.
            this.mCommentRenderer.bindComment(commentViewHolder, item, new RendererClickListener(item, commentViewHolder, this), new app.communication.ActionClickListener(item, commentViewHolder, this), null, false);
            return;
        }
        if (viewType == R.id.view_type_pelvetra_detail_footer) {
            this.mFooterRenderer.bindAd((AdItem.AdViewHolder) itemViewHolder);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int resourceId) {
        if (resourceId == R.id.view_type_pelvetra_detail_header) {
            View view = this.inflater.inflate(R.layout.pelvetra_detail_review_header, parent, false);
            ReviewViewHolder viewHolder = new ReviewViewHolder(view);
            viewHolder.authorArea = view.findViewById(R.id.container_user_info);
            viewHolder.authorIcon = (ImageView) view.findViewById(R.id.profile_icon);
            viewHolder.authorName = (TextView) view.findViewById(R.id.nickname);
            viewHolder.postedTime = (TextView) view.findViewById(R.id.post_time);
            viewHolder.body = (TextView) view.findViewById(R.id.message);
            viewHolder.imageList = (RecyclerView) view.findViewById(R.id.container_photo);
            viewHolder.ratingStars = (TextView) view.findViewById(R.id.item_rating);
            viewHolder.permalinkArea = view.findViewById(R.id.container_review_item);
            viewHolder.imageArea = view.findViewById(R.id.container_source_image);
            viewHolder.image = (ImageView) view.findViewById(R.id.source_image);
            viewHolder.title = (TextView) view.findViewById(R.id.source_title);
            viewHolder.detail = (TextView) view.findViewById(R.id.source_detail);
            viewHolder.actions = (LinearLayoutCompat) view.findViewById(R.id.container_feedback_buttons);
            viewHolder.feedbackButton = view.findViewById(R.id.button_favorite);
            viewHolder.commentButton = view.findViewById(R.id.button_comment);
            viewHolder.feedbackIcon = (ImageView) view.findViewById(R.id.FavoriteButtonIcon);
            viewHolder.feedbackArea = view.findViewById(R.id.container_feedback_info);
            viewHolder.feedbackCount = (TextView) view.findViewById(R.id.text_favorite_count);
            viewHolder.feedbackUsers = (TextView) view.findViewById(R.id.text_favorite_list);
            viewHolder.mainArea = view.findViewById(R.id.progress_read_prev);
            viewHolder.moreButton = view.findViewById(R.id.button_read_prev);
            viewHolder.commentCount = (TextView) view.findViewById(R.id.comment_count);
            return viewHolder;
        }
        if (resourceId == R.id.view_type_pelvetra_detail_comment) {
            return this.mCommentRenderer.createViewHolder(parent);
        }
        if (resourceId != R.id.view_type_pelvetra_detail_footer) {
            throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", new Object[]{Integer.valueOf(resourceId)}));
        }
        return this.mFooterRenderer.createViewHolder(parent);
    }

    /**
     * Holds the header's views, filled by onCreateViewHolder and read by bindReview and showRetry.
     * mainArea holds the progress_read_prev view and is toggled as a pair with moreButton.
     */
    static final class ReviewViewHolder extends AdapterItem.ItemViewHolder {
        LinearLayoutCompat actions;
        View authorArea;
        ImageView authorIcon;
        TextView authorName;
        TextView body;
        View commentButton;
        TextView commentCount;
        TextView detail;
        View feedbackArea;
        TextView feedbackCount;
        View feedbackButton;
        ImageView feedbackIcon;
        TextView feedbackUsers;
        ImageView image;
        View imageArea;
        RecyclerView imageList;
        View mainArea;
        View moreButton;
        View permalinkArea;
        TextView postedTime;
        TextView ratingStars;
        TextView title;

        public ReviewViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Parses the permalink string and opens it from the host activity; used by the header's
     * permalink listener.
     */
    public static void openUrl(ReviewDetailAdapter adapter, String url) {
        LinkOpener.openUrl(adapter.activity, Uri.parse(url));
    }

    /**
     * Queues the dialog on the handler rather than showing it at once. It receives the activity's
     * resource id, the comment and the URLs in the comment's body text, and is shown under a fixed
     * tag.
     */
    public static void showCommentActions(MixiCommentEntity item, CommentItem.CommentViewHolder viewHolder, ReviewDetailAdapter adapter) {
        adapter.mTransactionHandler.enqueue(() -> {
            ReviewEntryDetailActivity activity = adapter.activity;
            CommentActionMenuFragment.newInstance(activity.getResourceId(), item, viewHolder.bodyText.getUrls())
                    .show(activity.getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
        }, false);
    }

    /**
     * Called from the header's comment button: the compose fragment is reset, then the keyboard is
     * shown.
     */
    public static void clearComments(ReviewDetailAdapter adapter) {
        ReviewEntryDetailActivity activity = adapter.activity;
        activity.getComposeFragment().resetComposer();
        activity.getComposeFragment().showKeyboard(null);
    }

    /**
     * Sets the composer's recipient to the comment's author. The handler receives the layout
     * manager and this row's adapter position, read at call time.
     */
    public static void scrollToUserComment(MixiCommentEntity comment, CommentItem.CommentViewHolder viewHolder, ReviewDetailAdapter adapter) {
        int adapterPosition = viewHolder.getAdapterPosition();
        ReviewEntryDetailActivity activity = adapter.activity;
        activity.getComposeFragment().setRecipient(comment.getUser(), false, new CommentScrollHandler(new Handler(), activity.getLayoutManager(), adapterPosition));
    }

    /**
     * The header switches to the progress view at once, then older comments are requested; the
     * next bindReview recomputes both views from the loading state.
     */
    public static void showRetry(ReviewDetailAdapter adapter, ReviewViewHolder holder) {
        holder.mainArea.setVisibility(View.VISIBLE);
        holder.moreButton.setVisibility(View.GONE);
        adapter.mManager.loadOlderComments(true);
    }

    /**
     * The favorite list is told to target a feed entity, identified by the activity's resource id
     * as a string.
     */
    public static void openFavoriteList(ReviewDetailAdapter adapter) {
        ReviewEntryDetailActivity activity = adapter.activity;
        Intent intent = new Intent(activity, (Class<?>) FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId", activity.getResourceId().toString());
        activity.startActivity(intent);
    }

    /**
     * Passes the flag from FeedbackClickListener and the current access block status to the
     * favorite helper.
     */
    public static void toggleFavorite(ReviewDetailAdapter adapter, boolean isToBeFavorite) {
        adapter.mEntityFavoriteHelper.startLoading(isToBeFavorite, adapter.getAccessBlockStatus());
    }
}
