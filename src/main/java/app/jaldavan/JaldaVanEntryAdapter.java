/*
 * Feeds a RecyclerView that shows one entry in detail. Row 0 is a header with the owner, body,
 * images, feedback controls and an attached link preview; each comment gets its own row after
 * that, and one footer ad row comes last. getItemViewType picks the view type, which decides both
 * how a row is built and how it is bound. Comments come from the list taken from the injected
 * JaldaVanEntryModel, and getFeedModel returns that same model to the base class. Header buttons
 * and comment listeners call the static helpers at the bottom. These act on the hosting activity:
 * they open links and the favorite list, reset or target the comment composer, show a comment
 * action dialog, and ask the model for older comments.
 */
package app.jaldavan;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.communication.ActionClickListener;
import app.communication.ActivityClickListener;
import app.communication.FlagClickListener;
import app.content.PageFactory;
import app.dialog.CommentActionMenuFragment;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import app.inject.RoboInjectors;
import app.log.LogHelper;
import app.myself.MyselfProvider;

import com.facebook.stetho.R;


import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import javax.inject.Inject;

import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.photo.PersonOpenClickListener;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.entity.pelvetra.reference.JaldaVanFeedReference;
import mainthread.queue.QueuedMainHandler;

public final class JaldaVanEntryAdapter extends FeedCommentAdapterBase {
    /**
     * Hosting screen. It is used to inflate rows, resolve strings and drawables, start activities,
     * and reach its entry model, recycler view and fragment manager.
     */
    private final JaldaVanEntryDetailActivity activity;
    /**
     * List returned by the model's getComments at construction time. Positions 1 through size()
     * map onto indexes 0 through size()-1.
     */
    private final ArrayList<MixiCommentEntity> comments;
    private final LayoutInflater inflater;
    /**
     * Each injected field is null until injectMembersWithoutViews runs in the constructor.
     */
    @Inject
    private CommentItem mCommentRenderer;
    @Inject
    private CustomTabsHelper mCustomTabsHelper;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ContextHelper2 mEmojiAdapter;
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;
    @Inject
    private JaldaVanEntryModel mEntityManager;
    @Inject
    private AdItem mFooterRenderer;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private LogHelper mLogHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private QueuedMainHandler mTransactionHandler;

    /**
     * Gives the base class the same context-scoped model this adapter reads comments and loading
     * state from.
     */
    @Override
    protected final FeedCommentModel<MixiJaldaVanEntity> getFeedModel() {
        return this.mEntityManager;
    }

    /**
     * View references for the header row. onCreateViewHolder fills them with findViewById, and
     * they stay null until then.
     */
    static class JaldaVanHeaderViewHolder extends AdapterItem.ItemViewHolder {
        TextView bodyText;
        View commentActionButton;
        View commentActionHint;
        TextView commentCount;
        View feedbackButton;
        View feedbackCountContainer;
        TextView feedbackCount;
        LinearLayoutCompat feedbackBar;
        ImageView feedbackIcon;
        TextView feedbackUsers;
        RecyclerView images;
        TextView level;
        View likeButton;
        ImageView ownerAvatar;
        TextView ownerName;
        TextView postedTime;
        View ownerContainer;
        View actionView;

        public JaldaVanHeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header holder plus the link-preview views. The header view type always creates this
     * subclass, so onBindViewHolder can cast header holders to it.
     */
    private static final class FeedAttachmentViewHolder extends JaldaVanHeaderViewHolder {
        View attachmentContainer;
        ImageView attachmentImage;
        TextView attachmentTitle;
        TextView attachmentHost;

        public FeedAttachmentViewHolder(final View view) {
            super(view);
        }
    }

    public JaldaVanEntryAdapter(JaldaVanEntryDetailActivity activity) {
        Pattern.compile("^\\[m:\\d{1,3}+\\](.*)$");
        // Injection has to come before the getComments call below, because mEntityManager is null
        // until it runs.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.comments = this.mEntityManager.getComments();
        this.inflater = LayoutInflater.from(activity);
    }

