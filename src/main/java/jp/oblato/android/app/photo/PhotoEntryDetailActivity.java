/*
 * Shows one photo entry and its comments in a RecyclerView where position 0 is the entry and later
 * positions are comments. onCreate derives the owner, entry and resource ids from one of four
 * Intent shapes; PhotoEntryDetailModel then loads data and calls back onLatestCommentsLoaded and
 * onOlderCommentsLoaded, which map comment count changes to adapter notifications and push state
 * to a ViewModel. New comments go to QueuedUploaderService, and a comment-created broadcast
 * received while started triggers a reload. Entry deletion, comment deletion and access blocking
 * come back as callbacks that edit the loaded entity in place.
 */
package jp.oblato.android.app.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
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

import account.AccountUtils;
import animator.CommentItemAnimator;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import compat.ServiceStarter;
import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;
import app.event.BundleEventHandler;
import app.feed.view.AdItem;
import app.footprint.FootprintRequests;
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
import jp.oblato.android.uploader.entity.PhotoCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.SwipeRefreshUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiPhotoEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import mainthread.queue.QueuedMainHandler;
import app.myself.MyselfProvider;
import userevent.PelveTraCommentCreateEvent;

public class PhotoEntryDetailActivity extends BaseActivity implements FeedCommentModel.CommentLoadListener, FeedEntityCommentComposeFragment.ComposeActionListener, AccessBlockHelper.AccessBlockCallback, EntityDeleteProgressDialogFragment.EntityDeleteCallback, CommentActionMenuFragment.CommentMenuCallback, CommentDeleteProgressDialogFragment.CommentDeleteCallback, ApiProvider {

    /**
     * Only the resource id is set; the open-comment flag is added just when hasNewComment is true
     * and is later read in onLatestCommentsLoaded to focus the comment editor.
     */
    public static Intent createIntent(final Context context, final FeedResourceId resourceId, final boolean hasNewComment) {
        final Intent result = new Intent(context, PhotoEntryDetailActivity.class);
        result.putExtra(PhotoEntryDetailActivity.EXTRA_RESOURCE_ID, resourceId);
        if (hasNewComment) {
            result.putExtra(PhotoEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL, true);
        }
        return result;
    }

    /**
     * Registered in onStart and unregistered in onStop, so only a started activity reacts; any
     * received event shows the refresh spinner and reloads the latest comments, whatever the
     * action.
     */
    private final BundleEventHandler broadcastListener = new BundleEventHandler() {
        @Override
        public final void handleEvent(final Context context, final String action) {
            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
            mManager.loadLatestComments(true);
        }
    };

    public static final int RESULT_NONE = 0;

    private PhotoEntryDetailAdapter adapter;
    private FeedEntityCommentComposeFragment commentFragment;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FeedResourceId resourceId;
    private String entryId;
    private String ownerId;

    @Inject
    private PhotoEntryDetailModel mManager;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private OptionsMenuHelper mMenuHelper;
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private AdItem mFooterRenderer;
    @Inject
    private CustomTabsHelper mCustomTabsHelper;
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;
    @Inject
    private MyselfProvider mMyselfHelper;

    public final FeedEntityCommentComposeFragment getCommentFragment() {
        return this.commentFragment;
    }

    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final FeedResourceId getResourceId() {
        return this.resourceId;
    }

