/*
 * Fills the RecyclerView of a voice entry detail screen. Position 0 is a header showing the entry,
 * the following positions are the loader's comments, and the last position is a footer bound by
 * the injected AdItem. The constructor injects the members first, and then the injected loader
 * supplies both the comment list and the feed model that the base class reads. onCreateViewHolder
 * builds a holder for each view type, and onBindViewHolder fills it, sending the header to
 * bindHeader. The static helpers take the adapter as an argument and act through its activity or
 * its injected helpers; bindHeader wires showVoiceContent, showFavoriteList and replyToEntry to
 * header views.
 */
package voice;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.content.PageFactory;
import app.dialog.CommentActionMenuFragment;
import app.feed.view.AdItem;
import app.feed.view.AdapterItem;
import app.feed.view.CommentItem;
import app.inject.RoboInjectors;
import app.log.LogHelper;
import app.myself.MyselfProvider;
import app.photoalbum.feed.CommunityClickListener;
import app.voice.detail.VoiceEntryDetailLoader;
import mainthread.queue.QueuedMainHandler;
import review.detail.FeedbackClickListener;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.app.community.comment.ActionClickListener;
import jp.oblato.android.app.community.event.DispatchClickListener;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.CommentPostHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.component.VoiceAttachedObject;
import jp.oblato.api.entity.pelvetra.component.VoiceTopicAnswer;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;
import jp.oblato.android.profile.MixiProfileActivity;

public final class VoiceEntryDetailAdapter extends FeedCommentAdapterBase<MixiVoiceEntity> {
    /**
     * The fields below are all filled by the scoped injector in the constructor and stay null
     * until that call returns.
     */
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private CommentPostHelper mCommentFavoriteHelper;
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
    private AdItem mFooterRenderer;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private LogHelper mLogHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private VoiceEntryDetailLoader mVoiceManager;
    private final VoiceEntryDetailActivity activity;
    /**
     * Holds the list returned by the loader, read once in the constructor. getItemCount and
     * binding index into this reference, so they see later changes only if the loader keeps
     * changing that same list.
     */
    private final ArrayList<MixiCommentEntity> comments;
    private final LayoutInflater inflater;

    public VoiceEntryDetailAdapter(VoiceEntryDetailActivity voiceEntryDetailActivity) {
        // Injection must come before the other statements, because the comment list is read from
        // mVoiceManager, which is null until the injector fills it.
        RoboInjectors.getScopedInjector(voiceEntryDetailActivity).injectMembersWithoutViews(this);
        this.activity = voiceEntryDetailActivity;
        this.comments = this.mVoiceManager.getComments();
        this.inflater = LayoutInflater.from(voiceEntryDetailActivity);
    }

    public static void replyToComment(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, VoiceEntryDetailAdapter voiceEntryDetailAdapter) {
        // The position is read when the reply starts rather than when the row was bound, so it
        // reflects where the row sits in the adapter now.
        int adapterPosition = commentViewHolder.getAdapterPosition();
        VoiceEntryDetailActivity voiceEntryDetailActivity = voiceEntryDetailAdapter.activity;
        // The comment's author becomes the recipient. The new Handler runs on the calling thread's
        // looper and, with the layout manager and the row position, is wrapped in a
        // CommentScrollHandler for the compose fragment.
        voiceEntryDetailActivity.getCommentComposeFragment().setRecipient(mixiCommentEntity.getUser(), false, new CommentScrollHandler(new Handler(), voiceEntryDetailActivity.getLayoutManager(), adapterPosition));
    }