    // Row 0 is the entry header, followed by the comments and one footer row.
    @Override
    public final int getItemCount() {
        // With no entity there are no rows at all, not even the header or footer.
        if (getFeedEntity() == null) {
            return 0;
        }
        // Example: 3 comments give 5 rows, with the header at 0, comments at 1 to 3 and the footer
        // at 4.
        return this.comments.size() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < 1) {
            return R.id.view_type_pelvetra_detail_header_check;
        }
        // Position p is a comment row while comment p-1 exists. With 3 comments, position 3 tests
        // 3 > 2 and is a comment, while position 4 tests 3 > 3 and falls through to the footer.
        if (this.comments.size() > position - 1) {
            return R.id.view_type_pelvetra_detail_comment;
        }
        return R.id.view_type_pelvetra_detail_footer;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AdapterItem.ItemViewHolder createViewHolder;
        // Comment and footer holders come from their injected renderers, and only the header
        // layout is inflated and wired here. Any other view type throws IllegalArgumentException.
        if (viewType != R.id.view_type_pelvetra_detail_header_check) {
            if (viewType == R.id.view_type_pelvetra_detail_comment) {
                return this.mCommentRenderer.createViewHolder(viewGroup);
            }
            if (viewType == R.id.view_type_pelvetra_detail_footer) {
                return this.mFooterRenderer.createViewHolder(viewGroup);
            }
            throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", Integer.valueOf(viewType)));
        }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        FeedAttachmentViewHolder feedAttachmentViewHolder = new FeedAttachmentViewHolder(this.inflater.inflate(R.layout.pelvetra_detail_jaldavan_check_header, viewGroup, false));
        createViewHolder = feedAttachmentViewHolder;
        feedAttachmentViewHolder.ownerContainer = createViewHolder.itemView.findViewById(R.id.container_user_info);
        feedAttachmentViewHolder.ownerAvatar = (ImageView) createViewHolder.itemView.findViewById(R.id.profile_icon);
        feedAttachmentViewHolder.ownerName = (TextView) createViewHolder.itemView.findViewById(R.id.nickname);
        feedAttachmentViewHolder.postedTime = (TextView) createViewHolder.itemView.findViewById(R.id.post_time);
        feedAttachmentViewHolder.level = (TextView) createViewHolder.itemView.findViewById(R.id.level);
        feedAttachmentViewHolder.bodyText = (TextView) createViewHolder.itemView.findViewById(R.id.message);
        feedAttachmentViewHolder.images = (RecyclerView) createViewHolder.itemView.findViewById(R.id.container_photo);
        feedAttachmentViewHolder.feedbackBar = (LinearLayoutCompat) createViewHolder.itemView.findViewById(R.id.container_feedback_buttons);
        feedAttachmentViewHolder.actionView = createViewHolder.itemView.findViewById(R.id.button_answer);
        feedAttachmentViewHolder.feedbackButton = createViewHolder.itemView.findViewById(R.id.button_favorite);
        feedAttachmentViewHolder.likeButton = createViewHolder.itemView.findViewById(R.id.button_comment);
        feedAttachmentViewHolder.feedbackIcon = (ImageView) createViewHolder.itemView.findViewById(R.id.FavoriteButtonIcon);
        feedAttachmentViewHolder.feedbackCountContainer = createViewHolder.itemView.findViewById(R.id.container_feedback_info);
        feedAttachmentViewHolder.feedbackCount = (TextView) createViewHolder.itemView.findViewById(R.id.text_favorite_count);
        feedAttachmentViewHolder.feedbackUsers = (TextView) createViewHolder.itemView.findViewById(R.id.text_favorite_list);
        // The hint and the button share one slot. bindEntryHeader and showEntryContent never make
        // both visible at once.
        feedAttachmentViewHolder.commentActionHint = createViewHolder.itemView.findViewById(R.id.progress_read_prev);
        feedAttachmentViewHolder.commentActionButton = createViewHolder.itemView.findViewById(R.id.button_read_prev);
        feedAttachmentViewHolder.commentCount = (TextView) createViewHolder.itemView.findViewById(R.id.comment_count);
        feedAttachmentViewHolder.attachmentContainer = createViewHolder.itemView.findViewById(R.id.container_check_info);
        feedAttachmentViewHolder.attachmentImage = (ImageView) createViewHolder.itemView.findViewById(R.id.source_image);
        feedAttachmentViewHolder.attachmentTitle = (TextView) createViewHolder.itemView.findViewById(R.id.source_title);
        feedAttachmentViewHolder.attachmentHost = (TextView) createViewHolder.itemView.findViewById(R.id.source_domain);
        return createViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AdapterItem.ItemViewHolder itemViewHolder = (AdapterItem.ItemViewHolder) viewHolder;
        int itemViewType = itemViewHolder.getItemViewType();
        // The header holder is always a FeedAttachmentViewHolder, so both casts hold, and the
        // entry fields and link preview are bound onto the same row.
        if (itemViewType == R.id.view_type_pelvetra_detail_header_check) {
            bindEntryHeader((JaldaVanHeaderViewHolder) itemViewHolder);
            bindAttachedObject((FeedAttachmentViewHolder) itemViewHolder);
        } else if (itemViewType == R.id.view_type_pelvetra_detail_comment) {
            // Uses the same bounds as getItemViewType. A position outside the comment range gives
            // a null comment instead of an IndexOutOfBoundsException.
            MixiCommentEntity comment = (position < 1 || this.comments.size() <= position - 1) ? null : this.comments.get(position - 1);
            CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) itemViewHolder;
            // New listeners holding this comment and holder are built on every bind.
            this.mCommentRenderer.bindComment(commentViewHolder, comment, new ActionClickListener(this, 6, comment, commentViewHolder), new ActivityClickListener(this, 9, commentViewHolder, comment), null, false);
        } else if (itemViewType == R.id.view_type_pelvetra_detail_footer) {
            this.mFooterRenderer.bindAd((AdItem.AdViewHolder) itemViewHolder);
        }
    }

    private void bindEntryHeader(JaldaVanHeaderViewHolder jaldaVanHeaderViewHolder) {
        // Header rows exist only while getFeedEntity is non-null (see getItemCount). The owner and
        // object are read from that current entity on every bind.
        final MixiPersonCompat owner = ((MixiJaldaVanEntity) getFeedEntity()).getOwner();
        jaldaVanHeaderViewHolder.ownerContainer.setOnClickListener(new PersonOpenClickListener(owner, 2));
        // While loading, the avatar uses the alternate placeholder; if loading fails, it shows the
        // avatar_placeholder drawable.
        ImageViewLoader.DisplayOptions avatarRequest = this.mImageLoader.new DisplayOptions();
        avatarRequest.useAltPlaceholder();
        avatarRequest.setErrorResId(R.drawable.avatar_placeholder);
        avatarRequest.load(jaldaVanHeaderViewHolder.ownerAvatar, owner.getProfileImage().getUrl());
        jaldaVanHeaderViewHolder.ownerName.setText(owner.getDisplayName());
        ResourceFeedObject object = ((MixiJaldaVanEntity) getFeedEntity()).getObject();
        // getPostedTime is handed to Date(long), so it is read as epoch milliseconds.
        jaldaVanHeaderViewHolder.postedTime.setText(this.mDateStringHelper.format(new Date(object.getPostedTime())));
        // A missing level shows as empty text; the view is not hidden.
        jaldaVanHeaderViewHolder.level.setText(object.getLevel() != null ? object.getLevel().getDescription() : "");
        // A null or empty body hides the view. Otherwise emoji are turned into spans first and
        // links added afterwards, so linkify runs on the final text and getUrls returns the
        // URLSpans it created, which are then prefetched.
        if (object.getBody() == null || object.getBody().length() <= 0) {
            jaldaVanHeaderViewHolder.bodyText.setVisibility(View.GONE);
        } else {
            jaldaVanHeaderViewHolder.bodyText.setVisibility(View.VISIBLE);
            jaldaVanHeaderViewHolder.bodyText.setText(this.mEmojiAdapter.toSpanned(object.getBody(), false));
            LinkifyUtil.linkifyWithSession(this.activity, jaldaVanHeaderViewHolder.bodyText, this.mCustomTabsHelper);
            this.mCustomTabsHelper.prefetchUrls(jaldaVanHeaderViewHolder.bodyText.getUrls());
        }
        MediaGridHelper.bindMediaGrid(this.activity, jaldaVanHeaderViewHolder.images, object.getImages());
        // The count area shows only with at least one feedback. Names appear once the model
        // reports loaded; until then three dots are shown.
        if (object.getFeedback() != null && object.getFeedback().getCount() > 0) {
            jaldaVanHeaderViewHolder.feedbackCountContainer.setVisibility(View.VISIBLE);
            jaldaVanHeaderViewHolder.feedbackCountContainer.setOnClickListener(v -> openFavoriteList(this));
            jaldaVanHeaderViewHolder.feedbackCount.setText(this.activity.getString(R.string.favorite_header_counts, Integer.valueOf(object.getFeedback().getCount())));
            if (this.mEntityManager.isLoaded()) {
                jaldaVanHeaderViewHolder.feedbackUsers.setText(MediaGridHelper.joinDisplayNames(this.activity, object.getFeedback().getList()));
            } else {
                jaldaVanHeaderViewHolder.feedbackUsers.setText(R.string.three_dots);
            }
        } else {
            jaldaVanHeaderViewHolder.feedbackCountContainer.setVisibility(View.GONE);
        }
        jaldaVanHeaderViewHolder.feedbackBar.setVisibility(View.VISIBLE);
        // The feedback button is hidden when the viewer owns the entry or the object has no
        // feedback block. INVISIBLE keeps its space in the bar, and dividers are set to none (0)
        // here and to middle (2) when the button is shown.
        if (PageFactory.matchesAccountId(this.mMyselfHelper, ((MixiJaldaVanEntity) getFeedEntity()).getOwner().getId()) || ((MixiJaldaVanEntity) getFeedEntity()).getObject().getFeedback() == null) {
            jaldaVanHeaderViewHolder.feedbackButton.setVisibility(View.INVISIBLE);
            jaldaVanHeaderViewHolder.feedbackBar.setShowDividers(0);
        } else {
            final boolean canFeedback = ((MixiJaldaVanEntity) getFeedEntity()).getObject().getFeedback().getCanFeedback();
            jaldaVanHeaderViewHolder.feedbackButton.setVisibility(View.VISIBLE);
            jaldaVanHeaderViewHolder.feedbackBar.setShowDividers(2);
            jaldaVanHeaderViewHolder.feedbackButton.setOnClickListener(new FlagClickListener(this, canFeedback, 1));
            // canFeedback true shows the off icon and false shows the on icon. The same flag is
            // given to the button's FlagClickListener.
            jaldaVanHeaderViewHolder.feedbackIcon.setImageDrawable(VectorDrawableCompat.create(this.activity.getResources(), canFeedback ? R.drawable.ic_feedback_off_24dp : R.drawable.ic_feedback_on_24dp, this.activity.getTheme()));
        }
        // This button resets the composer on the activity's entry model. That is the same model
        // replyToComment sets a recipient on.
        jaldaVanHeaderViewHolder.likeButton.setOnClickListener(v -> clearSelectedComment(this));
        // A missing comments block or a zero count hides the count label.
        if (object.getComments() != null && object.getComments().getCount() > 0) {
            jaldaVanHeaderViewHolder.commentCount.setVisibility(View.VISIBLE);
            jaldaVanHeaderViewHolder.commentCount.setText(this.activity.getString(R.string.voice_comment_count, Integer.valueOf(object.getComments().getCount())));
        } else {
            jaldaVanHeaderViewHolder.commentCount.setVisibility(View.GONE);
        }
        // The older-comments slot has three states. While older comments load, or while the model
        // is not loaded but still has a latest-comments loader, only the progress hint shows.
        // After that, the button shows if hasMoreComments is true; otherwise both are hidden.
        // Example: loaded, not loading and more available gives button visible and hint gone.
        if (!isLoadingOlderComments() && (this.mEntityManager.isLoaded() || !this.mEntityManager.hasLatestCommentsLoader())) {
            if (hasMoreComments()) {
                jaldaVanHeaderViewHolder.commentActionHint.setVisibility(View.GONE);
                jaldaVanHeaderViewHolder.commentActionButton.setVisibility(View.VISIBLE);
                // A tap goes through JaldaVanClickListener to showEntryContent with this holder.
                jaldaVanHeaderViewHolder.commentActionButton.setOnClickListener(new JaldaVanClickListener(this, jaldaVanHeaderViewHolder));
                return;
            }
            jaldaVanHeaderViewHolder.commentActionHint.setVisibility(View.GONE);
            jaldaVanHeaderViewHolder.commentActionButton.setVisibility(View.GONE);
            return;
        }
        jaldaVanHeaderViewHolder.commentActionHint.setVisibility(View.VISIBLE);
        jaldaVanHeaderViewHolder.commentActionButton.setVisibility(View.GONE);
    }

    /**
     * Opens the reference URL through LinkOpener with the hosting activity.
     */
    public static void openReference(JaldaVanEntryAdapter jaldaVanEntryAdapter, JaldaVanFeedReference jaldaVanReference) {
        Uri parse = Uri.parse(jaldaVanReference.getUrl());
        LinkOpener.openUrl(jaldaVanEntryAdapter.activity, parse);
    }

    private void bindAttachedObject(FeedAttachmentViewHolder feedAttachmentViewHolder) {
        // The click lambda captures this reference, so a tap opens whatever reference was current
        // when the row was bound.
        final JaldaVanFeedReference reference = ((MixiJaldaVanEntity) getFeedEntity()).getObject().getReference();
        feedAttachmentViewHolder.attachmentContainer.setOnClickListener(v -> openReference(this, reference));
        // The thumbnail shows only when the reference has an image; otherwise GONE collapses its
        // space.
        if (reference.getImage() != null) {
            feedAttachmentViewHolder.attachmentImage.setVisibility(View.VISIBLE);
            this.mImageLoader.load(feedAttachmentViewHolder.attachmentImage, reference.getImage().getThumbnailUrl());
        } else {
            feedAttachmentViewHolder.attachmentImage.setVisibility(View.GONE);
        }
        // The title passes through sanitized-HTML conversion. The host label is only the host part
        // of the source URL, so a URL without a host gives a null host and the label shows empty.
        feedAttachmentViewHolder.attachmentTitle.setText(MixiTextUtils.fromSanitizedHtml(reference.getAttachedObjects().getFormattedTitle()));
        feedAttachmentViewHolder.attachmentHost.setText(Uri.parse(reference.getAttachedObjects().getSourceUrl()).getHost());
    }

    /**
     * Enqueues showCommentActions on the queued main handler rather than opening the dialog within
     * the current call.
     */
    public static void postCommentAction(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, JaldaVanEntryAdapter jaldaVanEntryAdapter) {
        jaldaVanEntryAdapter.mTransactionHandler.enqueue(() -> showCommentActions(mixiCommentEntity, commentViewHolder, jaldaVanEntryAdapter), false);
    }

    /**
     * Starts the feedback request using the given flag and the access-block status held by the
     * base adapter, then logs a Reaction entry.
     */
    public static void toggleFeedback(JaldaVanEntryAdapter jaldaVanEntryAdapter, boolean canFeedback) {
        jaldaVanEntryAdapter.mEntityFavoriteHelper.startLoading(canFeedback, jaldaVanEntryAdapter.getAccessBlockStatus());
        jaldaVanEntryAdapter.mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "feedback");
    }

    /**
     * Opens the favorite list for this entry. The activity's resource id is sent as a string extra
     * with a FEED_ENTITY target type.
     */
    public static void openFavoriteList(JaldaVanEntryAdapter jaldaVanEntryAdapter) {
        Intent intent = new Intent(jaldaVanEntryAdapter.activity, FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId", jaldaVanEntryAdapter.activity.getResourceId().toString());
        jaldaVanEntryAdapter.activity.startActivity(intent);
    }

    public static void clearSelectedComment(JaldaVanEntryAdapter jaldaVanEntryAdapter) {
        jaldaVanEntryAdapter.activity.getEntryModel().resetComposer();
    }

    /**
     * Reads the holder's adapter position at tap time; it is NO_POSITION (-1) if the holder is not
     * bound to an adapter position. The comment's user becomes the composer recipient, and a
     * CommentScrollHandler gets that position and the activity's recycler view. new Handler()
     * binds to the calling thread's Looper, so this must run on a thread with a Looper, such as
     * the main thread.
     */
    public static void replyToComment(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, JaldaVanEntryAdapter jaldaVanEntryAdapter) {
        int position = commentViewHolder.getAdapterPosition();
        JaldaVanEntryDetailActivity activity = jaldaVanEntryAdapter.activity;
        activity.getEntryModel().setRecipient(mixiCommentEntity.getUser(), false, new CommentScrollHandler(new Handler(), activity.getRecyclerView(), position));
    }

    /**
     * Builds the comment action menu from the entry's resource id, the comment and the URLSpans in
     * the comment's body view. It is shown under a fixed tag on the activity's fragment manager.
     */
    public static void showCommentActions(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, JaldaVanEntryAdapter jaldaVanEntryAdapter) {
        JaldaVanEntryDetailActivity activity = jaldaVanEntryAdapter.activity;
        CommentActionMenuFragment.newInstance(activity.getResourceId(), mixiCommentEntity, commentViewHolder.bodyText.getUrls())
                .show(activity.getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
    }

    /**
     * Puts the slot into its progress state first, which takes the button out of reach for a
     * second tap, then asks the model for older comments.
     */
    public static void showEntryContent(JaldaVanEntryAdapter jaldaVanEntryAdapter, JaldaVanHeaderViewHolder jaldaVanHeaderViewHolder) {
        jaldaVanHeaderViewHolder.commentActionHint.setVisibility(View.VISIBLE);
        jaldaVanHeaderViewHolder.commentActionButton.setVisibility(View.GONE);
        jaldaVanEntryAdapter.mEntityManager.loadOlderComments(true);
    }
}
