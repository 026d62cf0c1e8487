/*
 * Drives the RecyclerView for one diary entry. Position 0 is a header with the author, date, tags,
 * title, images, HTML body, favorite and comment controls. Each following position is one comment,
 * and one last position holds an ad footer. getFeedModel hands the injected DiaryDetailLoader to
 * the base class, and the loader's loaded flag decides whether the images, body and favorite names
 * are drawn. The static helpers take the adapter as an explicit owner, so the small listener
 * classes can call them and reach the activity's composer, fragment manager and loader.
 */
package app.diary;

import android.content.Intent;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.content.PageFactory;
import app.dialog.CommentActionMenuFragment;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import app.photoalbum.feed.CommunityClickListener;
import mainthread.queue.QueuedMainHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.event.DispatchClickListener;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.diary.util.DiaryBodyFormatter;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.authenticator.DispatchRunnable;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.HtmlTextHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;
import review.detail.ProfileClickListener;

public final class DiaryDetailAdapter extends FeedCommentAdapterBase {
    /**
     * Built once from the activity in the constructor and used only for the header layout; comment
     * and footer holders are inflated by their renderers.
     */
    private final LayoutInflater inflater;

    /**
     * Creates and binds comment rows; bindComment receives listeners that carry this adapter back
     * into the click handling.
     */
    @Inject
    private CommentItem mCommentRenderer;
    /**
     * Creates and binds the single trailing ad row.
     */
    @Inject
    private AdItem mFooterRenderer;
    /**
     * Loads the header avatar with the alternate placeholder and an error drawable.
     */
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * Supplies the loaded flag, the latest-comments loader check and older-comment loading, and is
     * also returned from getFeedModel.
     */
    @Inject
    private DiaryDetailLoader mManager;
    /**
     * Receives the DispatchRunnable work posted by dispatchCommentTransaction instead of running
     * it inline.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;
    /**
     * Receives favorite toggles together with the current access-block status.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    /**
     * Compared with the diary owner's account id so the favorite button is hidden on one's own
     * diary.
     */
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ContextHelper2 mEmojiAdapter;

