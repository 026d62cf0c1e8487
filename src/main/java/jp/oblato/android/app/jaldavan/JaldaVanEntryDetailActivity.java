/*
 * Shows one entry and its comments in one list, where adapter position 0 is the entry header and
 * comments follow from position 1, with a comment compose fragment below the list. onCreate works
 * out the owner and entry ids, binds JaldaVanEntryModel to the view model and this activity's
 * loader manager, and then starts or repeats a load depending on what the model reports. Load
 * results come back through onLatestCommentsLoaded and onOlderCommentsLoaded. These refresh the
 * adapter and copy the model's state into the view model with syncToViewModel. Sending a comment
 * hands an upload item to QueuedUploaderService, while deleting one removes it from the model's
 * list and lowers the header's count. The access-block dialog goes through mTransactionHandler,
 * which is paused in onPause, resumed in onResumeFragments and cleared in onDestroy.
 */
package jp.oblato.android.app.jaldavan;

import android.content.Intent;
import android.os.Bundle;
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

import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog2.MessageDialogFragment2;
import app.footprint.FootprintRequests;
import app.jaldavan.JaldaVanEntryAdapter;
import app.jaldavan.JaldaVanEntryModel;
import app.jaldavan.JaldaVanViewModel;
import compat.NotificationPendingIntentCompat;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CheckCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import app.myself.MyselfProvider;
import mainthread.queue.QueuedMainHandler;

/**
 * Detail of one easy-share (JaldaVan) entry with its comments and the comment form. The entry comes
 * from EXTRA_EASY_SHARE_ENTITY, or from the "post" extra when an upload that failed is reopened.
 */
