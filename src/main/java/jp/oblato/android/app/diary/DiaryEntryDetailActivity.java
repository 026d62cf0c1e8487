/*
 * Shows one diary entry and its comment thread. onCreate gets the entry's owner and entry ids from
 * one of four intent forms and hands them to the injected loader, which reports back through
 * onLatestCommentsLoaded and onOlderCommentsLoaded. Those callbacks turn item counts into adapter
 * notifications, where adapter row 0 is the article and comment i sits at row i + 1. New comments
 * are queued to an upload service, and a comment-create broadcast, registered only between onStart
 * and onStop, triggers a reload. Results for deletion, favorites and comment deletion change the
 * loader's entity in place and then copy it to the view-model holder so it survives recreation.
 */
package jp.oblato.android.app.diary;

import userevent.PelveTraCommentCreateEvent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.Objects;

import javax.inject.Inject;

import app.content.PageFactory;
import app.feed.view.AdItem;
import animator.CommentItemAnimator;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import compat.ChannelBuilderCompat;
import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;
import app.diary.DiaryDetailAdapter;
import app.diary.DiaryDetailLoader;
import app.diary.DiaryEntityHolder;
import app.event.BundleEventHandler;
import app.footprint.FootprintRequests;
import jp.oblato.android.R;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.SwipeRefreshUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import app.myself.MyselfProvider;
import mainthread.queue.QueuedMainHandler;

