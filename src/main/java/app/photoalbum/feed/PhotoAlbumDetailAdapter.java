/*
 * Feeds a RecyclerView grid for a photo album's detail screen as one flat list: an album header,
 * one cell per photo, a comment header, the loaded comments, and a trailing ad footer.
 * getItemCount and getItemViewType work out every row's kind from the photo and comment counts
 * held by the injected model. onBindViewHolder maps positions back to list indices with the same
 * offsets, so those three methods must change together. The span lookup lets photos share rows
 * while each other row fills its own. Static handlers send taps to the host activity's comment
 * composer, a comment action dialog, or the photo entry screen.
 */
package app.photoalbum.feed;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import app.dialog.CommentActionMenuFragment;
import app.feed.view.AdItem;
import app.feed.view.AdItem.AdViewHolder;
import app.feed.view.AdapterItem.ItemViewHolder;
import app.feed.view.CommentItem;
import app.feed.view.CommentItem.CommentViewHolder;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.PhotoAlbumFeedObject;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import mainthread.queue.QueuedMainHandler;

public final class PhotoAlbumDetailAdapter extends FeedCommentAdapterBase {
    // ===================================================================================================
    // Static Fields
    //
    private static final int VIEW_TYPE_PHOTO_ALBUM_INFO = R.id.view_type_pelvetra_detail_header;

    /**
     * View type values are resource ids, so they are distinct ints that RecyclerView can use
     * directly as view type keys.
     */
    private static final int VIEW_TYPE_PHOTO = R.id.view_type_pelvetra_detail_photo;

    private static final int VIEW_TYPE_COMMENT_HEADER = R.id.view_type_pelvetra_detail_middle;

    private static final int VIEW_TYPE_COMMENT = R.id.view_type_pelvetra_detail_comment;

    private static final int VIEW_TYPE_FOOTER = R.id.view_type_pelvetra_detail_footer;