    /**
     * Host activity. Static helpers reach it through owner.activity, and UrlOverrideWebViewClient
     * reaches it through getActivity. It supplies the resource id, comment composer, layout
     * manager, strings and theme.
     */
    private final DiaryEntryDetailActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティインタフェース
     */
    public DiaryDetailAdapter(DiaryEntryDetailActivity activity) {
        super();
        // Fills the @Inject fields from the activity's scoped injector; this runs in the
        // constructor, so every field is set before RecyclerView asks for any holder.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Opens the comment action menu with the diary resource id, the comment and the URLs found in
     * that comment's body text; the fixed string is the fragment tag.
     */
    public static void showCommentActions(
            MixiCommentEntity comment, CommentItem.CommentViewHolder holder, DiaryDetailAdapter owner) {
        DiaryEntryDetailActivity activity = owner.activity;
        CommentActionMenuFragment.newInstance(activity.getResourceId(), comment, holder.bodyText.getUrls())
                .show(activity.getSupportFragmentManager(),
                        "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
    }

    /**
     * Queues a DispatchRunnable that carries code 1, the adapter, the comment and its holder.
     */
    public static void dispatchCommentTransaction(
            MixiCommentEntity comment, CommentItem.CommentViewHolder holder, DiaryDetailAdapter owner) {
        owner.mTransactionHandler.enqueue(
            new DispatchRunnable(owner, 1, comment, holder), false
        );
    }

    /**
     * Makes the comment's author the composer's recipient. The CommentScrollHandler gets the
     * holder's adapter position, read at call time; an unbound holder yields
     * RecyclerView.NO_POSITION (-1), and that value is passed on as is.
     */
    public static void scrollToComment(
            MixiCommentEntity comment, CommentItem.CommentViewHolder holder, DiaryDetailAdapter owner) {
        int position = holder.getAdapterPosition();
        DiaryEntryDetailActivity activity = owner.activity;
        activity.getCommentComposeFragment().setRecipient(comment.getUser(), false,
                new CommentScrollHandler(new Handler(), activity.getLayoutManager(), position));
    }

    /**
     * Runs when the more-comments button is tapped. It hides the button and shows the spinner
     * before requesting older comments, so the button cannot be tapped again mid-load. A later
     * bindHeader sets both views again from isLoadingOlderComments and hasMoreComments.
     */
    public static void showLoadedState(DiaryDetailAdapter owner, DiaryHeaderViewHolder holder) {
        // ローディングViewの表示と「続きを読む」ボタンの非表示
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.moreCommentsButton.setVisibility(View.GONE);
        // コメントの追加読み込みを開始
        owner.mManager.loadOlderComments(true);
    }

    /**
     * Forwards the canFeedback value captured when the header was bound; the state is not read
     * again at click time.
     */
    public static void toggleFavorite(DiaryDetailAdapter owner, boolean favorite) {
        owner.mEntityFavoriteHelper.startLoading(favorite, owner.getAccessBlockStatus());
    }

    /**
     * Bound to the header comment button. It focuses the composer, clears any recipient that
     * scrollToComment may have set, then shows the keyboard.
     */
    public static void refreshComments(DiaryDetailAdapter owner) {
        DiaryEntryDetailActivity activity = owner.activity;
        activity.getCommentComposeFragment().focusCommentEditor();
        activity.getCommentComposeFragment().setRecipient(null, false, null);
        activity.getCommentComposeFragment().showKeyboard(null);
    }

    /**
     * Opens FavoriteListActivity for this diary, passing the target type FEED_ENTITY and the
     * resource id as a string.
     */
    public static void openLikedList(DiaryDetailAdapter owner) {
        DiaryEntryDetailActivity activity = owner.activity;
        Intent intent = new Intent(activity, FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId", activity.getResourceId().toString());
        activity.startActivity(intent);
    }

    /**
     * Package-private accessor so UrlOverrideWebViewClient, a separate class, can reach the
     * private activity field.
     */
    static DiaryEntryDetailActivity getActivity(DiaryDetailAdapter owner) {
        return owner.activity;
    }

    /**
     * Rewrites every header view from the current entity on each bind. Holders are recycled, so
     * each branch below sets visibility both ways rather than relying on the layout's defaults.
     * getFeedEntity is non-null here because getItemCount returns 0 without it.
     */
    private void bindHeader(DiaryHeaderViewHolder holder) {
        MixiPersonCompat owner = ((MixiDiaryEntity) getFeedEntity()).getOwner();

        // 投稿者情報にリスナを設定
        holder.ownerContainer.setOnClickListener(new ProfileClickListener(owner, 1));

        // アバター画像の解決
        ImageViewLoader mImageLoader = this.mImageLoader;
        // DisplayOptions is an inner class of ImageViewLoader, so it must be created through an
        // instance with the qualified new.
        ImageViewLoader.DisplayOptions request = mImageLoader.new DisplayOptions();
        request.useAltPlaceholder();
        request.setErrorResId(R.drawable.avatar_placeholder);
        request.load(holder.avatarImage, owner.getProfileImage().getUrl());
        // 投稿者の名称
        holder.nameText.setText(owner.getDisplayName());

        // 日付とタグを設定
        DiaryFeedObject object = ((MixiDiaryEntity) getFeedEntity()).getObject();
        // Date
        final Date postedDate = new Date(object.getPostedTime());
        holder.dateText.setText(DateStringHelper.format(postedDate));
        // Tags
        List<String> tags = new ArrayList<String>();
        // Tags come from the level: first its description, then the open-diary label only if the
        // attached objects are visible from the internet. With no level there are no tags at all,
        // even if the diary is visible. For example, level description L plus visible gives "L",
        // separator, open label; a null level gives an empty label.
        if (object.getLevel() != null) {
            tags.add(object.getLevel().getDescription());
            if (object.getAttatchedObjects() != null) {
                if (object.getAttatchedObjects().isVisibleFromInternet()) {
                    tags.add(activity.getString(R.string.pelvetra_diary_open_diary));
                }
            }
        }
        // Stays empty when there are no tags, so a recycled holder never keeps old tag text.
        String tagLabel = "";
        if (!tags.isEmpty()) {
            tagLabel = TextUtils.join(activity.getString(R.string.separator_dot), tags);
        }
        holder.tagsText.setText(tagLabel);

        // タイトルとコンテントをレイアウトに設定
        Spanned spanned = MixiTextUtils.fromSanitizedHtml(object.getTitle());
        holder.titleText.setText(spanned);

        // 前面で読み込み済みの場合のみ以下実施
        if (mManager.isLoaded()) {
            // 画像の描画
            List<FeedImage> images = object.getImages();
            RecyclerView recyclerView = holder.imagesView;
            // The grid is shown only for a non-null, non-empty image list. Its adapter is reused
            // across binds by swapping the list and notifying. Only the first bind creates it and
            // sets the 3-column grid, so the layout manager is also set once.
            if (images != null && !images.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            ThumbnailAdapter adapter = (ThumbnailAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.images = images;
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ThumbnailAdapter(activity, images);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                recyclerView.setAdapter(adapter);
            }

            // 本文 (WebView)の描画
            String body = DiaryBodyFormatter.format(object.getBody());
            // The body is formatted, wrapped as HTML and loaded with null base and history URLs;
            // link taps go through the web view client attached in onCreateViewHolder.
            holder.bodyWebView.loadDataWithBaseURL(
                    null, HtmlTextHelper.toHtml(body), "text/html", "UTF-8", null);
        }

        // お気に入りログの処理
        MixiFeedbackCollection feedback = object.getFeedback();
        // The favorite summary appears only with feedback data and a count above 0; a tap opens
        // the liked list. The count is boxed for the format argument, and names replace the
        // three-dot placeholder only once loaded.
        if (feedback != null && object.getFeedback().getCount() > 0) {
            // レイアウトを有効化
            holder.feedbackContainer.setVisibility(View.VISIBLE);
            holder.feedbackContainer.setOnClickListener(
                    v -> openLikedList(this));
            // お気に入りの総数
            String count = activity.getString(R.string.favorite_header_counts,
                    (Integer) object.getFeedback().getCount());
            holder.feedbackCountText.setText(count);
            // 前面読み込み後のみお気に入り名称一式の表示
            if (mManager.isLoaded()) {
                holder.feedbackUsersText.setText(
                        MediaGridHelper.joinDisplayNames(activity, object.getFeedback().getList()));
            } else {
                holder.feedbackUsersText.setText(R.string.three_dots);
            }
        } else {
            // レイアウトを無効化
            holder.feedbackContainer.setVisibility(View.GONE);
        }

        LinearLayoutCompat toolLayout = holder.actionsLayout;
        toolLayout.setVisibility(View.VISIBLE);
        // The favorite button appears only on another person's diary that has feedback data.
        // Otherwise it is INVISIBLE, not GONE, so it keeps its space, and dividers are turned off.
        final String ownerAccountId = ((MixiDiaryEntity) getFeedEntity()).getOwner().getId();
        boolean isMyself = PageFactory.matchesAccountId(mMyselfHelper, ownerAccountId);
        if (!isMyself && ((MixiDiaryEntity) getFeedEntity()).getObject().getFeedback() != null) {
            // canFeedback true shows the off icon and passes true to FavoriteClickListener; false
            // shows the on icon and passes false.
            boolean canFeedback = ((MixiDiaryEntity) getFeedEntity()).getObject().getFeedback().getCanFeedback();
            // お気に入りボタンを有効化
            holder.favoriteContainer.setVisibility(View.VISIBLE);
            toolLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
            // お気に入りボタンの処理を登録
            holder.favoriteContainer.setOnClickListener(
                new FavoriteClickListener(this, canFeedback));
            // お気に入りボタンの状態に従ってアイコン画像を変更
            VectorDrawableCompat likeDrawable = VectorDrawableCompat.create(activity.getResources(),
                    canFeedback ? R.drawable.ic_feedback_off_24dp : R.drawable.ic_feedback_on_24dp,
                    activity.getTheme());
            holder.favoriteIcon.setImageDrawable(likeDrawable);
        } else {
            // 自身の日記の場合などはお気に入りボタンを非表示
            holder.favoriteContainer.setVisibility(View.INVISIBLE);
            toolLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);
        }

        // コメントボタンの処理を登録
        holder.commentButton.setOnClickListener(v -> refreshComments(this));
        MixiCommentCollection comments = object.getComments();
        // The count text is hidden when comments are null or the count is 0 or less; otherwise it
        // shows the formatted count.
        if (comments == null || object.getComments().getCount() <= 0) {
            holder.commentCountText.setVisibility(View.GONE);
        } else {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(
                    activity.getString(R.string.voice_comment_count, (Integer) object.getComments().getCount()));
        }

        // && binds tighter than ||. The spinner shows while older comments load, or before the
        // first load when a latest-comments loader exists. For example, loaded false with a loader
        // present shows the spinner even when no older load runs. Otherwise the button shows if
        // more comments exist, else neither view shows.
        if (isLoadingOlderComments() || !mManager.isLoaded() && mManager.hasLatestCommentsLoader()) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.moreCommentsButton.setVisibility(View.GONE);
        } else if (hasMoreComments()) {
            // 続きを読むボタンが押されたら追加読み込み
            holder.loadingView.setVisibility(View.GONE);
            holder.moreCommentsButton.setVisibility(View.VISIBLE);
            holder.moreCommentsButton.setOnClickListener(new ShowMoreClickListener(this, holder));
        } else {
            holder.loadingView.setVisibility(View.GONE);
            // 追加読み込み対象が存在しない場合は「続きを読む」ボタンを隠す
            holder.moreCommentsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // No items at all until the entity is set.
        if (getFeedEntity() == null) {
            return 0;
        }
        // One header, the comments, then one footer: 5 comments give 7 items, and 0 comments give
        // 2, header and footer.
        return getCommentList().size() + 2;
    }

    /**
     * With 5 comments, position 0 is the header, positions 1 to 5 map to comment indexes 0 to 4,
     * and position 6 is the footer.
     */
    @Override
    public final int getItemViewType(int position) {
        if (position < 1) {
            return R.id.AdapterItem_HeaderView;
        }

        int commentIndex = position - 1;
        if (getCommentList().size() <= commentIndex) {
            return R.id.AdapterItem_FooterView;
        }

        return R.id.AdapterItem_CommentView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder bound here, renderer-made ones included, must be an
        // AdapterItem.ItemViewHolder, or this cast throws ClassCastException.
        RecyclerView.ViewHolder itemHolder = (AdapterItem.ItemViewHolder) viewHolder;
        int viewType = itemHolder.getItemViewType();
        if (viewType == R.id.AdapterItem_HeaderView) {
            bindHeader((DiaryHeaderViewHolder) itemHolder);
        } else if (viewType == R.id.AdapterItem_CommentView) {
            MixiCommentEntity comment = null;
            int commentIndex = position - 1;
            // The bounds check leaves comment null when the index is outside the current list, and
            // bindComment then receives null.
            if (0 <= commentIndex && getCommentList().size() > commentIndex) {
                comment = (MixiCommentEntity) getCommentList().get(commentIndex);
            }
            CommentItem.CommentViewHolder commentHolder = (CommentItem.CommentViewHolder) itemHolder;
            // The two listeners carry the fixed codes 3 and 4 along with the adapter, comment and
            // holder; null and false fill the remaining parameters.
            mCommentRenderer.bindComment(commentHolder, comment,
                new DispatchClickListener(this, 3, comment, commentHolder),
                    new CommunityClickListener(this, commentHolder, comment, 4),
                null,
                false);
        } else if (viewType == R.id.AdapterItem_FooterView) {
            mFooterRenderer.bindAd((AdItem.AdViewHolder) itemHolder);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is wired by hand, one findViewById per field. Comment and footer
        // holders come from their renderers, and any other view type throws
        // IllegalArgumentException naming the type.
        RecyclerView.ViewHolder result = null;
        if (viewType == R.id.AdapterItem_HeaderView) {
            View view = inflater.inflate(R.layout.pelvetra_detail_diary_header, parent, false);
            // Each header holder gets its own client, tied to this adapter.
            UrlOverrideWebViewClient webViewClient = new UrlOverrideWebViewClient(this);
            DiaryHeaderViewHolder holder = new DiaryHeaderViewHolder(view);
            holder.ownerContainer = view.findViewById(R.id.header_owner_container);
            holder.avatarImage = (ImageView) view.findViewById(R.id.Diary_AdapterItem_HeaderView_AvatarImage);
            holder.nameText = (TextView) view.findViewById(R.id.Diary_AdapterItem_HeaderView_NameText);
            holder.dateText = (TextView) view.findViewById(R.id.Diary_AdapterItem_HeaderView_DateText);
            TextView bookmarksLabel = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BookmarkLabelTextView);
            holder.tagsText = (TextView) view.findViewById(R.id.Diary_AdapterItem_HeaderView_TagsTextView);
            holder.titleText = (TextView) view.findViewById(R.id.Diary_AdapterItem_HeaderView_TitleTextView);
            holder.imagesView = view.findViewById(R.id.Diary_AdapterItem_HeaderView_ImageViewLayout);
            holder.bodyWebView = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BodyWebView);
            holder.actionsLayout = view.findViewById(R.id.Diary_AdapterItem_HeaderView_ActionsLayout);
            holder.favoriteContainer = view.findViewById(R.id.header_favorite_container);
            holder.commentButton = view.findViewById(R.id.header_comment_button);
            holder.favoriteIcon = view.findViewById(R.id.header_favorite_icon);
            holder.feedbackContainer = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BookmarkTextLayout);
            holder.feedbackCountText = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BookmarkCountTextView);
            holder.feedbackUsersText = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BookmarkPeopleTextView);
            holder.loadingView = view.findViewById(R.id.Diary_AdapterItem_HeaderView_LoadingProgressBar);
            holder.moreCommentsButton = view.findViewById(R.id.Diary_AdapterItem_HeaderView_LoadMoreCommentsButton);
            holder.commentCountText = view.findViewById(R.id.Diary_AdapterItem_HeaderView_BookmarkPeopleCountTextView);
            // The client is attached at creation, so every body load sends its links through
            // LinkOpener.
            holder.bodyWebView.setWebViewClient(webViewClient);
            result = holder;
        } else if (viewType == R.id.AdapterItem_CommentView) {
            result = mCommentRenderer.createViewHolder(parent);
        } else if (viewType == R.id.AdapterItem_FooterView) {
            result = mFooterRenderer.createViewHolder(parent);
        } else {
            String message = String.format("Unhandled viewType(%d) detected.", viewType);
            throw new IllegalArgumentException(message);
        }
        return result;
    }

    /**
     * Plain field bag, package-private so bindHeader and ShowMoreClickListener can use it; every
     * field is set in onCreateViewHolder, and none in the constructor.
     */
    static final class DiaryHeaderViewHolder extends AdapterItem.ItemViewHolder {
        View ownerContainer;
        ImageView avatarImage;
        TextView dateText;
        TextView nameText;
        TextView tagsText;
        TextView titleText;
        RecyclerView imagesView;
        WebView bodyWebView;
        LinearLayoutCompat actionsLayout;
        View favoriteContainer;
        ImageView favoriteIcon;
        View commentButton;
        TextView commentCountText;
        View feedbackContainer;
        TextView feedbackCountText;
        TextView feedbackUsersText;
        View moreCommentsButton;
        View loadingView;

        public DiaryHeaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Gives the base class the loader as this feed's model.
     */
    @Override
    protected final FeedCommentModel<MixiDiaryEntity> getFeedModel() {
        return mManager;
    }
}