    public static void showCommentActions(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, VoiceEntryDetailAdapter voiceEntryDetailAdapter) {
        VoiceEntryDetailActivity voiceEntryDetailActivity = voiceEntryDetailAdapter.activity;
        // The dialog receives the activity's resource id, the comment and the URLs reported by the
        // row's body text. It is shown under a fixed tag in the support fragment manager.
        CommentActionMenuFragment.newInstance(voiceEntryDetailActivity.getResourceId(), mixiCommentEntity, commentViewHolder.bodyText.getUrls()).show(voiceEntryDetailActivity.getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityCommentActionsDialog2.TAG");
    }

    public static void showFavoriteList(VoiceEntryDetailAdapter voiceEntryDetailAdapter) {
        VoiceEntryDetailActivity voiceEntryDetailActivity = voiceEntryDetailAdapter.activity;
        Intent intent = new Intent(voiceEntryDetailActivity, FavoriteListActivity.class);
        // The target type and the resource id, converted to a string, are the only extras the
        // favorite list receives.
        intent.putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId", voiceEntryDetailActivity.getResourceId().toString());
        voiceEntryDetailActivity.startActivity(intent);
    }

    public static void replyToEntry(VoiceEntryDetailAdapter voiceEntryDetailAdapter) {
        VoiceEntryDetailActivity voiceEntryDetailActivity = voiceEntryDetailAdapter.activity;
        // The editor is focused first. The recipient is then cleared with null so that the reply
        // goes to the entry itself, not to a comment author chosen earlier, and then the keyboard
        // is shown.
        voiceEntryDetailActivity.getCommentComposeFragment().focusCommentEditor();
        voiceEntryDetailActivity.getCommentComposeFragment().setRecipient(null, false, null);
        voiceEntryDetailActivity.getCommentComposeFragment().showKeyboard(null);
    }

    public static void showVoiceContent(VoiceEntryDetailAdapter voiceEntryDetailAdapter, VoiceHeaderViewHolder voiceHeaderViewHolder) {
        // Swapping the areas at once puts the header into the state bindHeader shows while older
        // comments are loading, before the loader reports anything. The true argument is passed to
        // loadOlderComments unchanged.
        voiceHeaderViewHolder.contentArea.setVisibility(View.VISIBLE);
        voiceHeaderViewHolder.actionArea.setVisibility(View.GONE);
        voiceEntryDetailAdapter.mVoiceManager.loadOlderComments(true);
    }

    public static void toggleCommentFavorite(VoiceEntryDetailAdapter voiceEntryDetailAdapter, MixiCommentEntity mixiCommentEntity) {
        // If the comment still accepts feedback, createComment is called; otherwise updateComment
        // is called, with the viewer's profile id passed twice. Both calls identify the comment by
        // its author id and posted time, and both branches are followed by the same Reaction log
        // entry.
        if (mixiCommentEntity.canFeedback()) {
            CommentPostHelper commentPostHelper = voiceEntryDetailAdapter.mCommentFavoriteHelper;
            commentPostHelper.createComment(mixiCommentEntity.getUser().getId(), mixiCommentEntity.getPostedTime(), voiceEntryDetailAdapter.mMyselfHelper.getProfile().getId());
        } else {
            CommentPostHelper commentPostHelper2 = voiceEntryDetailAdapter.mCommentFavoriteHelper;
            commentPostHelper2.updateComment(mixiCommentEntity.getUser().getId(), mixiCommentEntity.getPostedTime(), voiceEntryDetailAdapter.mMyselfHelper.getProfile().getId(), voiceEntryDetailAdapter.mMyselfHelper.getProfile().getId());
        }
        voiceEntryDetailAdapter.mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "comment-feedback");
    }

