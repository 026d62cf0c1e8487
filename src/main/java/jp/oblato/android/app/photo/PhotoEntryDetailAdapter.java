/*
 * Feeds a RecyclerView that shows one photo post: a header built from the post, one row per loaded
 * comment, and a closing footer row. The post and its comments come from the base class through
 * the model returned by getFeedModel; getItemCount, getItemViewType and onBindViewHolder all share
 * the same position scheme. The static helpers take the adapter as a parameter and either start
 * another activity or drive the activity's comment fragment. Comment taps are queued on
 * mTransactionHandler before the action menu opens, while the header's buttons act straight away.
 */
package jp.oblato.android.app.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import app.compare.ObjectUtils;
import app.dialog.CommentActionMenuFragment;
import app.inject.RoboInjectors;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiPhotoEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;
import app.myself.MyselfProvider;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import mainthread.queue.QueuedMainHandler;

public final class PhotoEntryDetailAdapter extends FeedCommentAdapterBase {

    @Inject
    private QueuedMainHandler mTransactionHandler;

    @Inject
    private AdItem mFooterRenderer;

    @Inject
    private PhotoEntryDetailModel mManager;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private CommentItem mCommentRenderer;

    @Inject
    private CustomTabsHelper mCustomTabsHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private ContextHelper2 mEmojiAdapter;

    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    private final LayoutInflater inflater;
    private final PhotoEntryDetailActivity activity;

    public PhotoEntryDetailAdapter(final PhotoEntryDetailActivity activity) {
        // The @Inject fields stay null until this call fills them, so it has to run before
        // anything else touches them.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected FeedCommentModel<MixiPhotoEntity> getFeedModel() {
        // The base class reads the post entity and its comment list through this model.
        return mManager;
    }

    @Override
    public int getItemCount() {
        // With no post entity there are no rows at all, not even the header, even if comments have
        // arrived.
        if (getFeedEntity() == null) {
            return 0;
        }
        // With 3 comments this returns 5: the header at 0, comments at 1 to 3 and the footer at 4.
        return 1 /* header */ + getCommentList().size() + 1 /* footer */;
    }