    /**
     * Called from the status view helper's callback; only action 1 reloads, and it re-adds the
     * banner view that onLatestCommentsLoaded removes when the load finishes.
     */
    public static void reloadAfterResult(final PhotoEntryDetailActivity activity, final int action) {
        if (action == 1) {
            BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.entity_view_container));
            activity.mManager.loadLatestComments(true);
        }
    }

    /**
     * Pull-to-refresh entry point; the layout is already showing its spinner, and
     * onLatestCommentsLoaded stops it.
     */
    public static void reloadEntry(final PhotoEntryDetailActivity activity) {
        activity.mManager.loadLatestComments(true);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pelvetra_detail_common_activity);
        final PhotoEntryViewModel viewModel = new ViewModelProvider(this).get(PhotoEntryViewModel.class);

        // For the uploader's handleItemNotUploaded action, the ids come from the
        // PelveTraEntityCommentPostItem in the "post" extra, the same extra later handed to the
        // compose fragment.
        if (ObjectUtils.equalsNullSafe(getIntent().getAction(), "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            final PelveTraEntityCommentPostItem item = getIntent().getParcelableExtra("post");
            this.resourceId = item.getResourceId();
            this.ownerId = this.resourceId.getOwnerId();
            this.entryId = this.resourceId.getEntryId();
        } else if (getIntent().hasExtra(EXTRA_PHOTO_ENTITY)) {
            final MixiPhotoEntity item = getIntent().getParcelableExtra(EXTRA_PHOTO_ENTITY);
            // The ViewModel is seeded only on a fresh start, so state restored after recreation is
            // not overwritten by the Intent's copy.
            if (savedInstanceState == null) {
                viewModel.setPhotoEntry(item);
            }
            this.ownerId = item.getOwner().getId();
            this.entryId = item.getObject().getId();
            this.resourceId = new FeedResourceId(ResourceType.PHOTO, this.ownerId, this.entryId);
        } else if (getIntent().hasExtra(EXTRA_RESOURCE_ID)) {
            final FeedResourceId resourceId = getIntent().getParcelableExtra(EXTRA_RESOURCE_ID);
            this.resourceId = resourceId;
            this.ownerId = resourceId.getOwnerId();
            this.entryId = resourceId.getEntryId();
        } else {
            this.ownerId = getIntent().getStringExtra(EXTRA_OWNER_ID);
            this.entryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
            this.resourceId = new FeedResourceId(ResourceType.PHOTO, this.ownerId, this.entryId);
        }

        final LoaderManager loader = LoaderManager.getInstance(this);
        // A footprint post request built from the Intent and owner id is passed along with the
        // load.
        this.mManager.load(viewModel, this, loader, this.ownerId, this.entryId, FootprintRequests.buildPostRequest(getIntent(), this.ownerId));
        this.mEntityFavoriteHelper.initialize(loader, findViewById(R.id.root), this.ownerId, this.resourceId.toString(), this);
        this.mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.entity_view_container),
                action -> reloadAfterResult(this, action));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        this.mToolBarHelper.setupToolbar(toolbar, true, false);
        this.mMenuHelper.setMenuCallbacks(this.deleteMenuListener);
        this.mMenuHelper.disableHelp();
        this.mMenuHelper.disableRefresh();
        // The post menu slot is enabled only when a profile is loaded and it matches the owner,
        // and deleteMenuListener turns that slot into the delete action, so only the owner is
        // offered deletion.
        this.mMenuHelper.setPostEnabled(
                this.mMyselfHelper.getProfile() != null
                        && AccountUtils.matchesAccountId(this.mMyselfHelper, this.ownerId));

        this.adapter = new PhotoEntryDetailAdapter(this);
        this.layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(new CommentItemAnimator());

        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.app_brand_primary, R.color.app_brand_primary,
                R.color.refresh_secondary, R.color.refresh_secondary);
        this.swipeRefreshLayout.setOnRefreshListener(
                () -> reloadEntry(this));

        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is reused rather than added twice.
        this.commentFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        if (this.commentFragment == null) {
            this.commentFragment = FeedEntityCommentComposeFragment.newInstance(
                    2000, false,
                    getIntent().getParcelableExtra("post"), null);
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.comment_form_fragment_container, this.commentFragment, "FeedEntityCommentComposeFragment");
            fragmentTransaction.commit();
        }

        // While no entity is loaded a banner view is added to the container;
        // onLatestCommentsLoaded removes it.
        if (this.mManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.entity_view_container));
        }

        // If nothing is loaded a fresh load starts; otherwise an existing latest-comments loader
        // is resumed with the spinner shown, or failing that an existing older-comments loader.
        if (!this.mManager.isLoaded()) {
            this.mManager.loadLatestComments(false);
        } else if (this.mManager.hasLatestCommentsLoader()) {
            this.mManager.loadLatestComments(false);
            SwipeRefreshUtils.setRefreshing(this.swipeRefreshLayout, true);
        } else if (this.mManager.hasOlderCommentsLoader()) {
            this.mManager.loadOlderComments(false);
        }
    }

    /**
     * 削除の確認.
     */
    private final OptionsMenuHelper.NoOpOptionsMenuCallbacks deleteMenuListener = new OptionsMenuHelper.NoOpOptionsMenuCallbacks() {

        // The post menu callback opens the entry delete confirmation rather than posting; the
        // outcome returns through onEntityDeleted.
        @Override
        public final boolean onMenuPost() {
            EntityDeleteDialogFragment.newInstance(resourceId, getString(R.string.pelvetra_photo_entry_detail_delete_dialog_title), getString(R.string.pelvetra_photo_entry_detail_delete_confirm_message),
                    getString(R.string.pelvetra_photo_entry_detail_delete_progress_message))
                    .show(getSupportFragmentManager(),
                            "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            return true;
        }

    };

    private static final String EXTRA_ENTRY_ID =
            "jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_ENTRY_ID";
    private static final String EXTRA_OWNER_ID =
            "jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_OWNER_ID";
    private static final String EXTRA_RESOURCE_ID =
            "jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_RESOURCE_ID";
    private static final String EXTRA_PHOTO_ENTITY =
            "jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_PHOTO_ENTITY";
    private static final String EXTRA_OPEN_COMMENT_PANEL =
            "jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL";


    @Override
    protected final void onStart() {
        super.onStart();
        // Paired with onStop, which undoes both steps in reverse order.
        PelveTraCommentCreateEvent.registerWithListener(this, this.broadcastListener);
        this.mCustomTabsHelper.bindService();
    }

    @Override
    protected final void onStop() {
        this.mCustomTabsHelper.unbindService();
        LocalBroadcasts.unregister(this, this.broadcastListener);
        super.onStop();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        this.mFooterRenderer.resumeAds();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // Resumed here, paused in onPause and cleared in onDestroy; onLatestCommentsLoaded queues
        // its older-comments load through this handler instead of calling it directly.
        this.mTransactionHandler.resume();
    }

    @Override
    protected final void onPause() {
        this.mTransactionHandler.pause();
        this.mFooterRenderer.pauseAds();
        super.onPause();
    }

    @Override
    protected final void onDestroy() {
        this.mTransactionHandler.clearPending();
        this.mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Model state is pushed into the ViewModel so the loaded entry and comments survive
        // recreation.
        this.mManager.pushToViewModel();
        this.mStatusViewHelper.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        this.mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The helper handles its own items first; anything it does not consume falls through to
        // the default handling.
        return this.mMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLatestCommentsLoaded(final Exception error, final boolean paginationRequired, final boolean refresh,
                                             final int oldCommentCount, final int newCommentCount) {
        // position 0 holds the entry itself, comments start at position 1
        if (refresh) {
            // A refresh redraws every row currently in the adapter.
            this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount());
        } else if ((oldCommentCount - newCommentCount) > 0) {
            // Fewer comments: e.g. old 5, new 3 removes 2 rows at positions 1 and 2, then redraws
            // positions 0 to 3, the entry plus the 3 remaining comments.
            final int removeNum = oldCommentCount - newCommentCount;
            this.adapter.notifyItemRangeRemoved(1, removeNum);
            this.adapter.notifyItemRangeChanged(0, newCommentCount + 1);
        } else if ((newCommentCount - oldCommentCount) > 0) {
            // More comments: e.g. old 3, new 5 redraws positions 0 to 3 and inserts 2 rows at
            // positions 4 and 5.
            final int newCount = newCommentCount - oldCommentCount;
            this.adapter.notifyItemRangeChanged(0, oldCommentCount + 1);
            this.adapter.notifyItemRangeInserted(oldCommentCount + 1, newCount);
        } else {
            // Same count: redraws the entry and all comments.
            this.adapter.notifyItemRangeChanged(0, newCommentCount + 1);
        }

        // Whatever the outcome, the banner, the refresh spinner and any status view are cleared
        // before the result is shown.
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.entity_view_container));
        SwipeRefreshUtils.setRefreshing(this.swipeRefreshLayout, false);
        this.mStatusViewHelper.removeStatusView();

        // When more pages are needed, the older-comments load is queued and the error and form
        // handling below is skipped for this round.
        if (paginationRequired) {
            this.mTransactionHandler.enqueue(() -> this.mManager.loadOlderComments(true), true);
        } else {
            if (error != null) {
                // Without an entity there is nothing to show, so the full exception status is
                // used; with one, an error is shown with a retry that re-adds the banner and
                // reloads.
                if (this.mManager.getFeedEntity() == null) {
                    this.mStatusViewHelper.showExceptionStatus(error);
                } else {
                    this.mStatusViewHelper.showError(error, view -> {
                        BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.entity_view_container));
                        this.mManager.loadLatestComments(true);
                    });
                }
            } else {
                // The editor is focused and the keyboard opened only when the Intent asked for it
                // and the form was not already visible, so later reloads do not reopen the
                // keyboard.
                final boolean wasVisible = this.commentFragment.isFormVisible();
                this.commentFragment.showCommentForm();
                final boolean openPanel = getIntent().getBooleanExtra(EXTRA_OPEN_COMMENT_PANEL, false);
                if (openPanel && !wasVisible) {
                    this.commentFragment.focusCommentEditor();
                    this.commentFragment.showKeyboard(null);
                }
            }
        }

        // Pushed after every latest load so the ViewModel matches the adapter's data.
        this.mManager.pushToViewModel();
    }

    @Override
    public final void onOlderCommentsLoaded(final Exception error, final boolean paginationRequired, final int positionStart) {
        // On error only the entry row is redrawn and the error is shown without a retry.
        if (error != null) {
            this.adapter.notifyItemRangeChanged(0, 1);
            this.mStatusViewHelper.showError(error, null);
        } else {
            // Older comments are inserted directly below the entry: positionStart rows go in from
            // position 1, e.g. 20 gives positions 1 to 20. The scroll runnable is built before the
            // adapter is notified and run afterwards.
            final Runnable scrollTask = MediaGridHelper.createScrollRunnable(this.layoutManager, 1, positionStart);
            this.adapter.notifyItemRangeChanged(0, 1);
            this.adapter.notifyItemRangeInserted(1, positionStart);
            scrollTask.run();
        }
    }

    @Override
    public final void onComposeAction(final int action) {
        switch (action) {
            // Action 1 is the only one handled; other actions do nothing.
            case 1:
                final Editable commentEdit = this.commentFragment.getCommentEditText().getText();
                // A null Editable becomes an empty string; a comment that is empty after trimming
                // trailing spaces shows a snackbar and leaves the composer as it is.
                final String comment = commentEdit != null ? MixiTextUtils.trimTrailingSpaces(commentEdit.toString(), false) : "";
                if (comment.length() == 0) {
                    Snackbar.make(findViewById(R.id.root), R.string.voice_reply_compose_error_space_only_not_allowed, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                final MixiPersonCompat recipient = this.commentFragment.getRecipient();
                // The post item carries the resource id string, the trimmed comment, the viewer's
                // own id and the chosen recipient; the upload itself runs in
                // QueuedUploaderService.
                final PhotoCommentPostItem item = new PhotoCommentPostItem(this.resourceId.toString(), comment,
                        this.mMyselfHelper.getProfile().getId(), recipient, null);
                final Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), item, getClass());
                // From Android O, background service starts are restricted, so the service is
                // started as a foreground service there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }
                // The composer is cleared once the upload is handed off, not when it finishes.
                this.commentFragment.resetComposer();
                this.commentFragment.hideKeyboard();
                Toast.makeText(getApplicationContext(), R.string.compose_voice_comment_post_start, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onCommentAction(final FeedResourceId resourceId, final MixiCommentEntity comment) {
        // Deletion is confirmed in a dialog; the outcome comes back through onCommentDeleted.
        final CommentDeleteDialogFragment dialog = CommentDeleteDialogFragment.newInstance(resourceId, comment);
        dialog.show(getSupportFragmentManager(), "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    @Override
    public final void onCommentDeleted(final boolean result, final MixiCommentEntity entity) {
        if (result) {
            // Comments are matched by posted time and user id; a model index i maps to adapter
            // position i + 1 because the entry occupies position 0, e.g. index 2 is row 3. A
            // negative index means the comment is not in the list and no row is removed.
            final int pos = this.mManager.indexOfComment(entity.getPostedTime(), entity.getUser().getId());
            if (0 <= pos) {
                this.mManager.getComments().remove(pos);
                this.adapter.notifyItemRemoved(pos + 1);
            }
            // The entry's comment count is decremented and its row redrawn only when the entity
            // carries a comment collection.
            if (this.mManager.getFeedEntity().getObject().getComments() != null) {
                this.mManager.getFeedEntity().getObject().getComments().setCount(this.mManager.getFeedEntity().getObject().getComments().getCount() - 1);
                this.adapter.notifyItemRangeChanged(0, 1);
            }
            this.mManager.pushToViewModel();
            Snackbar.make(findViewById(R.id.root), R.string.feed_entity_detail_comment_delete_success, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.root), R.string.feed_entity_detail_comment_delete_error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onEntityDeleted(final FeedResourceId resourceId, final boolean result) {
        if (result) {
            // A Toast is used on success because the activity finishes at once and a Snackbar
            // would go with its view.
            Toast.makeText(getApplicationContext(), R.string.pelvetra_photo_entry_detail_delete_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Snackbar.make(findViewById(R.id.root), R.string.pelvetra_photo_entry_detail_delete_error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final ResourceKey getApi() {
        // The resource id serves as this screen's key for the ApiProvider interface.
        return this.resourceId;
    }

    @Override
    public final void onAccessBlockResult(final boolean result, final boolean block) {
        // Failed requests and entities without feedback data leave everything unchanged.
        if (!result) {
            return;
        }
        final MixiPhotoEntity entry = this.mManager.getFeedEntity();
        if (entry == null || entry.getObject().getFeedback() == null) {
            return;
        }
        final MixiFeedbackCollection feedback = entry.getObject().getFeedback();
        // Blocking disables feedback, adds one to the count and puts the viewer at index 0 stamped
        // with the current time.
        if (block) {
            feedback.setCanFeedback(false);
            feedback.setCount(feedback.getCount() + 1);
            final MixiFeedbackCollection.Item blockUser = new MixiFeedbackCollection.Item(this.mMyselfHelper.getProfile().toMixiPerson(), null, System.currentTimeMillis());
            feedback.getList().add(0, blockUser);
        } else {
            // Unblocking reverses it: the count drops by one and the first item whose user matches
            // the viewer's account is removed; items without a user are skipped, and the loop
            // stops after one removal so shifted indices are never read.
            feedback.setCanFeedback(true);
            feedback.setCount(feedback.getCount() - 1);
            for (int i = 0; i < feedback.getList().size(); i++) {
                final MixiFeedbackCollection.Item item = feedback.getList().get(i);
                if (item.getUser() == null) {
                    continue;
                }
                final String accountId = item.getUser().getId();
                if (AccountUtils.matchesAccountId(this.mMyselfHelper, accountId)) {
                    feedback.getList().remove(i);
                    break;
                }
            }
        }
        // Only the entry row at position 0 is redrawn.
        this.adapter.notifyItemRangeChanged(0, 1);
    }
}