    public static void toggleVoiceFavorite(VoiceEntryDetailAdapter voiceEntryDetailAdapter, boolean canFeedback) {
        // The flag from the header's favorite button goes to the helper together with the base
        // class's access block status, and each tap is logged as a Reaction.
        voiceEntryDetailAdapter.mEntityFavoriteHelper.startLoading(canFeedback, voiceEntryDetailAdapter.getAccessBlockStatus());
        voiceEntryDetailAdapter.mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "feedback");
    }

    /**
     * The view references are filled by findViewById in onCreateViewHolder and read by bindHeader;
     * the constructor itself stores only the root view.
     */
    static final class VoiceHeaderViewHolder extends AdapterItem.ItemViewHolder {
        View ownerLayout;
        ImageView ownerIcon;
        TextView ownerName;
        TextView postedTime;
        TextView levelText;
        TextView topicText;
        TextView messageText;
        RecyclerView imageList;
        LinearLayoutCompat feedbackBar;
        View favoriteButton;
        View replyButton;
        ImageView favoriteIcon;
        View feedbackLayout;
        TextView feedbackCount;
        TextView feedbackUsers;
        View contentArea;
        View actionArea;
        TextView commentCount;

        public VoiceHeaderViewHolder(View view) {
            super(view);
        }
    }

    public static void deleteComment(MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder commentViewHolder, VoiceEntryDetailAdapter voiceEntryDetailAdapter) {
        voiceEntryDetailAdapter.mTransactionHandler.enqueue(() -> showCommentActions(mixiCommentEntity, commentViewHolder, voiceEntryDetailAdapter), false);
    }

    private void bindHeader(final VoiceHeaderViewHolder voiceHeaderViewHolder) {
        MixiPersonCompat owner = getFeedEntity().getOwner();
        // The listener is set again on every bind and captures this bind's owner, so a recycled
        // header opens the profile of the entry it now shows.
        voiceHeaderViewHolder.ownerLayout.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", owner);
            v.getContext().startActivity(intent);
        });
        ImageViewLoader imageViewLoader = this.mImageLoader;
        // DisplayOptions is an inner class of ImageViewLoader, so it is created through the
        // injected loader instance.
        ImageViewLoader.DisplayOptions displayOptions = imageViewLoader.new DisplayOptions();
        // The placeholder and the error image are the same drawable, so an avatar that fails to
        // load looks like one that is still loading.
        displayOptions.setPlaceholderResId(R.drawable.common_no_photo);
        displayOptions.setErrorResId(R.drawable.common_no_photo);
        String pageUrl = owner.getProfileImage().getUrl();
        displayOptions.load(voiceHeaderViewHolder.ownerIcon, pageUrl);
        TextView ownerNameView = voiceHeaderViewHolder.ownerName;
        String displayName = owner.getDisplayName();
        ownerNameView.setText(displayName);
        VoiceFeedObject object = getFeedEntity().getObject();
        TextView postedTimeView = voiceHeaderViewHolder.postedTime;
        // The posted time is passed to Date as milliseconds since the epoch before the helper
        // formats it.
        Date date = new Date(object.getPostedTime());
        DateStringHelper dateStringHelper = this.mDateStringHelper;
        String postedTimeText = dateStringHelper.formatDate(date);
        postedTimeView.setText(postedTimeText);
        TextView levelTextView = voiceHeaderViewHolder.levelText;
        // When there is no level, an empty string is set instead of skipping the call, so a
        // recycled header does not keep an earlier entry's level.
        String description = object.getLevel() != null ? object.getLevel().getDescription() : "";
        levelTextView.setText(description);
        String id = getFeedEntity().getOwner().getId();
        // Whether the viewer owns the entry decides below whether the favorite button is offered.
        boolean isOwnEntry = PageFactory.matchesAccountId(this.mMyselfHelper, id);
        VoiceAttachedObject attachedObjects = object.getAttachedObjects();
        TextView topicText = voiceHeaderViewHolder.topicText;
        TextView messageTextView = voiceHeaderViewHolder.messageText;
        // A topic answer replaces the plain body: the topic is rendered from sanitized HTML above,
        // and the answer fills the message view. Without one, the topic view is hidden and the
        // entry body is shown.
        if (attachedObjects == null || object.getAttachedObjects().getTopicAnswer() == null) {
            topicText.setVisibility(View.GONE);
            ContextHelper2 emojiAdapter = this.mEmojiAdapter;
            String body = object.getBody();
            messageTextView.setText(emojiAdapter.toSpanned(body, false));
        } else {
            VoiceTopicAnswer topicAnswer = object.getAttachedObjects().getTopicAnswer();
            topicText.setVisibility(View.VISIBLE);
            topicText.setText(MixiTextUtils.fromSanitizedHtml(topicAnswer.getTopic().getBody()));
            messageTextView.setText(this.mEmojiAdapter.toSpanned(topicAnswer.getAnswer(), false));
        }
        CustomTabsHelper customTabsHelper = this.mCustomTabsHelper;
        VoiceEntryDetailActivity voiceEntryDetailActivity = this.activity;
        // Linkify must run before getUrls, because getUrls reads the URL spans already on the
        // message view; the prefetch then covers exactly the links a user can tap.
        LinkifyUtil.linkifyWithSession(voiceEntryDetailActivity, messageTextView, customTabsHelper);
        this.mCustomTabsHelper.prefetchUrls(messageTextView.getUrls());
        MediaGridHelper.bindMediaGrid(voiceEntryDetailActivity, voiceHeaderViewHolder.imageList, object.getImages());
        MixiFeedbackCollection feedback = object.getFeedback();
        View feedbackLayout = voiceHeaderViewHolder.feedbackLayout;
        // A missing collection and a count of zero or less are both treated as having no
        // favorites, and the whole row is hidden.
        if (feedback == null || object.getFeedback().getCount() <= 0) {
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setOnClickListener(v -> showFavoriteList(this));
            String feedbackCountText = voiceEntryDetailActivity.getString(R.string.activity_list_feedback_count, new Object[]{Integer.valueOf(object.getFeedback().getCount())});
            voiceHeaderViewHolder.feedbackCount.setText(feedbackCountText);
            // The names of the users are joined only after the loader reports it is loaded; until
            // then the row shows the loading string next to the count.
            if (this.mVoiceManager.isLoaded()) {
                TextView feedbackUsersView = voiceHeaderViewHolder.feedbackUsers;
                feedbackUsersView.setText(MediaGridHelper.joinDisplayNames(voiceEntryDetailActivity, object.getFeedback().getList()));
            } else {
                voiceHeaderViewHolder.feedbackUsers.setText(R.string.common_loading);
            }
        }
        voiceHeaderViewHolder.feedbackBar.setVisibility(View.VISIBLE);
        View favoriteButton = voiceHeaderViewHolder.favoriteButton;
        // INVISIBLE keeps the button's space in the bar, unlike GONE. Divider mode 0 is
        // LinearLayoutCompat's SHOW_DIVIDER_NONE and 2 is SHOW_DIVIDER_MIDDLE, so dividers appear
        // only when the button is offered.
        if (isOwnEntry || getFeedEntity().getObject().getFeedback() == null) {
            favoriteButton.setVisibility(View.INVISIBLE);
            voiceHeaderViewHolder.feedbackBar.setShowDividers(0);
        } else {
            final boolean canFeedback = getFeedEntity().getObject().getFeedback().getCanFeedback();
            favoriteButton.setVisibility(View.VISIBLE);
            voiceHeaderViewHolder.feedbackBar.setShowDividers(2);
            favoriteButton.setOnClickListener(new FeedbackClickListener(this, canFeedback, 1));
            Resources resources = voiceEntryDetailActivity.getResources();
            // The icon follows canFeedback (on once feedback was given, so canFeedback is false), and
            // the same flag goes to the click listener, so icon and action stay in step.
            int favoriteIconRes = canFeedback ? R.drawable.feedback_favorite_main_feed_toggle_off : R.drawable.feedback_favorite_main_feed_toggle_on;
            Resources.Theme theme = voiceEntryDetailActivity.getTheme();
            VectorDrawableCompat drawable = VectorDrawableCompat.create(resources, favoriteIconRes, theme);
            voiceHeaderViewHolder.favoriteIcon.setImageDrawable(drawable);
        }
        // The reply button gets its listener in every case, including on the viewer's own entry.
        voiceHeaderViewHolder.replyButton.setOnClickListener(v -> replyToEntry(this));
        MixiCommentCollection comments = object.getComments();
        TextView commentCount = voiceHeaderViewHolder.commentCount;
        // As with feedback, a missing collection or a count of zero or less hides the comment
        // count.
        if (comments == null || object.getComments().getCount() <= 0) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setVisibility(View.VISIBLE);
            String commentCountText = voiceEntryDetailActivity.getString(R.string.social_stream_comment_count, new Object[]{Integer.valueOf(object.getComments().getCount())});
            commentCount.setText(commentCountText);
        }
        View contentArea = voiceHeaderViewHolder.contentArea;
        View actionArea = voiceHeaderViewHolder.actionArea;
        // The action area is offered only when no older comments are loading and either the loader
        // has loaded or no loader for the latest comments exists. For example, if the loader has
        // loaded and hasMoreComments is true, the action area is shown. Otherwise, for example
        // when the latest comments loader exists but has not loaded, the code falls through to
        // show the content area.
        if (!isLoadingOlderComments() && (this.mVoiceManager.isLoaded() || !this.mVoiceManager.hasLatestCommentsLoader())) {
            if (hasMoreComments()) {
                contentArea.setVisibility(View.GONE);
                actionArea.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind so that a tap reaches this holder.
                // showVoiceContent then flips the areas and starts loading older comments.
                actionArea.setOnClickListener(new ShowVoiceContentListener(this, voiceHeaderViewHolder));
                return;
            } else {
                // With nothing left to load, both areas are hidden.
                contentArea.setVisibility(View.GONE);
                actionArea.setVisibility(View.GONE);
                return;
            }
        }
        // This state is reached while older comments are loading or while the latest comments are
        // still pending.
        contentArea.setVisibility(View.VISIBLE);
        actionArea.setVisibility(View.GONE);
    }

    // One header row, the comments, then one footer row.
    @Override
    public final int getItemCount() {
        // Before the entity arrives, the list is empty, so no header is drawn with null data.
        if (getFeedEntity() == null) {
            return 0;
        }
        return this.comments.size() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Comments are shifted by one for the header. For example, with 3 comments, positions 1 to
        // 3 pass the size check as comments, and at position 4 the check 3 > 3 fails, so it
        // becomes the footer.
        if (position < 1) {
            return R.id.item_view_type_entry_header;
        }
        if (this.comments.size() > position - 1) {
            return R.id.item_view_type_entry_comment;
        }
        return R.id.item_view_type_entry_footer;
    }

    @Override
    protected final FeedCommentModel<MixiVoiceEntity> getFeedModel() {
        return this.mVoiceManager;
    }

    @Override
    public final void onBindViewHolder(AdapterItem.ItemViewHolder viewHolder, int position) {
        AdapterItem.ItemViewHolder itemViewHolder = viewHolder;
        // The branch follows the holder's own view type, which matches what onCreateViewHolder
        // built for it, so each cast below targets the right holder class.
        int itemViewType = itemViewHolder.getItemViewType();
        if (itemViewType == R.id.item_view_type_entry_header) {
            bindHeader((VoiceHeaderViewHolder) itemViewHolder);
        } else if (itemViewType == R.id.item_view_type_entry_comment) {
            CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) itemViewHolder;
            // The same header offset gives index position minus 1. If the index falls outside the
            // list, bindComment receives null instead of an exception being thrown here.
            MixiCommentEntity mixiCommentEntity = (position < 1 || this.comments.size() <= position - 1) ? null : this.comments.get(position - 1);
            this.mCommentRenderer.bindComment(commentViewHolder, mixiCommentEntity, new DispatchClickListener(this, 4, mixiCommentEntity, commentViewHolder), new CommunityClickListener(this, commentViewHolder, mixiCommentEntity, 6), new ActionClickListener(9, this, mixiCommentEntity), true);
        } else if (itemViewType == R.id.item_view_type_entry_footer) {
            this.mFooterRenderer.bindAd((AdItem.AdViewHolder) itemViewHolder);
        }
    }

    @Override
    public final AdapterItem.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == R.id.item_view_type_entry_header) {
            // The parent is passed so that its layout parameters apply, but with attachToRoot
            // false, because RecyclerView attaches item views itself.
            View inflateWithoutRoot = this.inflater.inflate(R.layout.feed_detail_voice_header, viewGroup, false);
            VoiceHeaderViewHolder voiceHeaderViewHolder = new VoiceHeaderViewHolder(inflateWithoutRoot);
            voiceHeaderViewHolder.ownerLayout = inflateWithoutRoot.findViewById(R.id.avatar_container);
            voiceHeaderViewHolder.ownerIcon = (ImageView) inflateWithoutRoot.findViewById(R.id.profile_avatar);
            voiceHeaderViewHolder.ownerName = (TextView) inflateWithoutRoot.findViewById(R.id.name);
            voiceHeaderViewHolder.postedTime = (TextView) inflateWithoutRoot.findViewById(R.id.posted_time);
            voiceHeaderViewHolder.levelText = (TextView) inflateWithoutRoot.findViewById(R.id.level);
            voiceHeaderViewHolder.topicText = (TextView) inflateWithoutRoot.findViewById(R.id.topic_message);
            voiceHeaderViewHolder.messageText = (TextView) inflateWithoutRoot.findViewById(R.id.message);
            voiceHeaderViewHolder.imageList = (RecyclerView) inflateWithoutRoot.findViewById(R.id.image_list);
            voiceHeaderViewHolder.feedbackBar = (LinearLayoutCompat) inflateWithoutRoot.findViewById(R.id.feedback_bar);
            voiceHeaderViewHolder.favoriteButton = inflateWithoutRoot.findViewById(R.id.favorite_button);
            voiceHeaderViewHolder.replyButton = inflateWithoutRoot.findViewById(R.id.reply_button);
            voiceHeaderViewHolder.favoriteIcon = (ImageView) inflateWithoutRoot.findViewById(R.id.favorite_button_icon);
            voiceHeaderViewHolder.feedbackLayout = inflateWithoutRoot.findViewById(R.id.feedback_layout);
            voiceHeaderViewHolder.feedbackCount = (TextView) inflateWithoutRoot.findViewById(R.id.feedback_count);
            voiceHeaderViewHolder.feedbackUsers = (TextView) inflateWithoutRoot.findViewById(R.id.feedback_users);
            voiceHeaderViewHolder.contentArea = inflateWithoutRoot.findViewById(R.id.content_area);
            voiceHeaderViewHolder.actionArea = inflateWithoutRoot.findViewById(R.id.action_area);
            voiceHeaderViewHolder.commentCount = (TextView) inflateWithoutRoot.findViewById(R.id.comment_count);
            return voiceHeaderViewHolder;
        } else if (viewType == R.id.item_view_type_entry_comment) {
            return this.mCommentRenderer.createViewHolder(viewGroup);
        } else {
            if (viewType == R.id.item_view_type_entry_footer) {
                return this.mFooterRenderer.createViewHolder(viewGroup);
            }
            // An unknown view type fails at once with its number in the message, instead of
            // returning a null holder.
            throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", Integer.valueOf(viewType)));
        }
    }
}
