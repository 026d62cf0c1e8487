/*
 * Shows one voice entry with its comments, lets the user comment, delete and react, and hands the
 * deleted entry's IDs back to the caller. onCreate works out the owner ID, entry ID and
 * FeedResourceId from whichever intent extras are present. It then passes them to the injected
 * loader and helpers, builds the list, and starts a comment load or reattaches one. The loader
 * callbacks turn changes in comment count into adapter notifications, where position 0 is
 * refreshed for entry-level changes and comment index i sits at position i + 1. Delete, feedback
 * and compose callbacks edit the loader's entity and comment list in place and then notify the
 * adapter. Reloads scheduled after a load go through mTransactionHandler, which is paused in
 * onPause, resumed in onResumeFragments and cleared in onDestroy.
 */
package jp.oblato.android.app.voice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.android.common.helper.CommentPostHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.service.UpdateCheckerService;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.uploader.entity.VoiceCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.SwipeRefreshUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

import app.feed.view.AdItem;
import animator.CommentItemAnimator;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import app.content.PageFactory;
import app.voice.detail.VoiceEntryDetailLoader;
import app.event.BundleEventHandler;
import app.footprint.FootprintRequests;
import app.log.LogHelper;
import app.myself.MyselfProvider;
import mainthread.queue.QueuedMainHandler;
import userevent.PelveTraCommentCreateEvent;
import voice.VoiceEntryDetailAdapter;
import voice.VoiceEntryViewModel;

/**
 * つぶやきの表示画面です。
 */
