/*
 * Shows one review with its comment thread in a RecyclerView, tying an injected
 * ReviewDetailManager to the list adapter, a comment compose fragment and delete dialogs. onCreate
 * derives the owner id, entry id and resource id from one of four intent shapes, binds the manager
 * and helpers, then starts or resumes comment loading. Load results arrive through
 * onLatestCommentsLoaded and onOlderCommentsLoaded, which turn comment count changes into adapter
 * notifications, with position 0 as the review header and comments from position 1. Delete,
 * favorite and compose callbacks edit the manager's cached review and comments in place, redraw
 * the affected rows and save the manager.
 */
package jp.oblato.android.app.review;

import compat.ComponentCompat;
import userevent.PelveTraCommentCreateEvent;
import app.userevent.LocalBroadcasts;
import app.myself.MyselfProvider;
import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;
import app.feed.view.AdItem;
import app.compare.ObjectUtils;
import app.footprint.FootprintRequests;
import app.event.BundleEventHandler;
import app.content.PageFactory;
import mainthread.queue.QueuedMainHandler;
import animator.CommentItemAnimator;
import review.detail.ReviewDetailAdapter;
import review.detail.ReviewDetailManager;
import review.detail.ReviewViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.ReviewCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.SwipeRefreshUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

/**
 * レビュー詳細です。
 */