    @Override
    public int getItemViewType(final int position) {
        // View types are 0 for the header, 1 for a comment and 2 for the footer;
        // onCreateViewHolder relies on exactly these values.
        if (position < 1 /* under header */) {
            return 0;
        }

        // With 3 comments, position 3 gives 3 > 2, so it is a comment; position 4 gives 3 > 3,
        // which is false, so it is the footer.
        if (getCommentList().size() > position - 1) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(
            final androidx.recyclerview.widget.RecyclerView.ViewHolder holder,
            final int position) {
        AdapterItem.ItemViewHolder vh = (AdapterItem.ItemViewHolder)holder;
        switch (vh.getItemViewType()) {
        case 0:
            bindHeader((HeaderViewHolder)vh);
            break;

        case 1: {
            MixiCommentEntity comment = null;
            // The bounds are checked again here, so a stale position leaves comment null, and null
            // is what bindComment then receives.
            if (position >= 1 && getCommentList().size() > position - 1) {
                comment = (MixiCommentEntity)getCommentList().get(position - 1 /* 1 for header */);
            }
            final CommentItem.CommentViewHolder cv = (CommentItem.CommentViewHolder)vh;
            // The lambdas need an effectively final copy of comment.
            final MixiCommentEntity boundComment = comment;
            // Taps go through enqueueCommentAction and the user-name tap goes to showCommentUser;
            // the null and false arguments are passed as they stand.
            mCommentRenderer.bindComment(
                    cv,
                    comment,
                    v -> enqueueCommentAction(this, boundComment, cv),
                    v -> showCommentUser(this, boundComment, cv),
                    null,
                    false);
        } break;

        case 2:
            mFooterRenderer.bindAd((AdItem.AdViewHolder)vh);
            break;
        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType) {
        AdapterItem.ItemViewHolder vh;
        switch (viewType) {
        case 0:
            // Passing false to attach lets RecyclerView add the view to its parent itself.
            final View view = this.inflater.inflate(R.layout.pelvetra_detail_photo_header,
                    parent,
                    false);
            final HeaderViewHolder holder = new HeaderViewHolder(view);
            // Each lookup runs once per holder here, so bindHeader can reuse the views without
            // calling findViewById again.
            holder.ownerContainer = view.findViewById(R.id.owner_name_container);
            holder.profileImage = (ImageView)view.findViewById(R.id.profile_image);
            holder.ownerName = (TextView)view.findViewById(R.id.owner_display_name);
            holder.postedTime = (TextView)view.findViewById(R.id.posted_time);
            holder.level = (TextView)view.findViewById(R.id.text_level);
            holder.referenceTitle = (TextView)view.findViewById(R.id.reference_title);
            holder.message = (TextView)view.findViewById(R.id.message);
            holder.imageList = (RecyclerView)view.findViewById(R.id.image_grid);
            holder.actionLayout = (LinearLayoutCompat)view.findViewById(R.id.feed_actions);
            holder.divider = view.findViewById(R.id.comment_bar);
            holder.feedbackButton = view.findViewById(R.id.feed_action_feedback);
            holder.shareButton = view.findViewById(R.id.feed_action_share);
            holder.feedbackIcon = (ImageView)view.findViewById(R.id.feedback_icon);
            holder.feedbackContainer = view.findViewById(R.id.new_feedback);
            holder.feedbackCount = (TextView)view.findViewById(R.id.feedback_count);
            holder.feedbackUsers = (TextView)view.findViewById(R.id.feedback_users);
            holder.commentHint = view.findViewById(R.id.entry_comment_hint);
            holder.commentAction = view.findViewById(R.id.show_more);
            holder.commentCount = (TextView)view.findViewById(R.id.comment_count);
            vh = holder;
            break;

        case 1:
            vh = mCommentRenderer.createViewHolder(parent);
            break;

        case 2:
            vh = mFooterRenderer.createViewHolder(parent);
            break;

        default:
            // getItemViewType only returns 0, 1 or 2, so this branch is reached only if the two
            // methods fall out of step.
            throw new IllegalArgumentException(String.format(
                    "Unhandled viewType(%d) detected.",
                    viewType));
        }
        return vh;
    }

    /**
     * Holds the header views; onCreateViewHolder fills every field and bindHeader reads them.
     */
    static final class HeaderViewHolder extends AdapterItem.ItemViewHolder {
        View ownerContainer;
        ImageView profileImage;
        TextView ownerName;
        TextView postedTime;
        TextView level;
        TextView referenceTitle;
        TextView message;
        RecyclerView imageList;
        LinearLayoutCompat actionLayout;
        View divider;
        View feedbackContainer;
        TextView feedbackCount;
        TextView feedbackUsers;
        View feedbackButton;
        View shareButton;
        ImageView feedbackIcon;
        View commentHint;
        View commentAction;
        TextView commentCount;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
        }
    }

    private void bindHeader(final HeaderViewHolder holder) {
        // This assumes a non-null post entity, which holds because the header row exists only when
        // getItemCount is non-zero.
        final MixiPersonCompat owner = ((MixiPhotoEntity)getFeedEntity()).getOwner();
        holder.ownerContainer.setOnClickListener(new PersonOpenClickListener(owner, 0));
        // The profile image loads with the alternate placeholder and falls back to the avatar
        // drawable on error.
        final ImageViewLoader.DisplayOptions request = mImageLoader.new DisplayOptions();
        request.useAltPlaceholder();
        request.setErrorResId(R.drawable.avatar_placeholder);
        request.load(holder.profileImage, owner.getProfileImage().getUrl());
        holder.ownerName.setText(owner.getDisplayName());

        final PhotoFeedObject object = ((MixiPhotoEntity)getFeedEntity()).getObject();
        holder.postedTime.setText(mDateStringHelper.format(new Date(object.getPostedTime())));
        // Level is optional, and its text is cleared to empty when it is absent so a recycled
        // header shows no stale value.
        final String levelText = (object.getLevel() != null
                ? object.getLevel().getDescription()
                : "");
        holder.level.setText(levelText);
        // An empty or null album title falls back to the default album name resource.
        if (TextUtils.isEmpty(object.getReference().getTitle())) {
            holder.referenceTitle.setText(R.string.photo_default_album_name);
        } else {
            holder.referenceTitle.setText(MixiTextUtils.fromSanitizedHtml(object.getReference().getTitle()));
        }
        final String referenceUrl = object.getReference().getUrl();
        // The reference URL is captured at bind time, so the click opens the album that was bound,
        // even if the entity changes later.
        holder.referenceTitle.setOnClickListener(v -> openAlbumUrl(this, referenceUrl));
        // An empty title hides the message. Otherwise the text is converted, linked, and the URLs
        // it then carries are prefetched; getUrls reads the spans on the text at that moment, so
        // prefetching comes after linking.
        if (TextUtils.isEmpty(object.getTitle())) {
            holder.message.setVisibility(View.GONE);
        } else {
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(mEmojiAdapter.toSpanned(object.getTitle(), false));
            LinkifyUtil.linkifyWithSession(activity, holder.message, mCustomTabsHelper);
            mCustomTabsHelper.prefetchUrls(holder.message.getUrls());
        }

        MediaGridHelper.bindMediaGrid(this.activity, holder.imageList, object.getImages());

        // Feedback summary and action buttons
        if (object.getFeedback() != null && object.getFeedback().getCount() > 0) {
            holder.feedbackContainer.setVisibility(View.VISIBLE);
            holder.feedbackContainer.setOnClickListener(v -> openFavoriteList(this));
            final String feedbackCount = this.activity.getString(R.string.favorite_header_counts,
                    object.getFeedback().getCount());
            holder.feedbackCount.setText(feedbackCount);
            if (mManager.isLoaded()) {
                holder.feedbackUsers.setText(
                        MediaGridHelper.joinDisplayNames(
                                this.activity,
                                object.getFeedback().getList()));
            } else {
                holder.feedbackUsers.setText(R.string.three_dots);
            }
        } else {
            holder.feedbackContainer.setVisibility(View.GONE);
        }
        // The action row is always visible. The feedback button appears only on posts owned by
        // someone other than the current account and only when a feedback object exists.
        holder.actionLayout.setVisibility(View.VISIBLE);
        final String ownerId = ((MixiPhotoEntity)getFeedEntity()).getOwner().getId();
        if (!PageFactory.matchesAccountId(mMyselfHelper, ownerId)
                && ((MixiPhotoEntity)getFeedEntity()).getObject().getFeedback() != null) {
            // The canFeedback flag goes to the click listener and picks the icon: true shows the
            // "off" icon and false shows the "on" icon.
            final boolean toggledOnFavoriteClick = ((MixiPhotoEntity)getFeedEntity()).getObject().getFeedback()
                    .getCanFeedback();
            holder.feedbackButton.setVisibility(View.VISIBLE);
            holder.actionLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
            holder.feedbackButton.setOnClickListener(new BooleanClickListener(this,
                    toggledOnFavoriteClick));
            VectorDrawableCompat dr = VectorDrawableCompat.create(
                    this.activity.getResources(),
                    toggledOnFavoriteClick ? R.drawable.ic_feedback_off_24dp
                            : R.drawable.ic_feedback_on_24dp,
                    this.activity.getTheme());
            holder.feedbackIcon.setImageDrawable(dr);
        } else {
            // INVISIBLE keeps the button's slot in the layout, so the rest of the row does not
            // shift; the dividers are switched off to match.
            holder.feedbackButton.setVisibility(View.INVISIBLE);
            holder.actionLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);
        }
        // The share button's tap focuses the comment editor and clears the recipient through
        // refreshComments.
        holder.shareButton.setOnClickListener(v -> refreshComments(this));

        // Comment count
        if (object.getComments() != null && object.getComments().getCount() > 0) {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText(this.activity.getString(
                    R.string.voice_comment_count,
                    object.getComments().getCount()));
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }

        // Comment show more
        if (isLoadingOlderComments()
                || (!mManager.isLoaded() && mManager.hasLatestCommentsLoader())) {
            holder.commentHint.setVisibility(View.VISIBLE);
            holder.commentAction.setVisibility(View.GONE);
        } else {
            if (hasMoreComments()) {
                holder.commentHint.setVisibility(View.GONE);
                holder.commentAction.setVisibility(View.VISIBLE);
                holder.commentAction
                        .setOnClickListener(new CallbackClickListener(this, holder));
            } else {
                holder.commentHint.setVisibility(View.GONE);
                holder.commentAction.setVisibility(View.GONE);
            }
        }
    }

