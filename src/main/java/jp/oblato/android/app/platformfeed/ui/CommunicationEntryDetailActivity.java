/*
 * Shows one communication feed entry and its comments in a RecyclerView, and lets the user post,
 * delete and favorite. onCreate works out the owner and entry ids from one of four intent forms,
 * binds mManager to the view model and loader manager, and then starts or reattaches a load. The
 * model reports back through onLatestCommentsLoaded and onOlderCommentsLoaded, which turn count
 * changes into adapter notifications in which position 0 is the entry itself and the comment at
 * model index i sits at position i + 1. Deletes and favorite toggles edit the model's entity in
 * place, refresh position 0 and call pushToViewModel so the view model holds the edited state.
 */
package jp.oblato.android.app.platformfeed.ui;

import android.content.Intent;
import android.os.Build;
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

import account.AccountUtils;
import animation.FeedItemAnimator;
import app.communication.CommunicationEntryDetailAdapter;
import app.communication.CommunityFeedViewModel;
import app.feed.CommunicationFeedDetailModel;
import app.compare.ObjectUtils;
import compat.ServiceStarter;
import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;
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
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CommunicationCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import app.myself.MyselfProvider;
import app.log.LogHelper;
import mainthread.queue.QueuedMainHandler;

import javax.inject.Inject;