public class ReviewEntryDetailActivity extends BaseActivity implements FeedCommentModel.CommentLoadListener,
        FeedEntityCommentComposeFragment.ComposeActionListener, AccessBlockHelper.AccessBlockCallback,
        EntityDeleteProgressDialogFragment.EntityDeleteCallback, CommentActionMenuFragment.CommentMenuCallback,
        CommentDeleteProgressDialogFragment.CommentDeleteCallback, ApiProvider {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Extra keys are prefixed with the fully qualified class name so they do not collide with
     * extras put by other components.
     */
    private static final String EXTRA_RESOURCE_ID = "jp.oblato.android.app.review.ReviewEntryDetailActivity.EXTRA_RESOURCE_ID";
    private static final String EXTRA_OWNER_ID = "jp.oblato.android.app.review.ReviewEntryDetailActivity.EXTRA_OWNER_ID";
    private static final String EXTRA_ENTRY_ID = "jp.oblato.android.app.review.ReviewEntryDetailActivity.EXTRA_ENTRY_ID";
    private static final String EXTRA_REVIEW_ENTITY = "jp.oblato.android.app.review.ReviewEntryDetailActivity.EXTRA_REVIEW_ENTITY";
    private static final String EXTRA_OPEN_COMMENT_PANEL = "jp.oblato.android.app.review.ReviewEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL";

    /**
     * Holds the loaded review and comment list; it is bound in onCreate and saved in
     * onSaveInstanceState and after latest-comment loads and comment deletes.
     */
    @Inject
    private ReviewDetailManager mManager;
    /**
     * Paused in onPause, resumed in onResumeFragments and cleared in onDestroy;
     * onLatestCommentsLoaded enqueues its not-modified reload here instead of running it directly.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private OptionsMenuHelper mMenuHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    /**
     * Handles favorite toggling for the review; its outcome comes back through
     * onAccessBlockResult, which patches the cached feedback list.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;
    /**
     * Ad footer whose lifecycle mirrors the activity: paused in onPause, resumed in onResume and
     * destroyed in onDestroy.
     */
    @Inject
    private AdItem mFooterRenderer;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private CustomTabsHelper mCustomTabsHelper;
    /**
     * The adapter draws the review header at position 0 and comments from position 1, which every
     * notify call in this class relies on.
     */
    private ReviewDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private FeedEntityCommentComposeFragment composeFragment;
    /**
     * ownerId, entryId and resourceId are set once in onCreate from the intent; resourceId also
     * serves as the ResourceKey returned by getApi.
     */
    private String ownerId;
    private String entryId;
    private FeedResourceId resourceId;

    /**
     * 渡された内容で新しい {@link Intent} を作成して返します。
     *
     * @param context コンテキスト
     * @param resourceId リソースID
     * @param autoOpenCommentPanel コメントパネルを自動的に表示すれば true.
     * @return {@link Intent}
     */
    public static Intent createIntent(final Context context, final FeedResourceId resourceId,
            final boolean autoOpenCommentPanel) {
        Intent intent = new Intent(context, ReviewEntryDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE_ID, resourceId);
        // The panel extra is added only when requested; onLatestCommentsLoaded reads it with a
        // false default, so leaving it out keeps the panel closed.
        if (autoOpenCommentPanel) {
            intent.putExtra(EXTRA_OPEN_COMMENT_PANEL, true);
        }
        return intent;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pelvetra_detail_common_activity);

        // The ViewModel survives configuration changes, so it keeps the review across recreation
        // while the activity fields are rebuilt.
        ReviewViewModel reviewModel = new ViewModelProvider(this).get(ReviewViewModel.class);

        // Four intent shapes are checked in this order: the uploader's not-uploaded action
        // carrying the failed comment post item, a full review entity, a resource id, or separate
        // owner and entry id strings.
        if (ObjectUtils.equalsNullSafe(getIntent().getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            // The failed post item supplies the resource id and is read again below to prefill the
            // compose fragment.
            PelveTraEntityCommentPostItem commentPostItem = getIntent().getParcelableExtra("post");
            resourceId = commentPostItem.getResourceId();
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else if (getIntent().hasExtra(EXTRA_REVIEW_ENTITY)) {
            MixiReviewEntity review = getIntent().getParcelableExtra(EXTRA_REVIEW_ENTITY);
            // On recreation the ViewModel already holds a review, possibly newer than the intent
            // copy, so the intent copy is stored only on first creation.
            if (savedInstanceState == null) {
                reviewModel.setReview(review);
            }
            ownerId = review.getOwner().getId();
            entryId = review.getObject().getId();
            resourceId = new FeedResourceId(ResourceType.REVIEW, ownerId, entryId);
        } else if (getIntent().hasExtra(EXTRA_RESOURCE_ID)) {
            resourceId = getIntent().getParcelableExtra(EXTRA_RESOURCE_ID);
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else {
            // Fallback when none of the other extras exist; the resource type is fixed to REVIEW.
            ownerId = getIntent().getStringExtra(EXTRA_OWNER_ID);
            entryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
            resourceId = new FeedResourceId(ResourceType.REVIEW, ownerId, entryId);
        }
        // Binding has to happen before the loading calls at the end of onCreate; the footprint
        // request is built from the intent and the owner id.
        mManager.bind(reviewModel, this, LoaderManager.getInstance(this), ownerId, entryId,
                FootprintRequests.buildPostRequest(getIntent(), ownerId));
        mEntityFavoriteHelper.initialize(LoaderManager.getInstance(this), findViewById(R.id.root), ownerId,
                resourceId.toString(), this);

        // The status view reports a result code to refreshOnResult, which reloads only for code 1.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.entity_view_container),
                resultCode -> refreshOnResult(this, resultCode));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        mMenuHelper.setMenuCallbacks(menuListener);
        mMenuHelper.disableHelp();
        mMenuHelper.disableRefresh();
        // The post menu item is enabled only when a profile is available and the signed-in account
        // matches the review owner; menuListener turns it into a delete action.
        mMenuHelper.setPostEnabled(mMyselfHelper.getProfile() != null
                && PageFactory.matchesAccountId(mMyselfHelper, ownerId));

        this.adapter = new ReviewDetailAdapter(this);
        this.layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView list = (RecyclerView) this.findViewById(R.id.recycler_view);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.setItemAnimator(new CommentItemAnimator());
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        this.refreshLayout.setColorSchemeResources(R.color.app_brand_primary, R.color.app_brand_primary, R.color.refresh_secondary, R.color.refresh_secondary);
        // Pull-to-refresh goes through resetManagerState, which forces a reload of the latest
        // comments.
        this.refreshLayout.setOnRefreshListener(() -> resetManagerState(this));

        // The fragment manager restores the compose fragment after recreation, so looking it up by
        // tag first avoids adding a second copy.
        this.composeFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager().findFragmentByTag(
                "FeedEntityCommentComposeFragment");
        if (composeFragment == null) {
            // コメント投稿フラグメント
            PelveTraEntityCommentPostItem commentPostItem = getIntent().getParcelableExtra("post");
            // When the intent carries a failed post item it is passed in; otherwise
            // getParcelableExtra returns null and the composer starts empty.
            this.composeFragment = FeedEntityCommentComposeFragment.newInstance(150, false, commentPostItem, null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment_form_fragment_container, composeFragment, "FeedEntityCommentComposeFragment");
            transaction.commit();
        }

        // With no review loaded yet, a banner view is put in the entity container;
        // onLatestCommentsLoaded removes it when the first result arrives.
        if (mManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.entity_view_container));
        }

        // A fresh manager starts a normal load; a restored one resumes whichever loader was
        // running, showing the refresh spinner only for a pending latest-comments load.
        if (!mManager.isLoaded()) {
            mManager.loadLatestComments(false);
        } else {
            if (mManager.hasLatestCommentsLoader()) {
                mManager.loadLatestComments(false);
                SwipeRefreshUtils.setRefreshing(refreshLayout, true);
            } else if (mManager.hasOlderCommentsLoader()) {
                mManager.loadOlderComments(false);
            }
        }

    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager keeps its own state separately from the bundle; only the status view writes
        // into outState.
        mManager.save();
        mStatusViewHelper.saveState(outState);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (mMenuHelper.selectMenuItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onDestroy() {
        // Queued main-thread work is cleared first, then the ads are destroyed, before the
        // superclass tears the activity down.
        mTransactionHandler.clearPending();
        mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Comment-created events are listened for only between onStart and onStop, matching the
        // unregister call in onStop.
        PelveTraCommentCreateEvent.registerWithListener(this, resourceListener);
        mCustomTabsHelper.bindService();
    }

    @Override
    protected final void onStop() {
        mCustomTabsHelper.unbindService();
        LocalBroadcasts.unregister(this, resourceListener);
        super.onStop();
    }

    @Override
    protected final void onPause() {
        // The queue is paused here but resumed in onResumeFragments rather than onResume, after
        // the fragments have been resumed again.
        mTransactionHandler.pause();
        mFooterRenderer.pauseAds();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        mFooterRenderer.resumeAds();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        mTransactionHandler.resume();
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final FeedEntityCommentComposeFragment getComposeFragment() {
        return composeFragment;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }

    @Override
    public final void onLatestCommentsLoaded(final Exception error, final boolean notModified, final boolean noCache,
            final int oldCommentCount, final int newCommentCount) {
        // Position 0 is the entry header and comments start at 1, oldest first. Without cached
        // data, every row is refreshed.
        if (noCache) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else {
            // For example, old 3 and new 5 refresh positions 0 to 3, then insert 2 rows at
            // position 4.
            int delta = newCommentCount - oldCommentCount;
            if (delta > 0) {
                adapter.notifyItemRangeChanged(0, 1 + oldCommentCount);
                adapter.notifyItemRangeInserted(1 + oldCommentCount, delta);
            } else {
                // For example, old 5 and new 3 refresh positions 0 to 3, then remove 2 rows
                // starting at position 4.
                delta = oldCommentCount - newCommentCount;
                if (delta > 0) {
                    adapter.notifyItemRangeChanged(0, 1 + newCommentCount);
                    adapter.notifyItemRangeRemoved(1 + newCommentCount, delta);
                } else {
                    // Equal counts only refresh the header and the existing comment rows.
                    adapter.notifyItemRangeChanged(0, 1 + oldCommentCount);
                }
            }
        }

        // Whatever the outcome, the loading banner, the spinner and any old status view are
        // cleared before the new status is chosen.
        ViewGroup progressBarGroup = findViewById(R.id.entity_view_container);
        BannerViewUtils.removeBannerView(progressBarGroup);
        SwipeRefreshUtils.setRefreshing(refreshLayout, false);
        mStatusViewHelper.removeStatusView();

        // A not-modified result queues a forced reload instead of showing anything, so it runs
        // through the paused or resumed queue.
        if (notModified) {
            mTransactionHandler.enqueue(() -> resetManagerState(this), true);
        } else if (error != null) {
            // Without any review the error replaces the content; with a cached review an error is
            // shown whose action re-adds the banner and reloads.
            if (mManager.getFeedEntity() == null) {
                mStatusViewHelper.showExceptionStatus(error);
            } else {
                mStatusViewHelper.showError(error, view -> hideProgressAndRefresh(this));
            }
        } else {
            // Visibility is read before showCommentForm so the editor is focused and the keyboard
            // opened only on the load that first reveals the form, not on later reloads.
            boolean alreadyVisible = composeFragment.isFormVisible();
            composeFragment.showCommentForm();
            boolean autoOpenPanel = getIntent().getBooleanExtra(EXTRA_OPEN_COMMENT_PANEL, false);
            // if auto open panel requested, fire panel open event.
            if (autoOpenPanel && !alreadyVisible) {
                composeFragment.focusCommentEditor();
                composeFragment.showKeyboard(null);
            }
        }
        // The manager is saved after every latest-comments result, including errors and
        // not-modified responses.
        mManager.save();
    }

    @Override
    public final void onOlderCommentsLoaded(final Exception error, final boolean atLaatestComment, final int count) {
        // Older comments are inserted at position 1, just under the header, and the header row is
        // refreshed on both the error and success paths.
        if (error != null) {
            adapter.notifyItemRangeChanged(0, 1);
            mStatusViewHelper.showError(error, null);
        } else {
            // The scroll runnable is created before the adapter is notified and run after the
            // insert, built from position 1 and the inserted count.
            Runnable runner = MediaGridHelper.createScrollRunnable(layoutManager, 1, count);
            adapter.notifyItemRangeChanged(0, 1);
            adapter.notifyItemRangeInserted(1, count);
            runner.run();
        }
    }

    @Override
    public final void onEntityDeleted(final FeedResourceId resourceId, final boolean success) {
        // A successful delete closes the screen; the toast uses the application context because
        // the activity is finishing.
        if (success) {
            Toast.makeText(getApplicationContext(), R.string.pelvetra_review_entry_detail_delete_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Snackbar.make(findViewById(R.id.root),
                    R.string.pelvetra_review_entry_detail_delete_error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCommentDeleted(final boolean success, final MixiCommentEntity comment) {
        if (success) {
            // 対象のコメントを一覧から削除
            String authorId = comment.getUser().getId();
            // The comment is matched by posted time and author id; a negative index means it is
            // not in the list and only the header count is updated.
            int index = mManager.indexOfComment(comment.getPostedTime(), authorId);
            if (index >= 0) {
                mManager.getComments().remove(index);
                // The adapter position is the list index plus one because row 0 is the review
                // header, so list index 2 is removed at position 3.
                adapter.notifyItemRemoved(index + 1);
            }

            // トップのコメント件数をデクリメント
            if (mManager.getFeedEntity().getObject().getComments() != null) {
                mManager.getFeedEntity().getObject().getComments()
                        .setCount(mManager.getFeedEntity().getObject().getComments().getCount() - 1);
                adapter.notifyItemRangeChanged(0, 1);
            }

            Snackbar.make(findViewById(R.id.root),
                    R.string.feed_entity_detail_comment_delete_success, Snackbar.LENGTH_SHORT).show();

            mManager.save();
        } else {
            // 削除に失敗
            Snackbar.make(findViewById(R.id.root),
                    R.string.feed_entity_detail_comment_delete_error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onAccessBlockResult(final boolean success, final boolean newState) {
        if (success) {
            MixiReviewEntity review = mManager.getFeedEntity();
            // Nothing is updated when the review is not loaded or has no feedback collection.
            if (review != null && review.getObject().getFeedback() != null) {
                MixiFeedbackCollection feedbacks = review.getObject().getFeedback();
                // Favoriting adds the current profile as the newest feedback item at the head of
                // the list, raises the count by one and disables further feedback.
                if (newState) { // state is favorite
                    feedbacks.setCanFeedback(false);
                    feedbacks.setCount(feedbacks.getCount() + 1);
                    MixiFeedbackCollection.Item favorite = new MixiFeedbackCollection.Item(
                            mMyselfHelper.getProfile(), null, System.currentTimeMillis());
                    feedbacks.getList().add(0, favorite);
                } else { // state is no favorite
                    feedbacks.setCanFeedback(true);
                    feedbacks.setCount(feedbacks.getCount() - 1);
                    // Unfavoriting removes only the first item belonging to the signed-in account
                    // and stops there; items without a user are skipped.
                    for (int pos = 0; pos < feedbacks.getList().size(); ++pos) {
                        MixiFeedbackCollection.Item item = feedbacks.getList().get(pos);
                        if (item.getUser() != null
                                && PageFactory.matchesAccountId(mMyselfHelper, item.getUser().getId())) {
                            feedbacks.getList().remove(pos);
                            break;
                        }
                    }
                }
                // トップのフィードバックアイテムを再描画
                adapter.notifyItemRangeChanged(0, 1);
            }
        }
    }

    @Override
    public final ResourceKey getApi() {
        // The resource id doubles as the key handed out through ApiProvider.
        return resourceId;
    }

    @Override
    public final void onComposeAction(final int action) {
        // Only action 1, the send action, is handled; any other action value is ignored.
        if (action == 1) {
            // センドアクション
            String body = composeFragment.getCommentEditText().getText() != null ? MixiTextUtils.toSingleLine(
                    composeFragment.getCommentEditText().getText().toString(), false) : "";
            if (body.length() == 0) {
                Snackbar.make(findViewById(R.id.root),
                        R.string.voice_reply_compose_error_space_only_not_allowed, Snackbar.LENGTH_SHORT).show();
            } else {
                MixiPersonCompat recipient = composeFragment.getRecipient();

                ReviewCommentPostItem commentPostItem;
                // The checked InvalidResourceTypeException is turned into an IllegalStateException
                // carrying the resource id, so a wrong resource type stops the send.
                try {
                    commentPostItem = new ReviewCommentPostItem(resourceId, body, mMyselfHelper
                            .getProfile().getId(), recipient);
                } catch (InvalidResourceTypeException e) {
                    throw new IllegalStateException("invalid resource id:" + resourceId.toString());
                }
                Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), commentPostItem,
                        getClass());
                // From API 26 background service starts are restricted, so the upload is started
                // as a foreground service there and with startService on older versions.
                if (Build.VERSION.SDK_INT >= 26) {
                    ComponentCompat.startForegroundForReview(this, intent);
                } else {
                    startService(intent);
                }
                // The composer is cleared and the keyboard hidden as soon as the upload is queued,
                // without waiting for the upload to finish.
                composeFragment.resetComposer();
                composeFragment.hideKeyboard();
                Toast.makeText(getApplicationContext(),
                        R.string.compose_voice_comment_post_start, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These static helpers take the activity explicitly so lambdas and callbacks can reach the
     * manager; this one forces a reload of the latest comments.
     */
    public static void resetManagerState(final ReviewEntryDetailActivity activity) {
        activity.mManager.loadLatestComments(true);
    }

    public static void hideProgressAndRefresh(final ReviewEntryDetailActivity activity) {
        // Used as the error action: the banner is shown again before the forced reload, and
        // onLatestCommentsLoaded removes it.
        BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.entity_view_container));
        activity.mManager.loadLatestComments(true);
    }

    public static void refreshOnResult(final ReviewEntryDetailActivity activity, final int resultCode) {
        // Only result code 1 re-adds the banner and reloads; any other code is ignored.
        if (resultCode == 1) {
            BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.entity_view_container));
            activity.mManager.loadLatestComments(true);
        }
    }

    /**
     * リソース更新時イベントを処理します。 新着コメントが作成された時には、コメントリストを更新します。
     */
    private final BundleEventHandler resourceListener = new BundleEventHandler() {

        @Override
        public void handleEvent(final Context context, final String eventName) {
            // Any event delivered here, whatever its eventName, shows the spinner and forces a
            // reload of the latest comments.
            SwipeRefreshUtils.setRefreshing(refreshLayout, true);
            mManager.loadLatestComments(true);
        }
    };

    private final OptionsMenuHelper.NoOpOptionsMenuCallbacks menuListener = new OptionsMenuHelper.NoOpOptionsMenuCallbacks() {
        // Only the post menu item is overridden; it opens the review delete confirmation, whose
        // outcome returns through onEntityDeleted.
        @Override
        public boolean onMenuPost() {
            EntityDeleteDialogFragment.newInstance(resourceId,
                    getString(R.string.pelvetra_review_entry_detail_delete_dialog_title),
                    getString(R.string.pelvetra_review_entry_detail_delete_confirm_message),
                    getString(R.string.pelvetra_review_entry_detail_delete_progress_message))
                    .show(getSupportFragmentManager(),
                            "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            return true;
        }
    };

    @Override
    public final void onCommentAction(final FeedResourceId resourceId, final MixiCommentEntity comment) {
        // Choosing a comment's action opens the delete confirmation for it; the result comes back
        // through onCommentDeleted.
        CommentDeleteDialogFragment.newInstance(resourceId, comment).show(getSupportFragmentManager(),
                "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }
}