public class VoiceEntryDetailActivity extends BaseActivity implements FeedCommentModel.CommentLoadListener, FeedEntityCommentComposeFragment.ComposeActionListener,
        AccessBlockHelper.AccessBlockCallback, EntityDeleteProgressDialogFragment.EntityDeleteCallback, CommentActionMenuFragment.CommentMenuCallback,
        CommentDeleteProgressDialogFragment.CommentDeleteCallback, ApiProvider {

    /**
     * The result code the caller gets unless onEntityDeleted replaces it with RESULT_FIRST_USER
     * after a successful delete.
     */
    public static final int DEFAULT_RESULT = RESULT_CANCELED;

    /** 削除が完了した場合に返す、削除されたエントリの Intent Extra です。 */
    public static final String EXTRA_DELETED_VOICE_RESOURCE_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_DELETED_VOICE_RESOURCE_ID";

    /**
     * Holds the deleted entry's owner and entry IDs joined by a dash. For example, owner "12" and
     * entry "34" give "12-34", the same shape that onCreate splits EXTRA_VOICE_POST_ID on.
     */
    public static final String EXTRA_DELETED_VOICE_POST_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_DELETED_VOICE_POST_ID";

    /** 表示するエントリの情報の Intent Extra です。 */
    private static final String EXTRA_VOICE_ENTITY = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_VOICE_ENTITY";

    /** 表示するエントリのオーナーを識別する ID */
    public static final String EXTRA_OWNER_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OWNER_ID";

    /** 表示するエントリの ID */
    public static final String EXTRA_ENTRY_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_ENTRY_ID";

    /**
     * A combined "owner-entry" reference. onCreate splits it on "-" and reads the first two parts,
     * so the value needs at least one dash.
     */
    private static final String EXTRA_VOICE_POST_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_VOICE_POST_ID";

    /** 表示するエントリのリソース ID */
    private static final String EXTRA_RESOURCE_ID = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_RESOURCE_ID";

    /** エントリの表示時にコメント入力欄をアクティブにするかどうかの Intent Extra です。 */
    private static final String EXTRA_OPEN_COMMENT_PANEL = "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL";

    /**
     * Set once in onCreate from the intent and passed to the loader and the block helper. It is
     * also compared with the signed-in account to decide whether delete is offered.
     */
    private String ownerId;

    /**
     * The entry half of the identity, set in onCreate together with ownerId.
     */
    private String entryId;

    /**
     * The combined identity of the shown entry, used by the comment helper, the delete dialog,
     * posted comments, getApi and the delete result.
     */
    private FeedResourceId resourceId;

    /**
     * つぶやきを表示するための Intent を作成します。
     * 
     * @param context
     *            コンテキスト
     * @param resourceId
     *            表示するつぶやきのリソース ID
     * @return Intent
     */
    public static Intent newIntent(Context context, FeedResourceId resourceId) {
        // Only EXTRA_RESOURCE_ID is set, so onCreate takes its resource-ID branch and the entity
        // itself has to come from the loader.
        Intent intent = new Intent(context, VoiceEntryDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE_ID, resourceId);
        return intent;
    }

    /**
     * Receives the launch intent in onCreate and records a reaction log entry in onComposeAction.
     */
    @Inject
    private LogHelper mLogHelper;

    @Inject
    private CustomTabsHelper mCustomTabsHelper;

    /**
     * The ad renderer; its resume, pause and destroy calls follow onResume, onPause and onDestroy.
     */
    @Inject
    private AdItem mFooterRenderer;

    @Inject
    private OptionsMenuHelper mMenuHelper;

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    /**
     * An AccessBlockHelper bound to this entry in onCreate. Its outcome arrives in
     * onAccessBlockResult, which edits the entry's feedback list.
     */
    @Inject
    private AccessBlockHelper mEntityFavoriteHelper;

    /**
     * Source of the signed-in profile. A null profile makes the entry count as not owned.
     */
    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * A CommentPostHelper initialized with savedInstanceState; onSaveInstanceState stores its
     * working loader IDs so a recreated screen can pick them up.
     */
    @Inject
    private CommentPostHelper mCommentFavoriteHelper;

    /**
     * Holds the loaded entity and comment list, runs latest and older comment loads, and reports
     * back through the CommentLoadListener methods below.
     */
    @Inject
    private VoiceEntryDetailLoader mVoiceManager;

    /**
     * The queue that the reload scheduled by onLatestCommentsLoaded goes through when a refresh is
     * needed.
     */
    @Inject
    private QueuedMainHandler mTransactionHandler;

    private VoiceEntryDetailAdapter adapter;

    /**
     * Kept so onOlderCommentsLoaded can build its scroll runnable and so other code can reach it
     * through getLayoutManager.
     */
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    private FeedEntityCommentComposeFragment commentComposeFragment;

    /**
     * Registered in onStart and unregistered in onStop, so a comment-create event reloads the
     * comments only while the screen is visible. It shows the spinner and forces a reload of the
     * latest comments.
     */
    private final BundleEventHandler updateReceiver = new BundleEventHandler() {
        @Override
        public void handleEvent(Context context, String intentAction) {
            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
            mVoiceManager.loadLatestComments(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_activity_voice_entry_detail);
        // A Jetpack ViewModel outlives configuration changes, which is why the entity from the
        // intent is written into it only on a fresh start below.
        VoiceEntryViewModel mPhotoEntryDetailViewModel = new ViewModelProvider(VoiceEntryDetailActivity.this).get(VoiceEntryViewModel.class);

        String action = getIntent().getAction();
        // Intents with this uploader action carry a PelveTraEntityCommentPostItem under "post".
        // Its resource ID wins over every other extra, and the same item is later handed to the
        // compose fragment.
        if (ObjectUtils.equalsNullSafe(action, "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            PelveTraEntityCommentPostItem post = getIntent().getParcelableExtra("post");
            resourceId = post.getResourceId();
            ownerId = resourceId.getOwnerId();
            entryId = resourceId.getEntryId();
        } else {
            // An entity passed in directly supplies both IDs, and resourceId is rebuilt from them
            // as a VOICE resource.
            if (getIntent().hasExtra(EXTRA_VOICE_ENTITY)) {
                MixiVoiceEntity voiceEntity = getIntent().getParcelableExtra(EXTRA_VOICE_ENTITY);
                // Only on a fresh start, because after recreation the view model already holds an
                // entity that this would overwrite.
                if (savedInstanceState == null) {
                    mPhotoEntryDetailViewModel.setVoiceEntity(voiceEntity);
                }
                ownerId = voiceEntity.getOwner().getId();
                entryId = voiceEntity.getObject().getId();
                resourceId = new FeedResourceId(ResourceType.VOICE, ownerId, entryId);
            } else if (getIntent().hasExtra(EXTRA_RESOURCE_ID)) {
                resourceId = getIntent().getParcelableExtra(EXTRA_RESOURCE_ID);
                ownerId = resourceId.getOwnerId();
                entryId = resourceId.getEntryId();
            } else {
                // Last resort: either a combined post ID or separate owner and entry extras. In
                // both cases the resource type is taken as VOICE.
                if (getIntent().hasExtra(EXTRA_VOICE_POST_ID)) {
                    String postId = getIntent().getStringExtra(EXTRA_VOICE_POST_ID);
                    // For example, "12-34" gives owner "12" and entry "34". Any parts after the
                    // second dash are not read.
                    String[] split = postId.split("-");
                    ownerId = split[0];
                    entryId = split[1];
                } else {
                    ownerId = getIntent().getStringExtra(EXTRA_OWNER_ID);
                    entryId = getIntent().getStringExtra(EXTRA_ENTRY_ID);
                }
                resourceId = new FeedResourceId(ResourceType.VOICE, ownerId, entryId);
            }
        }


        // Binds the loader to this entry before any load starts. The footprint request is built
        // from the launch intent and the owner ID.
        mVoiceManager.bindEntry(mPhotoEntryDetailViewModel, this, LoaderManager.getInstance(this), ownerId, entryId, FootprintRequests.buildPostRequest(getIntent(), ownerId));
        // Both helpers use this activity's LoaderManager and receive the coordinator view along
        // with the entry identity.
        mEntityFavoriteHelper.initialize(LoaderManager.getInstance(this), findViewById(R.id.coordinator), ownerId, resourceId.toString(), this);
        mCommentFavoriteHelper.initialize(savedInstanceState, LoaderManager.getInstance(this), findViewById(R.id.coordinator), resourceId, this);

        mLogHelper.handleIntent(getIntent());

        // The status view restores its saved state, and its retry action forces a reload of the
        // latest comments.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.status_wrapper), code -> {
            mVoiceManager.loadLatestComments(true);
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);
        mMenuHelper.setMenuCallbacks(mDeleteListener);
        mMenuHelper.disableHelp();
        mMenuHelper.disableRefresh();
        // 自分のつぶやきの場合のみ削除メニューを有効にする
        boolean isOwner;
        // Without a loaded profile the account cannot be matched, so the delete item stays
        // disabled.
        if (mMyselfHelper.getProfile() != null) {
            isOwner = PageFactory.matchesAccountId(mMyselfHelper, ownerId);
        } else {
            isOwner = false;
        }
        // The menu's "post" slot serves as delete here: mDeleteListener.onMenuPost opens the
        // delete confirmation.
        mMenuHelper.setPostEnabled(isOwner);

        adapter = new VoiceEntryDetailAdapter(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new CommentItemAnimator());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.mi_colorAccent, R.color.mi_colorAccent, R.color.mi_colorPrimary, R.color.mi_colorPrimary);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) () -> {
            mVoiceManager.loadLatestComments(true);
        });

        // Reuses the composer that the FragmentManager restored on recreation; adding a new one
        // under the same tag would stack two composers.
        FeedEntityCommentComposeFragment fragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        if (fragment == null) {
            // The initial text and the "post" item, which is present for uploader-action intents,
            // prefill a new composer.
            String text = getIntent().getStringExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_COMMENT_INIT_TEXT");
            PelveTraEntityCommentPostItem post = getIntent().getParcelableExtra("post");
            fragment = FeedEntityCommentComposeFragment.newInstance(150, true, post, text);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mi_fragment_feed_comment_compose, fragment, "FeedEntityCommentComposeFragment");
            transaction.commit();
        }
        commentComposeFragment = fragment;

        // No entity is known yet, because none was passed in or restored, so a banner fills the
        // status area until onLatestCommentsLoaded removes it.
        if (mVoiceManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.status_wrapper));
        }
        // On first display a normal load starts. After recreation an unfinished loader is
        // reattached instead, and the spinner is shown again for a latest-comments load.
        if (!mVoiceManager.isLoaded()) {
            mVoiceManager.loadLatestComments(false);
        } else {
            if (mVoiceManager.hasLatestCommentsLoader()) {
                mVoiceManager.loadLatestComments(false);
                SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
            } else if (mVoiceManager.hasOlderCommentsLoader()) {
                mVoiceManager.loadOlderComments(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loader's saveToState takes no bundle, unlike the two helpers that write into
        // outState.
        mVoiceManager.saveToState();
        mCommentFavoriteHelper.saveWorkingLoaderIds(outState);
        mStatusViewHelper.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop.
        PelveTraCommentCreateEvent.registerWithListener(this, updateReceiver);
        mCustomTabsHelper.bindService();
        UpdateCheckerService.updateDAU(this);

    }

    @Override
    protected void onStop() {
        mCustomTabsHelper.unbindService();
        LocalBroadcasts.unregister(this, updateReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops queued reloads so none runs after the activity is gone.
        mTransactionHandler.clearPending();
        mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFooterRenderer.resumeAds();

    }

    @Override
    protected void onPause() {
        // Paused before super.onPause so that work queued from now on waits. It is resumed in
        // onResumeFragments rather than onResume, at the point where the activity's fragments are
        // resumed.
        mTransactionHandler.pause();
        mFooterRenderer.pauseAds();
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        mTransactionHandler.resume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles its own items first, and anything it declines falls back to the
        // default handling.
        return mMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Only onMenuPost is overridden. It opens the entry delete confirmation for resourceId, and a
     * finished delete is reported to onEntityDeleted.
     */
    private final OptionsMenuHelper.NoOpOptionsMenuCallbacks mDeleteListener = new OptionsMenuHelper.NoOpOptionsMenuCallbacks() {
        @Override
        public boolean onMenuPost() {
            EntityDeleteDialogFragment.newInstance(resourceId, getString(R.string.mi_delete_entry_confirm), getString(R.string.mi_delete_body),
                    getString(R.string.mi_delete_entry)).show(getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            return true;
        }
    };

    @Override
    public void onCommentDeleted(boolean result, MixiCommentEntity comment) {
        if (result) {
            String id = comment.getUser().getId();
            // Comments are found by posted time plus author ID. A negative index means the comment
            // is not in the loaded list, so only the counter below changes.
            int pos = mVoiceManager.indexOfComment(comment.getPostedTime(), id);
            if (pos >= 0) {
                mVoiceManager.getComments().remove(pos);
                // Comment index 2, for example, is adapter position 3.
                adapter.notifyItemRemoved(pos + 1);
            }
            // The entry's comment counter drops by one, for example from 5 to 4, and position 0 is
            // redrawn to show it. This runs even when the comment was not found in the list.
            if (mVoiceManager.getFeedEntity().getObject().getComments() != null) {
                mVoiceManager.getFeedEntity().getObject().getComments().setCount(mVoiceManager.getFeedEntity().getObject().getComments().getCount() - 1);
                adapter.notifyItemRangeChanged(0, 1);
            }
            Snackbar.make(findViewById(R.id.coordinator), R.string.mi_comment_delete_completed, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.coordinator), R.string.mi_comment_delete_failed, Snackbar.LENGTH_LONG).show();
        }
        // Saved on success and on failure alike.
        mVoiceManager.saveToState();
    }

    @Override
    public void onEntityDeleted(FeedResourceId resourceId, boolean result) {
        // The caller gets both forms of the ID with RESULT_FIRST_USER and the screen closes. The
        // Toast uses the application context because the activity is finishing.
        if (result) {
            final Intent intent = new Intent();
            // this.resourceId, the shown entry, is used rather than the parameter of the same
            // name.
            intent.putExtra(EXTRA_DELETED_VOICE_RESOURCE_ID, this.resourceId);
            intent.putExtra(EXTRA_DELETED_VOICE_POST_ID, this.resourceId.getOwnerId() + '-' + this.resourceId.getEntryId());
            setResult(RESULT_FIRST_USER, intent);
            Toast.makeText(getApplicationContext(), R.string.mi_delete_completed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Snackbar.make(findViewById(R.id.coordinator), R.string.mi_delete_failure, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccessBlockResult(boolean result, boolean favorite) {
        // A failed result leaves the local data untouched.
        if (result) {
            // 成功時の処理
            MixiVoiceEntity voiceEntity = mVoiceManager.getFeedEntity();
            // Skipped when no entity is loaded yet or the entity has no feedback collection.
            if (voiceEntity != null && voiceEntity.getObject().getFeedback() != null) {

                MixiFeedbackCollection feedback = voiceEntity.getObject().getFeedback();

                // When favorite is true, the signed-in user's item goes in at the front, the count
                // rises by one and further feedback is disabled. When false, this is reversed: a
                // count of 3 becomes 2 and the first item matching the account is removed.
                if (favorite) {
                    //add
                    feedback.setCanFeedback(false);
                    feedback.setCount(feedback.getCount() + 1);
                    MixiFeedbackCollection.Item item = new MixiFeedbackCollection.Item(mMyselfHelper.getProfile(), null, System.currentTimeMillis());
                    feedback.getList().add(0, item);
                } else {
                    //remove
                    feedback.setCanFeedback(true);
                    feedback.setCount(feedback.getCount() - 1);

                    for (int i = 0; i < feedback.getList().size(); i++) {
                        MixiFeedbackCollection.Item item = feedback.getList().get(i);
                        if (item.getUser() != null) {
                            String id = item.getUser().getId();
                            if (PageFactory.matchesAccountId(mMyselfHelper, id)) {
                                feedback.getList().remove(i);
                                break;
                            }
                        }
                    }

                }

                // Only position 0, the entry's own row, is redrawn.
                adapter.notifyItemRangeChanged(0, 1);
            }
        }
    }

    @Override
    public void onComposeAction(int action) {
        // Action 1 is the only value handled; any other action does nothing.
        if (action == 1) {
            String commentText;
            // The text is converted with toSingleLine before the empty check, so the check sees
            // the converted text.
            if (commentComposeFragment.getCommentEditText().getText() != null) {
                commentText = MixiTextUtils.toSingleLine(commentComposeFragment.getCommentEditText().getText().toString(), false);
            } else {
                commentText = "";
            }
            Uri photo = commentComposeFragment.getAttachedPhoto();
            if (commentText.length() == 0 && photo == null) {
                // テキストと画像が無ければ何もせず失敗メッセージを出して終了
                Snackbar.make(findViewById(R.id.coordinator), R.string.mi_entry_comment_post_failure, Snackbar.LENGTH_SHORT).show();
            } else {
                // 対象記事ID、コメント内容を指定してサービスに送信依頼
                MixiPersonCompat user = commentComposeFragment.getRecipient();
                VoiceCommentPostItem post;
                try {
                    // getProfile() is dereferenced here, so posting needs a loaded profile. A
                    // resource that VoiceCommentPostItem rejects is rethrown as an unchecked
                    // IllegalStateException that names the resource ID.
                    post = new VoiceCommentPostItem(resourceId, commentText, mMyselfHelper.getProfile().getId(), user, photo);
                } catch (InvalidResourceTypeException e) {
                    throw new IllegalStateException("invalid resource id:" + resourceId.toString());
                }
                // The upload itself runs in QueuedUploaderService, and this activity's class
                // travels along with the item.
                Intent serviceIntent = QueuedUploaderService.createIntent(getApplicationContext(), post, getClass());
                // On API 26 and above the service is started through startForegroundService instead
                // of startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }

                // The composer is cleared as soon as the item is queued, without waiting for the
                // upload to finish.
                commentComposeFragment.resetComposer();
                commentComposeFragment.hideKeyboard();
                Toast.makeText(getApplicationContext(), R.string.mi_comment_enqueued, Toast.LENGTH_SHORT).show();
            }
            // Logged for every submit action, including the empty one rejected above.
            mLogHelper.log(PushNotifyLogService.LogMethod.Reaction, "comment");
        }
    }

    @Override
    public void onLatestCommentsLoaded(Exception e, boolean needsRefresh, boolean isReload, int olds, int onews) {
        // A reload redraws every existing row. Otherwise the old and new comment counts decide
        // which rows are removed, inserted or refreshed.
        if (isReload) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else {
            // For example, olds 5 and onews 3 remove 2 rows starting at position 1 and refresh
            // positions 0 to 3.
            if (olds - onews > 0) {
                adapter.notifyItemRangeRemoved(1, olds - onews);
                adapter.notifyItemRangeChanged(0, 1 + onews);
            } else if (onews - olds > 0) {
                adapter.notifyItemRangeChanged(0, 1 + olds);
                adapter.notifyItemRangeInserted(1 + olds, onews - olds);
            } else {
                // With equal counts the entry row and every comment row are refreshed.
                adapter.notifyItemRangeChanged(0, 1 + onews);
            }
        }

        // The load has finished, so the banner, spinner and status view are cleared before any new
        // state is shown.
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.status_wrapper));
        SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, false);
        mStatusViewHelper.removeStatusView();

        // The reload is queued rather than run at once, so it waits while the queue is paused. It
        // shows the banner again and forces a fresh load.
        if (needsRefresh) {
            mTransactionHandler.enqueue(() -> {
                BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.status_wrapper));
                mVoiceManager.loadLatestComments(true);
            }, true);
        } else {
            if (e != null) {
                // Without an entity there is nothing to show, so the full exception status is
                // used. With an entity, an error carrying a retry action is shown instead.
                if (mVoiceManager.getFeedEntity() == null) {
                    mStatusViewHelper.showExceptionStatus(e);
                } else {
                    // The retry button of the message reloads.
                    mStatusViewHelper.showError(e, v -> {
                        BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.status_wrapper));
                        mVoiceManager.loadLatestComments(true);
                    });
                }
            } else {
                // Read before showCommentForm so that focus and keyboard are requested only when
                // the form first appears, not after every later load.
                boolean wasFormVisible = commentComposeFragment.isFormVisible();
                commentComposeFragment.showCommentForm();
                if (getIntent().getBooleanExtra(EXTRA_OPEN_COMMENT_PANEL, false)) {
                    if (!wasFormVisible) {
                        commentComposeFragment.focusCommentEditor();
                        commentComposeFragment.showKeyboard(null);
                    }
                }
            }
        }

        // Saved after every completed latest load, whatever its outcome.
        mVoiceManager.saveToState();
    }

    @Override
    public void onOlderCommentsLoaded(Exception e, boolean needsRefresh, int count) {
        // On error the entry row is refreshed and an error with no retry action is shown.
        if (e != null) {
            adapter.notifyItemRangeChanged(0, 1);
            mStatusViewHelper.showError(e, null);
        } else {
            // The scroll runnable is built from the layout manager before the inserts are notified
            // and is run after them.
            java.lang.Runnable scrollBlock = MediaGridHelper.createScrollRunnable(layoutManager, 1, count);
            adapter.notifyItemRangeChanged(0, 1);
            // Older comments go in at the top of the comment list, at position 1, right after the
            // entry row.
            adapter.notifyItemRangeInserted(1, count);
            scrollBlock.run();
        }
    }

    /**
     * Finds the comment by author ID and posted time (publishucts) and toggles the signed-in
     * user's feedback on it. It returns early when the comment is missing or has no feedback
     * collection.
     */
    public final void updateCommentFeedback(String ownerId, boolean submit, long publishucts) {
        int indexOf = mVoiceManager.indexOfComment(publishucts, ownerId);
        if (indexOf < 0) {
            return;
        }
        MixiCommentEntity itemEntity = mVoiceManager.getComments().get(indexOf);
        if (itemEntity == null || itemEntity.getFeedback() == null) {
            return;
        }
        MixiFeedbackCollection feedback = itemEntity.getFeedback();

        // Unlike onAccessBlockResult, the new item is appended at the end of the list. A removal
        // takes the first item matching the account, and the count moves by one either way.
        if (submit) {
            //add
            feedback.setCount(feedback.getCount() + 1);
            feedback.setCanFeedback(false);
            feedback.getList().add(new MixiFeedbackCollection.Item(mMyselfHelper.getProfile(), null, System.currentTimeMillis()));
        } else {
            //remove
            feedback.setCount(feedback.getCount() - 1);
            feedback.setCanFeedback(true);
            for (int i = 0; i < feedback.getList().size(); i++) {
                MixiFeedbackCollection.Item item = feedback.getList().get(i);
                if (item.getUser() != null) {
                    String id = item.getUser().getId();
                    if (PageFactory.matchesAccountId(mMyselfHelper, id)) {
                        feedback.getList().remove(i);
                        break;
                    }
                }
            }
        }
        //フィードバック情報を含むアイテムを更新
        adapter.notifyItemChanged(indexOf + 1);
        // Saved so that a recreated screen keeps the changed feedback.
        mVoiceManager.saveToState();
    }

    @Override
    public ResourceKey getApi() {
        // The FeedResourceId itself is returned as this ApiProvider's resource key.
        return resourceId;
    }

    @Override
    public void onCommentAction(FeedResourceId resourceId, MixiCommentEntity comment) {
        // Any comment action opens the delete confirmation; the outcome is handled in
        // onCommentDeleted.
        CommentDeleteDialogFragment.newInstance(resourceId, comment).show(getSupportFragmentManager(), "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The compose fragment stays null until onCreate has run.
     */
    public final FeedEntityCommentComposeFragment getCommentComposeFragment() {
        return commentComposeFragment;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }
}