public class JaldaVanEntryDetailActivity extends BaseActivity implements FeedCommentModel.CommentLoadListener,
        FeedEntityCommentComposeFragment.ComposeActionListener, CommentActionMenuFragment.CommentMenuCallback,
        CommentDeleteProgressDialogFragment.CommentDeleteCallback, AccessBlockHelper.AccessBlockCallback {

    public static final String EXTRA_EASY_SHARE_ENTITY = "jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_EASY_SHARE_ENTITY";
    public static final String EXTRA_OPEN_COMMENT_PANEL = "jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL";
    /**
     * Adapter position of the entry header; comment i of the model's list sits at position i + 1.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds the loaded entry and comment list and runs their loads; the activity reads comments,
     * counts and indexes through it and copies its state into viewModel.
     */
    @Inject
    private JaldaVanEntryModel mEntityManager;
    /**
     * The block dialog is enqueued here rather than shown directly; the lifecycle methods below
     * pause, resume and clear it.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    /**
     * Its result comes back to this activity through onAccessBlockResult.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    private JaldaVanViewModel viewModel;
    /**
     * Resource type JALDAVAN with the entry's owner and id; it keys the helper and is split again
     * into a ResourceId when a comment is sent.
     */
    private FeedResourceId resourceId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private JaldaVanEntryAdapter adapter;
    /**
     * Added under the tag "FeedEntityCommentComposeFragment" so onCreate can find it again after
     * recreation.
     */
    private FeedEntityCommentComposeFragment commentFragment;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jaldavan_entry_detail);
        viewModel = new ViewModelProvider(this).get(JaldaVanViewModel.class);

        final String ownerId;
        final String entryId;
        // When this extra is set, its resource id is used and EXTRA_EASY_SHARE_ENTITY is not read,
        // so the view model is not seeded with an entity; the same item is passed to a newly
        // created compose form.
        PelveTraEntityCommentPostItem localItemNotUploaded = getIntent().getParcelableExtra("post");
        if (localItemNotUploaded != null) {
            resourceId = localItemNotUploaded.getResourceId();
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else {
            // Precondition: without the "post" extra this entity must be present, or getOwner()
            // fails with a NullPointerException.
            MixiJaldaVanEntity entity = getIntent().getParcelableExtra(EXTRA_EASY_SHARE_ENTITY);
            ownerId = entity.getOwner().getId();
            entryId = entity.getObject().getId();
            resourceId = new FeedResourceId(ResourceType.JALDAVAN, ownerId, entryId);
            // The entry from the feed is shown until the first load replaces it. A recreated
            // activity keeps what the view model already holds.
            if (viewModel.getEntity().getValue() == null) {
                viewModel.setEntity(entity);
            }
        }
        // Ties the model to this activity as its load listener and to the view model; ownerId and
        // entryId choose the entry that is loaded.
        mEntityManager.bindViewModel(viewModel, this, LoaderManager.getInstance(this), ownerId, entryId,
                FootprintRequests.buildPostRequest(getIntent(), ownerId));
        // the header's like button (JaldaVanEntryAdapter.toggleFeedback) sends through this helper
        mEntityFavoriteHelper.initialize(LoaderManager.getInstance(this), findViewById(R.id.coordinator), ownerId,
                resourceId.toString(), this);

        // Restores the status view from savedInstanceState; its retry action is sent to
        // onStatusViewAction.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.container),
                action -> onStatusViewAction(this, action));

        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        adapter = new JaldaVanEntryAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_primary, R.color.theme_primary, R.color.icon_color_negative, R.color.icon_color_negative);
        // Pull-to-refresh does the same as every retry here: it shows the banner and asks for the
        // latest comments with true.
        refreshLayout.setOnRefreshListener(() -> reloadEntry(this));

        // The compose form restored by the fragment manager is reused, so a recreated activity
        // does not add a second one.
        commentFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        if (commentFragment == null) {
            commentFragment = FeedEntityCommentComposeFragment.newInstance(150, false, localItemNotUploaded, null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_post_comment_post_form_layout, commentFragment, "FeedEntityCommentComposeFragment");
            transaction.commit();
        }

        // If the model has loaded nothing yet, the banner is shown and the first load starts. If
        // the model is loaded but reports a latest-comments loader, that load is requested again
        // and the spinner is shown until onLatestCommentsLoaded clears it. An older-comments
        // loader is requested again in the same way. If the model is loaded and has neither
        // loader, no request is made and the list shows what the model already holds.
        if (!mEntityManager.isLoaded()) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.container));
            mEntityManager.loadLatestComments(false);
        } else if (mEntityManager.hasLatestCommentsLoader()) {
            mEntityManager.loadLatestComments(false);
            refreshLayout.setRefreshing(true);
        } else if (mEntityManager.hasOlderCommentsLoader()) {
            mEntityManager.loadOlderComments(false);
        }
    }

    @Override
    protected final void onDestroy() {
        // Drops queued work, such as a block dialog not yet shown, before the activity goes away.
        mTransactionHandler.clearPending();
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        // Paired with resume in onResumeFragments; work enqueued in between is held by the
        // handler.
        mTransactionHandler.pause();
        super.onPause();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // Resumed after super.onResumeFragments, when fragment transactions may be committed
        // again, so a queued dialog show can run.
        mTransactionHandler.resume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the model into the view model before state is saved, so a recreated activity
        // finds the entity already set and skips seeding at 147.
        mEntityManager.syncToViewModel();
        mStatusViewHelper.saveState(outState);
    }

    /**
     * Retry from the status view: only action 1 reloads.
     */
    public static void onStatusViewAction(JaldaVanEntryDetailActivity activity, int action) {
        // Any other action value is ignored.
        if (action == 1) {
            reloadEntry(activity);
        }
    }

    /**
     * Retry button of the error shown over loaded content.
     */
    public static void handleClick(JaldaVanEntryDetailActivity activity) {
        reloadEntry(activity);
    }

    /**
     * A like given or taken back: the entry is loaded again, so its header shows the like as the server holds it.
     */
    @Override
    public void onAccessBlockResult(boolean succeeded, boolean favorite) {
        if (succeeded) {
            reloadEntry(this);
        }
    }

    /**
     * Static and given the activity explicitly. It is called by pull-to-refresh, both retry paths
     * and a successful like. The banner it adds is removed in onLatestCommentsLoaded.
     */
    public static void reloadEntry(JaldaVanEntryDetailActivity activity) {
        BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.container));
        activity.mEntityManager.loadLatestComments(true);
    }

    /**
     * Every result first redraws the whole list, clears the banner, spinner and status view, and
     * syncs the view model. Then a block takes precedence over an exception, and the comment form
     * is shown only when neither happened.
     */
    @Override
    public final void onLatestCommentsLoaded(Exception exception, boolean blocked, boolean initialLoad,
            int previousCommentsCount, int totalCommentsCount) {
        adapter.notifyDataSetChanged();
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.container));
        refreshLayout.setRefreshing(false);
        mEntityManager.syncToViewModel();
        mStatusViewHelper.removeStatusView();
        if (blocked) {
            // The owner blocks the viewer: the dialog closes the screen when dismissed.
            mTransactionHandler.enqueue(() -> MessageDialogFragment2.newInstance(R.string.dialog_message_for_access_block, true)
                    .show(getSupportFragmentManager(), null), true);
        } else if (exception != null) {
            // With no entity loaded, the whole-screen exception status replaces the content; with
            // an entity already shown, an error with a retry button leaves the content visible.
            if (mEntityManager.getFeedEntity() == null) {
                mStatusViewHelper.showExceptionStatus(exception);
            } else {
                mStatusViewHelper.showError(exception, v -> handleClick(this));
            }
        } else {
            // Read before showCommentForm, so focus and keyboard come only when the form was
            // hidden. For example, the first clean load with EXTRA_OPEN_COMMENT_PANEL has
            // isShowing false and opens the keyboard, while a later refresh finds it visible and
            // does not.
            boolean isShowing = commentFragment.isFormVisible();
            commentFragment.showCommentForm();
            if (getIntent().getBooleanExtra(EXTRA_OPEN_COMMENT_PANEL, false) && !isShowing) {
                commentFragment.focusCommentEditor();
                commentFragment.showKeyboard(null);
            }
        }
    }

    @Override
    public final void onOlderCommentsLoaded(Exception exception, boolean blocked, int updatedCommentCount) {
        // Either way the header at position 0 is redrawn, and the view model is synced at the end.
        if (exception != null) {
            adapter.notifyItemChanged(DEFAULT_INDEX);
            mStatusViewHelper.showError(exception, null);
        } else {
            // Older comments go in right after the header, so with updatedCommentCount = 20
            // positions 1..20 are inserted and the comment that was at 1 moves to 21. The scroll
            // runnable is built before the notify calls and run after them.
            Runnable scrollRunnable = MediaGridHelper.createScrollRunnable(layoutManager, 1, updatedCommentCount);
            adapter.notifyItemChanged(DEFAULT_INDEX);
            adapter.notifyItemRangeInserted(1, updatedCommentCount);
            scrollRunnable.run();
        }
        mEntityManager.syncToViewModel();
    }

    @Override
    public final void onCommentAction(FeedResourceId entityId, MixiCommentEntity entity) {
        // The menu action on a comment always opens the delete confirmation for that comment.
        CommentDeleteDialogFragment
                .newInstance(entityId, entity)
                .show(getSupportFragmentManager(), "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    @Override
    public final void onCommentDeleted(boolean deleted, MixiCommentEntity comment) {
        if (deleted) {
            // Found by posted time and author id. A negative index leaves the list untouched, but
            // the count below is still lowered.
            int idx = mEntityManager.indexOfComment(comment.getPostedTime(), comment.getUser().getId());
            if (idx >= 0) {
                mEntityManager.getComments().remove(idx);
                // Position 0 is the entry, so comment idx sits at idx + 1.
                adapter.notifyItemRemoved(idx + 1);
            }
            // The count changes only when the entity carries a comments object; for example, a
            // count of 5 becomes 4 and the header is redrawn.
            if (mEntityManager.getFeedEntity().getObject().getComments() != null) {
                mEntityManager.getFeedEntity().getObject().getComments()
                        .setCount(mEntityManager.getFeedEntity().getObject().getComments().getCount() - 1);
                adapter.notifyItemChanged(DEFAULT_INDEX);
            }
            // Synced so that a recreated activity does not bring back the deleted comment.
            mEntityManager.syncToViewModel();
            Snackbar.make(findViewById(R.id.coordinator), R.string.dialog_fragment_comment_delete_successful_message, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.coordinator), R.string.dialog_fragment_comment_delete_failed_message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onComposeAction(int type) {
        // Only type 1 (send) is handled.
        if (type != 1) {
            return;
        }
        // The empty check is made on the converted text, which is also the text that gets sent.
        String commentText = MixiTextUtils.toSingleLine(commentFragment.getCommentEditText().getText().toString(), false);
        if (commentText.length() == 0) {
            Snackbar.make(findViewById(R.id.coordinator), R.string.validation_error_empty_comment, Snackbar.LENGTH_SHORT).show();
            return;
        }
        PelveTraEntityCommentPostItem item;
        try {
            // Built from the parts of resourceId, the current profile's id and the form's
            // recipient.
            item = new CheckCommentPostItem(new ResourceId(resourceId.getResourceType(), resourceId.getOwnerId(),
                    resourceId.getEntryId()), commentText, mMyselfHelper.getProfile().getId(),
                    commentFragment.getRecipient());
        } catch (InvalidResourceTypeException e) {
            // The checked exception becomes an unchecked one naming the resource id, so the send
            // goes no further.
            throw new IllegalStateException(String.format("invalid resource id:%s", resourceId.toString()));
        }
        // The upload goes to QueuedUploaderService, started in the foreground; the form is reset
        // at once, before the upload ends, and the toast only says it was submitted.
        final Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), item, getClass());
        NotificationPendingIntentCompat.startForegroundForJaldaVan(this, intent);
        commentFragment.resetComposer();
        commentFragment.hideKeyboard();
        Toast.makeText(getApplicationContext(), R.string.activity_post_comment_submitted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the compose form fragment, which is set in onCreate.
     */
    public final FeedEntityCommentComposeFragment getEntryModel() {
        return commentFragment;
    }

    /**
     * Returns the list's LinearLayoutManager.
     */
    public final LinearLayoutManager getRecyclerView() {
        return layoutManager;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }
}