public class CommunicationEntryDetailActivity extends BaseActivity implements FeedCommentModel.CommentLoadListener, FeedEntityCommentComposeFragment.ComposeActionListener, AccessBlockHelper.AccessBlockCallback, EntityDeleteProgressDialogFragment.EntityDeleteCallback, CommentActionMenuFragment.CommentMenuCallback, CommentDeleteProgressDialogFragment.CommentDeleteCallback, ApiProvider {

    
    /**
     * When true, the first successful latest-comments load focuses the comment editor and opens
     * the keyboard, but only if the form was not already visible.
     */
    public static final String EXTRA_OPEN_COMMENT_PANEL = "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL";

    
    /**
     * onCreate checks these private keys in a fixed order after the uploader action: the full
     * entity first, then a ready resource id, then the owner and entry strings.
     */
    private static final String EXTRA_COMMUNICATION_FEED_ENTITY = "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_COMMUNICATION_FEED_ENTITY";
    private static final String EXTRA_OWNER_ID = "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_OWNER_ID";
    private static final String EXTRA_ENTRY_ID = "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_ENTRY_ID";
    private static final String EXTRA_RESOURCE_ID = "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_RESOURCE_ID";
    /**
     * Adapter position of the entry row, which comes before every comment row.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * The retry action of the error shown over the content: shows the banner view and reloads the
     * latest comments.
     */
    public static void dismissLoadingAndRefresh(CommunicationEntryDetailActivity activity) {
        // Runs the same steps as the swipe-refresh listener. The banner is added before the
        // reload, and onLatestCommentsLoaded removes it again.
        BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.activity_communication_entry_detail_base_layout));
        activity.mManager.loadLatestComments(true);
    }
    /**
     * ownerId and entryId are only assigned in onCreate and then stay fixed for the activity's
     * lifetime.
     */
    private String ownerId;
    private String entryId;
    @Inject
    private LogHelper mLogHelper;
    @Inject
    private OptionsMenuHelper mMenuHelper;

    
    /**
     * Holds the feed entity and the loaded comment list. The callbacks below change both directly
     * and then call pushToViewModel.
     */
    @Inject
    private CommunicationFeedDetailModel mManager;

    /**
     * Queue that onPause pauses, onResumeFragments resumes and onDestroy clears, so enqueued work
     * such as a required reload runs only while fragments are resumed.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;

    /**
     * Ad renderer whose pause, resume and destroy calls follow the activity lifecycle.
     */
    @Inject
    private AdItem mFooterRenderer;

    /**
     * Set up with the owner id and resourceId's string form. Its result arrives in
     * onAccessBlockResult.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private ToolbarHelper mToolBarHelper;

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    
    private SwipeRefreshLayout refreshLayout;

    
    /**
     * Either restored by tag after recreation or created once in onCreate. onLatestCommentsLoaded
     * and onComposeAction both depend on it being non-null.
     */
    private FeedEntityCommentComposeFragment commentFragment;

    
    private CommunicationEntryDetailAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Also returned by getApi and used to build each comment upload item.
     */
    private FeedResourceId resourceId;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_entry_detail);
        // The view model is scoped to this activity, so it outlives recreation and lets mManager
        // report isLoaded as true afterwards.
        CommunityFeedViewModel viewModel = new ViewModelProvider(this).get(CommunityFeedViewModel.class);

        // Intent sent back by the uploader for a comment that failed to upload. The "post" extra
        // carries that item, and the ids come from its resource id.
        if (ObjectUtils.equalsNullSafe(getIntent().getAction(), "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            PelveTraEntityCommentPostItem localItemNotUploaded = getIntent().getParcelableExtra("post");
            resourceId = localItemNotUploaded.getResourceId();
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else if (getIntent().hasExtra(EXTRA_COMMUNICATION_FEED_ENTITY)) {
            // A passed entity supplies the owner id and the object id, and the resource type is
            // always set to the application communication feed.
            MixiCommunicationFeedEntity entity = getIntent().getParcelableExtra(EXTRA_COMMUNICATION_FEED_ENTITY);
            ownerId = entity.getOwner().getId();
            entryId = entity.getObject().getId();
            resourceId = new FeedResourceId(ResourceType.APPLICATION_COMMUNICATION_FEED, ownerId, entryId);
        } else if (getIntent().hasExtra(EXTRA_RESOURCE_ID)) {
            resourceId = getIntent().getParcelableExtra(EXTRA_RESOURCE_ID);
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else {
            // Last fallback: plain string extras, wrapped in a resource id of the same fixed type.
            ownerId = getIntent().getStringExtra(EXTRA_OWNER_ID);
            entryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
            resourceId = new FeedResourceId(ResourceType.APPLICATION_COMMUNICATION_FEED, ownerId, entryId);
        }
        // Binding has to happen before any load call below, and the footprint request is built
        // from this intent and the owner id.
        mManager.bind(viewModel, this, LoaderManager.getInstance(this), ownerId, entryId, FootprintRequests.buildPostRequest(getIntent(), ownerId));

        mEntityFavoriteHelper.initialize(LoaderManager.getInstance(this), findViewById(R.id.activity_communication_entry_detail_root), ownerId, resourceId.toString(), this);
        mLogHelper.handleIntent(getIntent());
        // Only status type 1 triggers a reload, using the same banner-then-reload steps as the
        // other retry paths. Any other type is ignored.
        mStatusViewHelper.attachToGroup(savedInstanceState,
                (ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout),
                type -> {
                    if (type == 1) {
                        BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout));
                        mManager.loadLatestComments(true);
                    }
                });

        Toolbar toolBar = findViewById(R.id.activity_communication_entry_detail_toolbar);
        mToolBarHelper.setupToolbar(toolBar, true, false);
        mMenuHelper.disableHelp();
        mMenuHelper.disableRefresh();
        // Posting is enabled only when the own profile is loaded and its account id matches the
        // entry owner.
        mMenuHelper.setPostEnabled(mMyselfHelper.getProfile() != null && AccountUtils.matchesAccountId(mMyselfHelper, ownerId));
        adapter = new CommunicationEntryDetailAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.activity_communication_entry_detail_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new FeedItemAnimator());
        refreshLayout = findViewById(R.id.activity_communication_entry_detail_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_primary, R.color.theme_primary, R.color.icon_color_negative, R.color.icon_color_negative);
        // Pull-to-refresh forces a latest-comments reload; the spinner stops in
        // onLatestCommentsLoaded.
        refreshLayout.setOnRefreshListener(() -> {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout));
            mManager.loadLatestComments(true);
        });

        // Looking up by tag first keeps a recreated activity from adding a second compose fragment
        // on top of the restored one.
        commentFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        if (null == commentFragment) {
            // The same "post" extra as the uploader branch above, so a failed comment is handed to
            // the new composer. It is read only when the fragment is first created.
            PelveTraEntityCommentPostItem item = getIntent().getParcelableExtra("post");
            commentFragment = FeedEntityCommentComposeFragment.newInstance(150, false, item, null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_post_comment_post_form_layout, commentFragment, "FeedEntityCommentComposeFragment");
            transaction.commit();
        }

        // The banner is shown only while there is no entity yet; a restored model already has
        // content to display.
        if (mManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout));
        }
        // Not loaded yet means a fresh load. Otherwise a still-running latest or older loader is
        // reattached, and only the latest case turns the refresh spinner back on.
        if (!mManager.isLoaded()) {
            mManager.loadLatestComments(false);
        } else if (mManager.hasLatestCommentsLoader()) {
            mManager.loadLatestComments(false);

            refreshLayout.setRefreshing(true);
        } else if (mManager.hasOlderCommentsLoader()) {
            mManager.loadOlderComments(false);
        }
    }

    @Override
    protected final void onDestroy() {
        mTransactionHandler.clearPending();
        mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        // Pausing the queue first keeps queued work from running while the activity is paused.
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
        // The queue resumes here rather than in onResume, so queued work runs only once fragments
        // have resumed.
        mTransactionHandler.resume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model's current state is pushed into the view model before the status helper writes
        // its own state to the bundle.
        mManager.pushToViewModel();
        mStatusViewHelper.saveState(outState);
    }


    @Override
    public final void onLatestCommentsLoaded(final Exception exception, boolean requireReload, boolean notifyAll, int olderCount, int newerCount) {
        // olderCount and newerCount are the comment counts before and after the load, and each
        // range below adds 1 for the entry row.
        if (notifyAll) {
            adapter.notifyItemRangeChanged(DEFAULT_INDEX, adapter.getItemCount());
        } else {
            // Example: old 5, new 3 gives removedCount 2, so positions 1 to 2 are removed and
            // positions 0 to 3 are marked changed.
            int removedCount = olderCount - newerCount;
            if (removedCount > 0) {
                adapter.notifyItemRangeRemoved(1, removedCount);
                adapter.notifyItemRangeChanged(DEFAULT_INDEX,  newerCount + 1);
            } else {
                // Example: old 3, new 5 gives 2 added, so positions 0 to 3 are marked changed and
                // 2 rows are inserted at position 4. Equal counts only mark the entry row and
                // every comment as changed.
                int adddedCount = newerCount - olderCount;
                if (adddedCount > 0) {
                    adapter.notifyItemRangeChanged(DEFAULT_INDEX,  olderCount + 1);
                    adapter.notifyItemRangeInserted(olderCount + 1, adddedCount);
                } else {
                    adapter.notifyItemRangeChanged(DEFAULT_INDEX,  newerCount + 1);
                }
            }
        }
        // The loading banner, the spinner and any earlier status view are cleared on every outcome
        // before the result is handled.
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout));
        refreshLayout.setRefreshing(false);
        mManager.pushToViewModel();
        mStatusViewHelper.removeStatusView();
        if (requireReload) {
            // A required reload goes through the queue, so it waits until fragments are resumed
            // instead of running at once.
            mTransactionHandler.enqueue(() -> mManager.loadLatestComments(true), true);
        } else if (null != exception) {
            // With no entity to show, the error takes over the content. Otherwise an error with a
            // retry action is shown over the loaded entry.
            if (null == mManager.getFeedEntity()) {
                mStatusViewHelper.showExceptionStatus(exception);
            } else {
                mStatusViewHelper.showError(exception, (v) -> {
                    BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.activity_communication_entry_detail_base_layout));
                    mManager.loadLatestComments(true);
                });
            }
        } else {
            // Visibility is read before showCommentForm, so the editor and keyboard are opened
            // only when the form was hidden before this load.
            boolean isShowing = commentFragment.isFormVisible();
            commentFragment.showCommentForm();
            Intent intent = getIntent();
            if (intent.getBooleanExtra(EXTRA_OPEN_COMMENT_PANEL, false)) {
                if (!isShowing) {
                    commentFragment.focusCommentEditor();
                    commentFragment.showKeyboard(null);
                }
            }
        }

    }

    @Override
    public final void onOlderCommentsLoaded(Exception exception, boolean notifyAll, int startIndex) {
        if (null != exception) {
            // The entry row is refreshed whether or not the load failed. On failure the error has
            // no retry action.
            adapter.notifyItemRangeChanged(DEFAULT_INDEX, 1);
            mStatusViewHelper.showError(exception, null);
        } else {
            // The scroll runnable is built from layoutManager before the notifications and run
            // right after startIndex older comments are inserted at position 1, just below the
            // entry row.
            Runnable scrollRunnable = MediaGridHelper.createScrollRunnable(layoutManager, 1, startIndex);
            adapter.notifyItemRangeChanged(DEFAULT_INDEX, 1);
            adapter.notifyItemRangeInserted(1, startIndex);
            scrollRunnable.run();
        }
    }

    @Override
    public final void onEntityDeleted(FeedResourceId entityId, boolean deleted) {
    }

    //end EntityDeleteCallback

    //begin CommentMenuCallback

    @Override
    public final void onCommentAction(FeedResourceId entityId, MixiCommentEntity entity) {
        CommentDeleteDialogFragment
                .newInstance(entityId, entity)
                .show(getSupportFragmentManager(), "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    //end CommentMenuCallback

    //begin CommentDeleteCallback

    @Override
    public final void onCommentDeleted(boolean deleted, MixiCommentEntity comment) {
        if (deleted) {
            // 削除に成功した時
            int idx = mManager.indexOfComment(comment.getPostedTime(), comment.getUser().getId());

            if (idx >= 0) {
                mManager.getComments().remove(idx);
                // Adding 1 turns the model index into an adapter position, because the entry row
                // comes first.
                adapter.notifyItemRemoved(idx + 1);
            }

            // The displayed comment count drops by one only when the entity has a comments
            // collection, and only the entry row is refreshed.
            if (mManager.getFeedEntity().getObject().getComments() != null) {
                mManager.getFeedEntity().getObject().getComments()
                        .setCount(mManager.getFeedEntity().getObject().getComments().getCount() - 1);

                adapter.notifyItemRangeChanged(DEFAULT_INDEX, 1);
            }

            mManager.pushToViewModel();

            Snackbar.make(findViewById(R.id.activity_communication_entry_detail_root), R.string.dialog_fragment_comment_delete_successful_message, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.activity_communication_entry_detail_root), R.string.dialog_fragment_comment_delete_failed_message, Snackbar.LENGTH_LONG).show();
        }
    }

    //end CommentDeleteCallback


    @Override
    public final void onAccessBlockResult(boolean isAdd, boolean isFav) {

        // Only results with isAdd set change the entity; any other result is ignored.
        if(isAdd){

            MixiCommunicationFeedEntity entity = mManager.getFeedEntity();

            if(entity!=null && entity.getObject().getFeedback() != null){
                
                MixiFeedbackCollection favorites = entity.getObject().getFeedback();

                // Favoriting turns off further feedback, adds one to the count and puts an item
                // for the own profile at the front with the current time.
                if(isFav){
                    
                    favorites.setCanFeedback(false);
                    favorites.setCount(favorites.getCount() + 1);

                    MixiFeedbackCollection.Item item =  new MixiFeedbackCollection.Item(
                            mMyselfHelper.getProfile(), null, System.currentTimeMillis());

                    favorites.getList().add(0, item);
                }else{
                    
                    // Unfavoriting does the reverse and removes only the first item whose user
                    // matches the own account; the break stops after that single removal.
                    favorites.setCanFeedback(true);
                    favorites.setCount(favorites.getCount() - 1);

                    for(int i = 0; i<favorites.getList().size(); i++){
                        MixiFeedbackCollection.Item item =  favorites.getList().get(i);

                        if(item.getUser() != null){
                            String userId = item.getUser().getId();

                            if(AccountUtils.matchesAccountId(mMyselfHelper, userId)){
                                favorites.getList().remove(i);
                                break;
                            }
                        }
                    }
                }

                adapter.notifyItemRangeChanged(DEFAULT_INDEX, 1);
            }
        }
    }

    @Override
    public final void onComposeAction(int type) {
        // Only action type 1 sends a comment; every other type does nothing.
        if (type == 1) {
            String commentText = commentFragment.getCommentEditText().getText().toString();
            // The empty check runs on the single-line version of the text, not on the raw editor
            // text.
            commentText = MixiTextUtils.toSingleLine(commentText, false);
            if (commentText.length() == 0) {
                Snackbar.make(findViewById(R.id.activity_communication_entry_detail_root), R.string.validation_error_empty_comment, Snackbar.LENGTH_SHORT).show();
            } else {
                MixiPersonCompat recipient = commentFragment.getRecipient();

                CommunicationCommentPostItem item ;
                try {
                    item = new CommunicationCommentPostItem(resourceId, commentText, mMyselfHelper.getProfile().getId(), recipient);
                } catch (InvalidResourceTypeException e) {
                    // A resource id the post item rejects is rethrown as an IllegalStateException
                    // that names the id.
                    throw new IllegalStateException(String.format("invalid resource id:%s", resourceId.toString()));
                }

                // アップロードを実行
                final Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), item, getClass());

                // From API level O on, the upload service is started as a foreground service;
                // older levels use a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }

                // The composer is reset right after the service is started, so the text is cleared
                // even though the upload has not finished yet.
                commentFragment.resetComposer();
                commentFragment.hideKeyboard();
                Toast.makeText(getApplicationContext(), R.string.activity_post_comment_submitted, Toast.LENGTH_SHORT).show();
            }
            // The reaction is logged for every send action, including one rejected for empty text.
            mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "comment");
        }
    }

    @Override
    public final ResourceKey getApi() {
        // The resource id also serves as this activity's API key.
        return resourceId;
    }

    /**
     * Getters giving other classes access to the compose fragment, the list's layout manager and
     * the entry's resource id.
     */
    public final FeedEntityCommentComposeFragment getCommentFragment() {
        return commentFragment;
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }

}