    public static void openAlbumUrl(final PhotoEntryDetailAdapter adapter, final String urlString) {
        final Uri uri = Uri.parse(urlString);

        String albumId = "@default";
        final Uri defaultAlbumUri = Uri.parse("https://photo.example/view_default_album.pl");
        if (!ObjectUtils.equalsNullSafe(uri.getPath(), defaultAlbumUri.getPath())) {
            albumId = uri.getQueryParameter("album_id");
        }
        final String ownerId = uri.getQueryParameter("owner_id");

        // PhotoAlbumDetailActivity reads these extras under the full key strings below.
        final Intent intent = new Intent(adapter.activity, PhotoAlbumDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_ENTRY_ID", albumId);
        intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OWNER_ID", ownerId);
        adapter.activity.startActivity(intent);
    }

    /**
     * Opens the favorite list for this post, passing the activity's resource id as a string under
     * "targetResourceId".
     */
    public static void openFavoriteList(final PhotoEntryDetailAdapter adapter) {
        final PhotoEntryDetailActivity activity = adapter.activity;
        final Intent intent = new Intent(activity, FavoriteListActivity.class);
        intent.putExtra("targetType",
                FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId",
                activity.getResourceId().toString());
        activity.startActivity(intent);
    }

    /**
     * Forwards the desired favorite state, together with the adapter's current access block
     * status, to mEntityFavoriteHelper.
     */
    public static void updateFavorite(final PhotoEntryDetailAdapter adapter, final boolean isFavorite) {
        adapter.mEntityFavoriteHelper.startLoading(
                isFavorite,
                adapter.getAccessBlockStatus());
    }

    public static void enqueueCommentAction(PhotoEntryDetailAdapter adapter, MixiCommentEntity entity,
            CommentItem.CommentViewHolder holder) {
        // The menu is not shown at once: the lambda runs when mTransactionHandler dequeues it, and
        // false is passed as it stands.
        adapter.mTransactionHandler.enqueue(() -> showCommentActions(adapter, entity, holder), false);
    }

    public static void showCommentUser(PhotoEntryDetailAdapter adapter, MixiCommentEntity entity,
            CommentItem.CommentViewHolder holder) {
        // The position is taken at tap time, so CommentScrollHandler can scroll back to this row
        // through the activity's layout manager; new Handler() binds to the looper of the calling
        // thread.
        int lastPosition = holder.getAdapterPosition();
        final PhotoEntryDetailActivity activity = adapter.activity;
        activity.getCommentFragment().setRecipient(entity.getUser(),
                false,
                new CommentScrollHandler(new Handler(),
                        activity.getLayoutManager(),
                        lastPosition));
    }

    public static void showCommentActions(PhotoEntryDetailAdapter adapter, MixiCommentEntity entity,
            CommentItem.CommentViewHolder holder) {
        // Fragment tag under which the action dialog is shown.
        final String defaultFragmentTag = "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG";
        // The comment body's URLs are passed to the menu along with the post's resource id and the
        // comment entity.
        CommentActionMenuFragment.newInstance(
                adapter.activity.getResourceId(),
                entity,
                holder.bodyText.getUrls())
                .show(adapter.activity.getSupportFragmentManager(), defaultFragmentTag);
    }

    /**
     * Switches the header into its loading state at once, without waiting for a rebind, then asks
     * the model to load older comments with true.
     */
    public static void showOlderComments(PhotoEntryDetailAdapter adapter, HeaderViewHolder holder) {
        holder.commentHint.setVisibility(View.VISIBLE);
        holder.commentAction.setVisibility(View.GONE);
        adapter.mManager.loadOlderComments(true);
    }

    /**
     * Focuses the comment editor and clears any reply recipient by passing nulls, so the next
     * comment goes to the post itself.
     */
    public static void refreshComments(PhotoEntryDetailAdapter adapter) {
        final PhotoEntryDetailActivity activity = adapter.activity;
        activity.getCommentFragment().focusCommentEditor();
        activity.getCommentFragment().setRecipient(null, false, null);
    }
}