    // ===================================================================================================
    // Methods
    // Section: Constructors
    //
    public PhotoAlbumDetailAdapter(PhotoAlbumDetailActivity activity) {
        // Injection runs first so that mManager, the renderers and the helpers are set before any
        // adapter method reads them.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    // ===================================================================================================
    // Methods for/from SuperClass/Interfaces
    //
    /*
     * SpanSizeLookup
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // Meant to be installed on the grid's GridLayoutManager; without it every row would get
        // the default span of one.
        return spanSizeLookup;
    }
    /**
     * The span is chosen from the view type at each position. With a grid span count of three,
     * photos line up three per row, and headers, comments and the footer each take a whole row.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // 写真は1スパン、それ以外は3スパンで表示する。
            final int type = getItemViewType(position);
            return type == VIEW_TYPE_PHOTO ? 1 : 3;
        };
    };

    /*
     * RecyclerView.Adapter
     */
    @Override
    public int getItemCount() {
        // The total is photos + 2 + comments + 1; for example, 3 photos and 2 comments give 8
        // rows.
        if (getFeedEntity() == null) {
            // エンティティが無いときは何も表示しない
            return 0;
        }

        int count = 0;
        if (mManager.getPhotoList() != null) {
            count += mManager.getPhotoList().size();
        }
        count += 2; // アルバム情報用のViewHolder & コメントヘッダー用のViewHolder
        count += getCommentList().size();
        count += 1; // フッタ
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A null photo list counts as zero photos, matching getItemCount.
        final int photoCount = mManager.getPhotoList() != null ? mManager.getPhotoList().size() : 0;
        final int commentCount = getCommentList().size();

        // For photoCount p and commentCount c: 0 is album info, 1..p are photos, p+1 is the
        // comment header, p+2..p+1+c are comments, and anything after that is the footer. With p=3
        // and c=2, position 4 fails 3 > 3 and passes 4 < 5, so it is the header; position 5 gives
        // 2 > 0, a comment; position 7 gives 2 > 2, false, so it is the footer.
        if (position < 1) {
            // アルバムの情報を表示する。
            return VIEW_TYPE_PHOTO_ALBUM_INFO;
        } else if (photoCount > position - 1) {
            // Photoが表示されるべき位置を決定する。
            return VIEW_TYPE_PHOTO;
        } else if (position < 2 + photoCount) {
            // 「コメント」と表示されるべき位置を決定する。
            return VIEW_TYPE_COMMENT_HEADER;
        } else if (commentCount > position - 2 - photoCount) {
            // コメントを表示する
            return VIEW_TYPE_COMMENT;
        } else {
            // フッターを表示する
            return VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's own view type rather than on position; the cast holds because
        // onCreateViewHolder only produces ItemViewHolder subclasses.
        final ItemViewHolder vh = (ItemViewHolder) holder;
        switch (vh.getItemViewType()) {
            case VIEW_TYPE_PHOTO_ALBUM_INFO: {
                final AlbumInfoViewHolder albumInfoVh = (AlbumInfoViewHolder) vh;
                bindAlbumInfo(albumInfoVh);
                break;
            }

            case VIEW_TYPE_PHOTO: {
                final PhotoViewHolder photoVh = (PhotoViewHolder) vh;

                // The photo index is the adapter position minus one for the album header row. A
                // null photo list yields null here, and requireNonNull then throws a
                // NullPointerException.
                final PhotoFeedObject photo = mManager.getPhotoList() == null ? null
                        : mManager.getPhotoList().get(photoVh.getAdapterPosition() - 1);
                Objects.requireNonNull(photo);

                final int imageCount = photo.getImages().size();

                final ImageView imageV = photoVh.thumbnail;
                // Only the first image's thumbnail is shown. When a photo has no images, the cell
                // is cleared and its click listener removed, so a recycled view keeps neither the
                // previous image nor its tap target.
                if (imageCount > 0) {
                    final FeedImage image = photo.getImages().get(0);
                    mImageLoader.load(imageV, image.getThumbnailUrl());
                    imageV.setOnClickListener(v -> openPhotoEntryDetail(this, photo, v));
                } else {
                    imageV.setImageBitmap(null);
                    imageV.setOnClickListener(null);
                }

                // A missing comment or feedback summary is shown as 0.
                final int countOfComments = photo.getComment() != null
                        ? photo.getComment().getCount()
                        : 0;
                final TextView commentCount = photoVh.commentCount;
                commentCount.setText(String.valueOf(countOfComments));

                final int countOfFeedbacks = photo.getFeedback() != null
                        ? photo.getFeedback().getCount()
                        : 0;
                final TextView feedbackCount = photoVh.feedbackCount;
                feedbackCount.setText(String.valueOf(countOfFeedbacks));
                break;
            }

            case VIEW_TYPE_COMMENT_HEADER: {
                final CommentsViewHolder commentsVh = (CommentsViewHolder) vh;
                final LinearLayoutCompat commentList = commentsVh.commentList;
                commentList.setVisibility(View.VISIBLE);
                commentsVh.commentMoreArea.setVisibility(View.INVISIBLE);
                commentList.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);

                // Tapping the comment area calls reloadAlbum, which focuses the composer with no
                // recipient.
                commentsVh.commentClickArea.setOnClickListener(
                        v -> reloadAlbum(this));

                final ResourceFeedObject feedObject = mManager.getFeedEntity().getObject();
                // The label appears only for a positive total comment count on the album object;
                // otherwise it is set to GONE and takes no space.
                if (feedObject.getComments() != null && feedObject.getComments().getCount() > 0) {
                    commentsVh.commentCountLabel.setVisibility(View.VISIBLE);
                    commentsVh.commentCountLabel.setText(activity.getString(
                            R.string.voice_comment_count,
                            feedObject.getComments().getCount()));
                } else {
                    commentsVh.commentCountLabel.setVisibility(View.GONE);
                }

                final boolean loadingComments = isLoadingOlderComments();
                final View loadMoreButton = commentsVh.loadMoreButton;
                final View loadingIndicator = commentsVh.loadingIndicator;
                // Because && binds tighter than ||, the spinner shows while older comments are
                // loading, or when the model is not yet loaded but has a latest-comments loader.
                // Only otherwise is the load-more button offered, and only if hasMoreComments() is
                // true.
                if (loadingComments || !mManager.isLoaded() && mManager.hasLatestCommentsLoader()) {
                    // コメント欄を出して、ロードインジケータを表示
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadMoreButton.setVisibility(View.GONE);
                } else if (hasMoreComments()) {
                    // さらに読み込むボタンを表示
                    loadingIndicator.setVisibility(View.GONE);
                    loadMoreButton.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind so it refers to the holder currently
                    // bound.
                    loadMoreButton.setOnClickListener(new LoadMoreCommentsClickListener(this, commentsVh));
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                    loadMoreButton.setVisibility(View.GONE);
                }
                break;
            }

            case VIEW_TYPE_COMMENT: {
                // The comment index is the position minus the album header, the photos and the
                // comment header; with 3 photos, position 5 maps to comment 0. The cast requires
                // the base list to hold MixiCommentEntity items.
                final MixiCommentEntity comment = (MixiCommentEntity) getCommentList().get(position - 2 - (
                        mManager.getPhotoList() != null ? mManager.getPhotoList().size() : 0));
                final CommentViewHolder commentVh = (CommentViewHolder) vh;
                // One tap target goes through submitComment, which queues the action menu; the
                // other goes through openCommentUser, which sets the comment's user as the
                // composer recipient.
                mCommentRenderer.bindComment(commentVh, comment,
                        v -> submitComment(this, comment, commentVh),
                        v -> openCommentUser(this, comment, commentVh),
                        null, false);
                break;
            }

            case VIEW_TYPE_FOOTER: {
                final AdViewHolder adVh = (AdViewHolder) vh;
                // The footer row is always bound as an ad.
                mFooterRenderer.bindAd(adVh);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Views are inflated with attachToRoot false so that RecyclerView attaches them itself.
        final LayoutInflater inflater = this.inflater;
        final ItemViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_PHOTO_ALBUM_INFO: {
                // Child views are looked up once and kept on the holder, so binding needs no
                // findViewById calls.
                final View v = inflater.inflate(R.layout.pelvetra_detail_album_header, parent, false);
                final AlbumInfoViewHolder vh = new AlbumInfoViewHolder(v);
                vh.ownerArea = v.findViewById(R.id.container_user_info);
                vh.ownerIcon = (ImageView) v.findViewById(R.id.profile_icon);
                vh.ownerName = (TextView) v.findViewById(R.id.nickname);
                vh.postedDate = (TextView) v.findViewById(R.id.post_time);
                vh.levelDescription = (TextView) v.findViewById(R.id.level);
                vh.title = (TextView) v.findViewById(R.id.album_title);
                vh.commentCountText = (TextView) v.findViewById(R.id.photo_count);
                vh.bodyText = (TextView) v.findViewById(R.id.description);
                holder = vh;
                break;
            }

            case VIEW_TYPE_PHOTO: {
                final View v = inflater.inflate(R.layout.pelvetra_detail_album_grid_item_photo, parent, false);
                final PhotoViewHolder vh = new PhotoViewHolder(v);
                vh.thumbnail = (ImageView) v.findViewById(R.id.photo);
                vh.feedbackCount = (TextView) v.findViewById(R.id.text_favorite_count);
                vh.commentCount = (TextView) v.findViewById(R.id.text_comment_count);
                holder = vh;
                break;
            }

            case VIEW_TYPE_COMMENT_HEADER: {
                final View vh = inflater.inflate(R.layout.pelvetra_detail_album_middle, parent, false);
                final CommentsViewHolder commentsVh = new CommentsViewHolder(vh);
                commentsVh.commentList = (LinearLayoutCompat) vh.findViewById(R.id.container_feedback_buttons);
                commentsVh.commentMoreArea = vh.findViewById(R.id.button_favorite);
                commentsVh.commentClickArea = vh.findViewById(R.id.button_comment);
                commentsVh.loadingIndicator = vh.findViewById(R.id.progress_read_prev);
                commentsVh.loadMoreButton = vh.findViewById(R.id.button_read_prev);
                commentsVh.commentCountLabel = (TextView) vh.findViewById(R.id.comment_count);
                holder = commentsVh;
                break;
            }

            case VIEW_TYPE_COMMENT: {
                holder = mCommentRenderer.createViewHolder(parent);
                break;
            }

            case VIEW_TYPE_FOOTER: {
                holder = mFooterRenderer.createViewHolder(parent);
                break;
            }

            default:
                // Any view type that getItemViewType does not produce ends here as an
                // IllegalArgumentException.
                throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", viewType));
        }
        return holder;
    }

    /**
     * Hands the injected model to FeedCommentAdapterBase as its FeedCommentModel.
     */
    @Override
    protected final FeedCommentModel<MixiPhotoAlbumEntity> getFeedModel() {
        return mManager;
    }

    // ===================================================================================================
    // Methods
    // Section: View Binding
    //
    private void bindAlbumInfo(final AlbumInfoViewHolder vh) {
        // Requires the feed entity to be a MixiPhotoAlbumEntity whose owner and profile image are
        // non-null; a null here throws.
        final MixiPersonCompat owner = ((MixiPhotoAlbumEntity) getFeedEntity()).getOwner();
        vh.ownerArea.setOnClickListener(new ProfileClickListener(owner, 0));
        mImageLoader.load(vh.ownerIcon, owner.getProfileImage().getUrl());
        vh.ownerName.setText(owner.getDisplayName());

        final PhotoAlbumFeedObject album = ((MixiPhotoAlbumEntity) getFeedEntity()).getObject();

        // The posted time goes straight into new Date, so it is read as milliseconds since the
        // epoch.
        final String postedDate = mDateStringHelper.format(new Date(album.getPostedTime()));
        vh.postedDate.setText(postedDate);

        final String levelDescription = album.getLevel() != null
                ? album.getLevel().getDescription()
                : "";
        vh.levelDescription.setText(levelDescription);

        // Default albums show a fixed localized name instead of their stored title; other titles
        // are rendered from sanitized HTML.
        final CharSequence albumTitle = album.getAttachedObjects().isDefault()
                ? activity.getString(R.string.photo_default_album_name)
                : MixiTextUtils.fromSanitizedHtml(album.getTitle());
        vh.title.setText(albumTitle);

        // This view is filled with the album's photo count from the model, formatted by the photo
        // count string.
        final String commentCountText = activity.getString(R.string.photo_album_detail_photo_count,
                mManager.getPhotoCount());
        vh.commentCountText.setText(commentCountText);

        // TextUtils.isEmpty treats null and "" alike, so the body row is hidden in both cases.
        // Otherwise the body gets emoji spans and session-aware links, and its URLs are
        // prefetched. Linkify runs before getUrls so that the prefetch sees the new link spans.
        if (!TextUtils.isEmpty(album.getBody())) {
            vh.bodyText.setVisibility(View.VISIBLE);
            vh.bodyText.setText(mEmojiAdapter.toSpanned(album.getBody(), false));
            LinkifyUtil.linkifyWithSession(activity, vh.bodyText, mCustomTabsHelper);
            mCustomTabsHelper.prefetchUrls(vh.bodyText.getUrls());
        } else {
            vh.bodyText.setVisibility(View.GONE);
        }
    }

    // ===================================================================================================
    // Methods
    // Section: Event Listeners
    //
    public static void openPhotoEntryDetail(final PhotoAlbumDetailAdapter adapter,
            final PhotoFeedObject photo,
            final View v) {
        // Opens the photo entry screen from the tapped view's context, passing the photo id and
        // the album owner's id as extras.
        final Intent intent = new Intent(v.getContext(), PhotoEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_ENTRY_ID", photo.getId());
        intent.putExtra("jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_OWNER_ID",
                ((MixiPhotoAlbumEntity) adapter.getFeedEntity()).getOwner().getId());
        v.getContext().startActivity(intent);
    }

    public static void submitComment(
            final PhotoAlbumDetailAdapter adapter,
            final MixiCommentEntity comment,
            final CommentItem.CommentViewHolder vh) {
        // Showing the dialog is queued on the main-thread handler rather than run directly inside
        // the click callback.
        final Runnable commentSubmitTask = () -> showCommentActions(adapter, comment, vh);
        adapter.mTransactionHandler.enqueue(commentSubmitTask, false);
    }

    /**
     * Focuses the comment editor and clears any reply recipient.
     */
    public static void reloadAlbum(final PhotoAlbumDetailAdapter adapter) {
        final PhotoAlbumDetailActivity activity = adapter.activity;
        activity.getCommentComposeFragment().focusCommentEditor();
        activity.getCommentComposeFragment().setRecipient(null, false, null);
    }

    /**
     * Shows the spinner and hides the button before the model request starts, so the button cannot
     * be tapped again while the load runs.
     */
    public static void showCommentsLoaded(
            final PhotoAlbumDetailAdapter adapter,
            final CommentsViewHolder vh) {
        // コメントをもう少し読み込むボタンが押下されたときのイベントリスナ
        vh.loadingIndicator.setVisibility(View.VISIBLE);
        vh.loadMoreButton.setVisibility(View.GONE);

        adapter.mManager.loadOlderComments(true);
    }

    public static void openCommentUser(
            final PhotoAlbumDetailAdapter adapter,
            final MixiCommentEntity comment,
            final CommentViewHolder vh) {
        // The position is read at tap time, so it reflects where the comment sits now;
        // CommentScrollHandler gets it together with the activity's layout manager.
        final int pos = vh.getAdapterPosition();

        final PhotoAlbumDetailActivity activity = adapter.activity;
        activity.getCommentComposeFragment().setRecipient(
                comment.getUser(), false,
                new CommentScrollHandler(new Handler(),
                        activity.getLayoutManager(), pos));
    }

    public static void showCommentActions(
            final PhotoAlbumDetailAdapter adapter,
            final MixiCommentEntity comment,
            final CommentViewHolder vh) {
        // The cast requires the activity's API object to be a FeedResourceId. The dialog gets it
        // along with the comment and the URLs found in the bound comment body, and is shown under
        // a fixed tag on the support fragment manager.
        final PhotoAlbumDetailActivity activity = adapter.activity;
        CommentActionMenuFragment
                .newInstance((FeedResourceId) activity.getApi(), comment,
                        vh.bodyText.getUrls())
                .show(activity.getSupportFragmentManager(),
                        "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
    }

    /**
     * Holds the album header views; its fields are filled in onCreateViewHolder, not in the
     * constructor.
     */
    private static final class AlbumInfoViewHolder extends ItemViewHolder {
        View ownerArea;

        ImageView ownerIcon;

        TextView ownerName;

        TextView postedDate;

        TextView levelDescription;

        TextView title;

        TextView commentCountText;

        TextView bodyText;

        public AlbumInfoViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds one photo cell's thumbnail and its favorite and comment count labels, all filled in
     * onCreateViewHolder.
     */
    private static final class PhotoViewHolder extends ItemViewHolder {
        ImageView thumbnail;

        TextView feedbackCount;

        TextView commentCount;

        public PhotoViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the comment header row: the count label, the composer tap area, and the spinner and
     * load-more button, which onBindViewHolder toggles so that at most one of the two is visible.
     */
    static final class CommentsViewHolder extends ItemViewHolder {
        LinearLayoutCompat commentList;

        View commentMoreArea;

        View commentClickArea;

        View loadingIndicator;

        View loadMoreButton;

        TextView commentCountLabel;

        public CommentsViewHolder(View v) {
            super(v);
        }
    }

    // ===================================================================================================
    // Fields
    //
    @Inject
    private CommentItem mCommentRenderer;

    @Inject
    private AdItem mFooterRenderer;

    /**
     * Source of the photo list, photo count, load state and older-comment loading. getItemCount,
     * getItemViewType and every bind read it, so its lists must not change without the adapter
     * being notified.
     */
    @Inject
    private PhotoAlbumDetailModel mManager;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private ContextHelper2 mEmojiAdapter;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private CustomTabsHelper mCustomTabsHelper;

    /**
     * Queue that submitComment uses to post the comment action dialog on the main thread.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;

    /**
     * Host activity that supplies strings, the comment composer, the layout manager, the API
     * object and the fragment manager.
     */
    private final PhotoAlbumDetailActivity activity;

    private final LayoutInflater inflater;
    // ===================================================================================================

}