public class DiaryEntryDetailActivity extends BaseActivity implements
        FeedCommentModel.CommentLoadListener, FeedEntityCommentComposeFragment.ComposeActionListener, 
        AccessBlockHelper.AccessBlockCallback, EntityDeleteProgressDialogFragment.EntityDeleteCallback,
        CommentActionMenuFragment.CommentMenuCallback, CommentDeleteProgressDialogFragment.CommentDeleteCallback, ApiProvider {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Set once in onCreate from whichever intent form is present; used by the delete dialog,
     * comment posts, the favorite helper and getApi.
     */
    private FeedResourceId resourceId;
    private String ownerId;
    private String entryId;
    /**
     * Paused in onPause, resumed in onResumeFragments and cleared in onDestroy; the finish call
     * enqueued by onLatestCommentsLoaded goes through it.
     */
    @Inject private QueuedMainHandler mTransactionHandler;
    /**
     * Holds the loaded entity and comment list, runs the loaders, and calls this activity back as
     * the CommentLoadListener passed to loadDiary.
     */
    @Inject private DiaryDetailLoader mManager;
    @Inject private AnalyticsTracker mAnalysisHelper;
    @Inject private CommonStatusViewHelper mStatusViewHelper;
    @Inject private ToolbarHelper mToolBarHelper;
    @Inject private AdItem mFooterRenderer;
    @Inject private MyselfProvider mMyselfHelper;
    /**
     * Initialized in onCreate with this activity as callback; its outcome arrives in
     * onAccessBlockResult.
     */
    @Inject private AccessBlockHelper mEntityFavoriteHelper;
    @Inject private OptionsMenuHelper mMenuHelper;

    private FeedEntityCommentComposeFragment commentComposeFragment;
    private DiaryDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered for comment-create events in onStart and removed in onStop, so only a visible
     * activity reacts: it shows the spinner and forces a reload of the latest comments.
     */
    private final BundleEventHandler refreshListener = new BundleEventHandler() {
        @Override
        public void handleEvent(final Context context, final String eventName) {
            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
            mManager.loadLatestComments(true);
        }
    };

    /**
     * Returns early if the entity has not loaded yet or no compose fragment is attached under its
     * tag. It only ever calls showNoticeView and never hides the notice.
     */
    private void updateCommentComposeVisibility() {
        MixiDiaryEntity diary = mManager.getFeedEntity();
        if (diary == null) {
            return;
        }
        final FeedEntityCommentComposeFragment fragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager()
                .findFragmentByTag("FeedEntityCommentComposeFragment");
        if (fragment == null) {
            return;
        }
        if (diary.getObject().getAttatchedObjects().isVisibleFromInternet()) {
            fragment.showNoticeView();
        }
    }

    /**
     * A level name of exactly "public" enables share and shows it as an action; any other name, or
     * null through equalsNullSafe, disables both. supportInvalidateOptionsMenu makes
     * onPrepareOptionsMenu run again with the new flags.
     */
    private void updateMenuVisibility() {
        MixiDiaryEntity diary = mManager.getFeedEntity();
        if (diary == null) {
            return;
        }
        if (ObjectUtils.equalsNullSafe(diary.getObject().getLevel().getName(), "public")) {
            mMenuHelper.setShareEnabled(true);
            mMenuHelper.setShareAsAction(true);
        } else {
            mMenuHelper.setShareEnabled(false);
            mMenuHelper.setShareAsAction(false);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Only three callbacks are overridden; all other menu events fall back to the no-op base.
     */
    private final OptionsMenuHelper.NoOpOptionsMenuCallbacks menuCallback = new OptionsMenuHelper.NoOpOptionsMenuCallbacks() {

        @Override
        public boolean onMenuPost() {
            // Opens a confirmation dialog keyed by resourceId; onCreate enables this item only
            // when the signed-in account matches ownerId.
            EntityDeleteDialogFragment.newInstance(
                    resourceId, DiaryEntryDetailActivity.this.getString(R.string.delete_diary_confirm_title),
                    DiaryEntryDetailActivity.this.getString(R.string.delete_diary_confirm),
                    DiaryEntryDetailActivity.this.getString(R.string.delete))
                    .show(getSupportFragmentManager(),
                            "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            return true;
        }

        @Override
        public boolean onMenuPostEdit() {
            Uri uri = Uri.parse("https://oblato.jp/edit_diary.pl")
                    .buildUpon()
                    .appendQueryParameter("id", entryId)
                    .build();
            LinkOpener.openUrl(DiaryEntryDetailActivity.this, uri);
            return true;
        }

        @Override
        public boolean onMenuShare() {
            // Reachable only when updateMenuVisibility has enabled sharing. The public view URL,
            // carrying both id and owner_id, is sent as plain text through a chooser.
            mAnalysisHelper.logTapEvent("diary_entry_detail", "share_public_diary");
            Uri uri = Uri.parse("https://oblato.jp/view_diary.pl")
                    .buildUpon()
                    .appendQueryParameter("id", entryId)
                    .appendQueryParameter("owner_id", ownerId)
                    .build();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
            DiaryEntryDetailActivity.this.startActivity(Intent.createChooser(intent,
                    DiaryEntryDetailActivity.this.getString(R.string.share_menu_item_message)));
            return true;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder survives configuration changes. The intent's entity is written into it only
        // when savedInstanceState is null, so a restored holder is not overwritten by the intent's
        // copy.
        ViewModelProvider activityViewModelProvider = new ViewModelProvider(this);
        DiaryEntityHolder diaryEntityHolder = activityViewModelProvider.get(DiaryEntityHolder.class);

        setContentView(R.layout.diary_entry_detail);

        // The intent forms are checked in this order: the uploader's retry action, a full entity
        // extra, a resource-id extra, and then raw owner and entry id strings. The last form
        // leaves the ids null if those extras are missing.
        if (ObjectUtils.equalsNullSafe(getIntent().getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            // This action requires a "post" extra; its resource id supplies the owner and entry
            // ids.
            final PelveTraEntityCommentPostItem post = getIntent().getParcelableExtra("post");
            this.resourceId = post.getResourceId();
            this.ownerId = resourceId.getOwnerId();
            this.entryId = resourceId.getEntryId();
        } else if (getIntent().hasExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY")) {
            MixiDiaryEntity entity = getIntent()
                    .getParcelableExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY");
            if (savedInstanceState == null) {
                diaryEntityHolder.setEntity(entity);
            }
            this.ownerId = entity.getOwner().getId();
            this.entryId = entity.getObject().getId();
            this.resourceId = new FeedResourceId(ResourceType.DIARY, ownerId, entryId);
        } else if (getIntent().hasExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID")) {
            this.resourceId = getIntent()
                    .getParcelableExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID");
            this.ownerId = resourceId.getOwnerId();
            this.entryId = resourceId.getEntryId();
        } else {
            this.ownerId = getIntent().getStringExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_OWNER_ID");
            this.entryId = getIntent().getStringExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_ENTRY_ID");
            this.resourceId = new FeedResourceId(ResourceType.DIARY, ownerId, entryId);
        }

        // Starts, or reattaches to, loading of the diary with this activity as listener; the
        // footprint request is built from the intent and ownerId.
        mManager.loadDiary(diaryEntityHolder, this, LoaderManager.getInstance(this), ownerId, entryId,
                FootprintRequests.buildPostRequest(getIntent(), ownerId));

        mEntityFavoriteHelper.initialize(LoaderManager.getInstance(this), findViewById(R.id.activity_root), ownerId,
                resourceId.toString(), this);

        // The status view reports codes through handleLoadResult, which only acts on code 1.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.contents),
                code -> handleLoadResult(this, code));

        final Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        mMenuHelper.setMenuCallbacks(menuCallback);
        mMenuHelper.disableHelp();
        mMenuHelper.disableRefresh();
        // Delete and edit use different owner checks: delete goes through
        // PageFactory.matchesAccountId, while edit compares the profile id with ownerId. Both
        // require a signed-in profile.
        mMenuHelper.setPostEnabled((mMyselfHelper.getProfile() != null &&
                PageFactory.matchesAccountId(mMyselfHelper, ownerId)));
        mMenuHelper.setPostEditEnabled(mMyselfHelper.getProfile() != null && ObjectUtils.equalsNullSafe(ownerId,
                mMyselfHelper.getProfile().getId()));
        mMenuHelper.addCustomMenu(R.menu.diary_entry_detail);
        // Called here as well as after loading, because a restored holder may already have the
        // entity.
        updateMenuVisibility();

        adapter = new DiaryDetailAdapter(this);
        layoutManager = new LinearLayoutManager(DiaryEntryDetailActivity.this);
        final RecyclerView recyclerView = findViewById(R.id.list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new CommentItemAnimator());
        swipeRefreshLayout = findViewById(R.id.pull_refresh);
        // Two colors, each given twice, make up the four-slot spinner color scheme.
        swipeRefreshLayout.setColorSchemeResources(R.color.mixi_orange, R.color.mixi_orange, R.color.nice, R.color.nice);
        swipeRefreshLayout.setOnRefreshListener(() -> requestReload(this));

        // After recreation the fragment manager still has the compose fragment under this tag, so
        // a new one is added only when none is found. The "post" extra exists only in the retry
        // form; otherwise getParcelableExtra passes null.
        commentComposeFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager()
                .findFragmentByTag("FeedEntityCommentComposeFragment");
        if (commentComposeFragment == null) {
            commentComposeFragment = FeedEntityCommentComposeFragment.newInstance(
                    2000, false,
                    (PelveTraEntityCommentPostItem) getIntent().getParcelableExtra("post"), null);
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.comment_container, commentComposeFragment, "FeedEntityCommentComposeFragment");
            ft.commit();
        }

        // The banner stays while no entity is available and is removed by onLatestCommentsLoaded.
        if (mManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.contents));
        }
        // On a first launch this starts the latest-comments load. After recreation it reconnects
        // to whichever loader the manager still reports, showing the spinner only for the
        // latest-comments case. The false argument does not force a fresh load.
        if (!mManager.isLoaded()) {
            mManager.loadLatestComments(false);
        } else if (mManager.hasLatestCommentsLoader()) {
            mManager.loadLatestComments(false);
            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
        } else if (mManager.hasOlderCommentsLoader()) {
            mManager.loadOlderComments(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFooterRenderer.resumeAds();
    }

    @Override
    protected void onDestroy() {
        // Drops anything still queued, such as a finish enqueued by a load result, before ads are
        // destroyed.
        mTransactionHandler.clearPending();
        mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        mTransactionHandler.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current entity and comments into the holder so a recreated activity starts
        // from them.
        mManager.copyToHolder();
        mStatusViewHelper.saveState(outState);
    }

    @Override
    protected void onPause() {
        // The handler is paused before super.onPause and resumed only in onResumeFragments, after
        // fragments are ready again.
        mTransactionHandler.pause();
        mFooterRenderer.pauseAds();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PelveTraCommentCreateEvent.registerWithListener(this, this.refreshListener);
        // Checked on every start, because the entity may have loaded while the activity was
        // stopped.
        updateCommentComposeVisibility();
    }

    @Override
    protected void onStop() {
        LocalBroadcasts.unregister(this, this.refreshListener);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return mMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Bulk publish is shown only when the signed-in account owns the diary, the entity has loaded
     * and it is not visible from the internet. Otherwise the item is hidden and its listener is
     * cleared. The helper then prepares the remaining items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bulkPublishItem = menu.findItem(R.id.syndication_sync);
        final boolean loginAsOwner = PageFactory.matchesAccountId(mMyselfHelper,
                ownerId);
        final boolean isPublished = (mManager.getFeedEntity() != null &&
                mManager.getFeedEntity().getObject().getAttatchedObjects().isVisibleFromInternet());

        if (loginAsOwner && !isPublished && mManager.getFeedEntity() != null) {
            bulkPublishItem.setVisible(true);
            bulkPublishItem.setOnMenuItemClickListener(menuItem -> {
                openBulkPublish(this);
                return true;
            });
        } else {
            bulkPublishItem.setVisible(false);
            bulkPublishItem.setOnMenuItemClickListener(null);
        }
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    public static void openBulkPublish(DiaryEntryDetailActivity activity) {
        final Uri uri = Uri.parse("https://oblato.jp/bulk_publish_diary.pl")
                .buildUpon()
                .appendQueryParameter("diary_id", activity.mManager.getFeedEntity().getObject().getId())
                .build();
        LinkOpener.openUrl(activity, uri);
    }

    @Override
    public void onLatestCommentsLoaded(Exception e, boolean hasNext, boolean init, int oldItemCount, int newItemCount) {
        // A first load refreshes every row currently in the adapter instead of computing a
        // difference. The comments are listed oldest first, so new ones come after the old.
        if (init) {
            // Row 0 is the article, so n old comments fill rows 0..n. With old 3 and new 5, rows 0
            // to 3 are changed and 2 rows are inserted at 4. With old 5 and new 3, rows 0 to 3 are
            // changed and 2 rows are removed at 4.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else if (newItemCount - oldItemCount > 0) {
            adapter.notifyItemRangeChanged(0, oldItemCount + 1);
            adapter.notifyItemRangeInserted(oldItemCount + 1, newItemCount - oldItemCount);
        } else if (oldItemCount - newItemCount > 0) {
            adapter.notifyItemRangeChanged(0, newItemCount + 1);
            adapter.notifyItemRangeRemoved(newItemCount + 1, oldItemCount - newItemCount);
        } else {
            adapter.notifyItemRangeChanged(0, oldItemCount + 1);
        }

        // Runs for every outcome: banner, spinner and status view are cleared, and the new state
        // is copied to the holder.
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.contents));
        SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, false);
        mStatusViewHelper.removeStatusView();
        mManager.copyToHolder();
        if (hasNext) {
            // When hasNext is set, the activity finishes through the queued handler instead of
            // showing the result.
            mTransactionHandler.enqueue(this::finish, true);
        } else if (e != null) {
            // With no entity loaded, a full exception status is shown. Otherwise an error with a
            // retry action is shown; the retry re-adds the banner and forces a reload.
            if (mManager.getFeedEntity() == null) {
                mStatusViewHelper.showExceptionStatus(e);
            } else {
                mStatusViewHelper.showError(e, view -> hideProgressAndReload(this));
            }
        } else {
            // The form's visibility is read before showCommentForm, so the editor is focused and
            // the keyboard opened only when EXTRA_OPEN_COMMENT_PANEL is set and the form was not
            // already showing. Later reloads therefore do not reopen the keyboard.
            final boolean isVisible = commentComposeFragment.isFormVisible();
            commentComposeFragment.showCommentForm();
            if (getIntent().getBooleanExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL",
                    false) && !isVisible) {
                commentComposeFragment.focusCommentEditor();
                commentComposeFragment.showKeyboard(null);
            }
            updateMenuVisibility();
            updateCommentComposeVisibility();
        }
    }

    /**
     * Only code 1 acts: it restores the banner and forces a latest-comments reload.
     */
    public static void handleLoadResult(DiaryEntryDetailActivity activity, int code) {
        if (code == 1) {
            BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.contents));
            activity.mManager.loadLatestComments(true);
        }
    }

    @Override
    public void onOlderCommentsLoaded(Exception e, boolean hasNext, int itemCount) {
        if (e != null) {
            // On failure only the article row is refreshed and an error without a retry action is
            // shown.
            adapter.notifyItemRangeChanged(0, 1);
            mStatusViewHelper.showError(e, null);
        } else {
            // Older comments go directly after the article, at rows 1 to itemCount. The scroll
            // runnable is built from the layout manager before the adapter is notified and run
            // after the insertion.
            final Runnable onScrollComplete = MediaGridHelper.createScrollRunnable(layoutManager, 1, itemCount);
            adapter.notifyItemRangeChanged(0, 1);
            adapter.notifyItemRangeInserted(1, itemCount);
            onScrollComplete.run();
        }
    }

    /**
     * Target of pull-to-refresh; the SwipeRefreshLayout already shows its spinner on a user swipe,
     * so only the forced reload is started here.
     */
    public static void requestReload(DiaryEntryDetailActivity activity) {
        activity.mManager.loadLatestComments(true);
    }

    @Override
    public void onEntityDeleted(FeedResourceId resourceId, boolean succeeded) {
        // On success the activity returns result code 1000 with the deleted resource id and
        // finishes. On failure it stays open and shows a Snackbar.
        if (succeeded) {
            Toast.makeText(getApplicationContext(), R.string.entry_deleted, Toast.LENGTH_SHORT).show();
            Intent retIntent = new Intent();
            retIntent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID", resourceId);
            setResult(1000, retIntent);
            finish();
        } else {
            Snackbar.make(findViewById(R.id.activity_root),
                    R.string.entry_deleted_failure, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as handleLoadResult with code 1; used as the retry action for load errors.
     */
    public static void hideProgressAndReload(DiaryEntryDetailActivity activity) {
        BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.contents));
        activity.mManager.loadLatestComments(true);
    }

    @Override
    public void onCommentDeleted(boolean succeeded, final MixiCommentEntity entity) {
        if (succeeded) {
            // The comment is found by posted time and user id. The index counts comments only, so
            // comment 2 is at adapter row 3.
            final int index = mManager.indexOfComment(entity.getPostedTime(), entity.getUser().getId());

            if (index >= 0) {
                mManager.getComments().remove(index); // 'index' is relative to 0, not including article
                adapter.notifyItemRemoved(index + 1);  // +1 for article
            }

            // The count is decreased and the article row refreshed even when the comment was not
            // in the list. This step requires the entity to be loaded.
            if (mManager.getFeedEntity().getObject().getComments() != null) {
                mManager.getFeedEntity().getObject().getComments().setCount(mManager.getFeedEntity().getObject().getComments().getCount() - 1);
                adapter.notifyItemRangeChanged(0, 1);
            }

            mManager.copyToHolder();
            Snackbar.make(findViewById(R.id.activity_root), R.string.entry_comment_deleted, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.activity_root), R.string.entry_comment_deleted_failure, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public ResourceKey getApi() {
        return resourceId;
    }

    /**
     * Failed results and entities without feedback are ignored. A true favorite flag blocks
     * further feedback, adds one to the count and puts the signed-in profile first with the
     * current time. A false flag reverses this and removes the first entry whose user matches the
     * account. In both cases only the article row is redrawn.
     */
    @Override
    public void onAccessBlockResult(boolean succeeded, boolean favorite) {
        if (!succeeded) {
            return;
        }

        final MixiDiaryEntity diary = mManager.getFeedEntity();
        if (diary == null || diary.getObject().getFeedback() == null) {
            return;
        }

        final MixiFeedbackCollection feedback = diary.getObject().getFeedback();
        if (favorite) {
            feedback.setCanFeedback(false);
            feedback.setCount(feedback.getCount() + 1);

            final MixiFeedbackCollection.Item fav = new MixiFeedbackCollection.Item(
                    mMyselfHelper.getProfile(), null, System.currentTimeMillis());
            feedback.getList().add(0, fav);
        } else {
            feedback.setCanFeedback(true);
            feedback.setCount(feedback.getCount() - 1);

            for (int i = 0; i < feedback.getList().size(); i++) {
                final MixiFeedbackCollection.Item f = feedback.getList().get(i);
                if (f.getUser() != null) {
                    final String id = f.getUser().getId();
                    if (PageFactory.matchesAccountId(mMyselfHelper, id)) {
                        feedback.getList().remove(i);
                        break;
                    }
                }
            }
        }

        adapter.notifyItemRangeChanged(0, 1);
    }

    @Override
    public void onComposeAction(int resId) {
        // Only action id 1 is handled. Trailing spaces are trimmed; text that ends up empty shows
        // a Snackbar and leaves the composer untouched.
        if (resId == 1) {
            Editable text = commentComposeFragment.getCommentEditText().getText();
            Objects.requireNonNull(text);
            String contents = MixiTextUtils.trimTrailingSpaces(text.toString(), false);

            if(contents.length() == 0) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_root),
                    R.string.entry_comment_no_contents, Snackbar.LENGTH_SHORT);
                snackbar.show();
                return;
            }

            MixiPersonCompat recipient = commentComposeFragment.getRecipient();

            // Requires a signed-in profile for its id. The comment is not sent here; it is packed
            // into an upload item for QueuedUploaderService.
            final PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem post = new PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem(resourceId.toString(), contents, mMyselfHelper.getProfile().getId(), recipient, null);
            final Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), post, getClass());
            // From API 26 the service is started through the foreground-start helper; older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= 26) {
                ChannelBuilderCompat.startForegroundForDiary(this, intent);
            } else {
                startService(intent);
            }

            // The composer is cleared and the keyboard hidden as soon as the upload is queued,
            // without waiting for the upload to finish.
            commentComposeFragment.resetComposer();
            commentComposeFragment.hideKeyboard();
            Toast.makeText(getApplicationContext(), R.string.entry_comment_posted, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCommentAction(FeedResourceId resourceId, MixiCommentEntity entity) {
        // Opens a delete confirmation for the tapped comment.
        CommentDeleteDialogFragment.newInstance(resourceId, entity).show(getSupportFragmentManager(), "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    /**
     * Set in onCreate, either to a reused or to a newly added fragment.
     */
    public final FeedEntityCommentComposeFragment getCommentComposeFragment() {
        return commentComposeFragment;
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }
}
