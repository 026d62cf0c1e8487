/*
 * Shows a person's profile screen. onCreate first works out which person to show from one of
 * several Intent extras or a contact data URI, then wires the injected helpers to a RecyclerView
 * whose rows are the content manager's content list, primary items followed by secondary items.
 * The public notify methods and onLoadFinished turn content-list changes into adapter
 * notifications. Dialog work that may arrive while the screen is paused goes through a
 * QueuedMainHandler. Post responses are received only between onStart and onStop. Changes to the
 * user's own profile update the personal-info row in place.
 */
package jp.oblato.android.profile;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.database.CursorUtils;
import app.dialog2.MessageDialogFragment2;
import app.userevent.LocalBroadcasts;
import app.footprint.FootprintRequests;
import app.log.LogHelper;
import jp.oblato.R;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileContentList;
import jp.oblato.android.profile.entity.ProfileMixiDiaryItem;
import jp.oblato.android.profile.entity.ProfilePersonalInfoItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.helper.ProfileHeaderHelper;
import jp.oblato.android.profile.helper.ProfileImageAnimationController;
import jp.oblato.android.profile.helper.ProfileTabsController;
import jp.oblato.android.profile.helper.ProfileTutorialHelper;
import jp.oblato.android.profile.renderer.ProfileContentAdapter;
import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.android.provider.PersonQuery;
import jp.oblato.android.service.UpdateCheckerService;
import jp.oblato.android.util.AccessBlockUtils;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import broadcast.BroadcastHelper;
import mainthread.queue.QueuedMainHandler;
import app.myself.MyselfProvider;
import resourcekey.PersonResourceKey;
import app.shared.SharedInstances;
import app.tracking.NotificationTracker;
import tutorial.ProfileTutorialDoneDialog;
import tutorial.ProfileTutorialImageDialog;
import userevent.PersistentMyselfDataChangeEvent;
import app.profile.tracing.LinkStatusTracer;
import app.profile.tracing.ProfileViewModel;

public class MixiProfileActivity extends ActionMenuActivity implements ApiProvider {

    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private ProfileHeaderHelper mProfileHeaderHelper;
    @Inject
    private ProfileContentManager mProfileContentManager;
    @Inject
    private FeedFeedbackHelper mFeedFeedbackHelper;
    @Inject
    private ProfileTutorialHelper mProfileTutorialHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private ProfileImageAnimationController mAnimationController;
    @Inject
    private ProfileTabsController mTabsController;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private LogHelper mLogHelper;
    /**
     * Set once in onCreate; if it is still null there, the activity finishes before any other
     * setup runs.
     */
    private String personId;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private ProfileViewModel viewModel;
    private LinearLayoutManager layoutManager;
    private ProfileContentAdapter adapter;
    /**
     * Paused in onPause, resumed in onResumeFragments and cleared in onDestroy; the tutorial and
     * access-block dialogs are enqueued on it.
     */
    private final QueuedMainHandler queuedHandler = new QueuedMainHandler();

    /**
     * Collapses the app bar before showing the non-cancelable block message; the fixed tag lets
     * the fragment manager find the dialog again.
     */
    public static void showAccessBlockDialog(MixiProfileActivity activity) {
        activity.appBarLayout.setExpanded(false);
        MessageDialogFragment2.newInstance(R.string.error_block, false)
                .show(activity.getSupportFragmentManager(), "FRAGMENT_TAG_ACCESS_BLOCK_STATUS_DIALOG");
    }

    @Override
    public final boolean onAccessBlockMenuSelected() {
        // Starts adding an access block for the person being shown.
        AccessBlockUtils.openAddAccessBlock(this, this.personId);
        return true;
    }

    @Override
    public final boolean onOptionalMenuSelected() {
        // Returning false leaves this menu item unhandled.
        return false;
    }

    @Override
    public final boolean onRefreshMenuSelected() {
        refreshProfile();
        return true;
    }

    @Override // ApiProvider
    public final ResourceKey getApi() {
        // Returns null whenever footprints are enabled; otherwise it returns a key built from the
        // shown person's id.
        return mProfileContentManager.isFootprintEnabled()
                ? null
                : new PersonResourceKey(personId);
    }

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the two results apart
     * by these values.
     */
    private static final int REQUEST_CODE_PROFILE_TUTORIAL = 101;
    private static final int REQUEST_CODE_MIXI_DIARY_DETAIL = 102;
    /**
     * Expected from the tutorial screen and passed on unchanged to this activity's own caller
     * through setResult.
     */
    private static final int RESULT_PROFILE_TUTORIAL_DONE = 100;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PROFILE_TUTORIAL) {
            if (resultCode == RESULT_PROFILE_TUTORIAL_DONE) {
                // On tutorial completion the image dialog tagged "c" is dismissed if it is
                // showing, and the done dialog tagged "e" is shown only when none is already
                // attached, which prevents a duplicate.
                ProfileTutorialImageDialog dialog = (ProfileTutorialImageDialog)
                        getSupportFragmentManager().findFragmentByTag("c");
                if (dialog != null) {
                    dialog.dismiss();
                }
                if ((ProfileTutorialDoneDialog) getSupportFragmentManager().findFragmentByTag("e") == null) {
                    Bundle args = new Bundle();
                    ProfileTutorialDoneDialog doneDialog = new ProfileTutorialDoneDialog();
                    doneDialog.setArguments(args);
                    doneDialog.show(getSupportFragmentManager(), "e");
                }
                setResult(RESULT_PROFILE_TUTORIAL_DONE);
            }
        } else if (requestCode == REQUEST_CODE_MIXI_DIARY_DETAIL) {
            // Only result 1000 with a non-null resource id removes a row; any other result leaves
            // the list unchanged.
            if (resultCode != 1000) {
                return;
            }
            if (!data.hasExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID")) {
                return;
            }
            FeedResourceId feedResourceId = data.getParcelableExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID");
            if (feedResourceId == null) {
                return;
            }
            ProfileContentItem targetItem = null;
            // A linear search of the secondary items that skips anything that is not a diary item
            // and stops at the first diary whose resource id equals the returned key.
            for (ProfileContentItem item : mProfileContentManager.getContentList().getSecondaryItems()) {
                if (!(item instanceof ProfileMixiDiaryItem)) {
                    continue;
                }
                if (TextUtils.equals(feedResourceId.getResourceKey()
                        , ((ProfileMixiDiaryItem) item).getDiary().getObject().getResourceId())) {
                    targetItem = item;
                    break;
                }
            }
            if (targetItem != null) {
                // Removes the item from the same list the adapter reads; the whole list is rebound
                // because the removed position is not computed.
                mProfileContentManager.getContentList().getSecondaryItems().remove(targetItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        final Intent intent = getIntent();
        MyselfProvider myselfHelper = this.mMyselfHelper;
        ContentResolver resolver = getContentResolver();
        // Resolution order: person extra, member id, platform user id looked up through the
        // content resolver, the show-myself flag, then the data URI. The first branch that matches
        // wins even if it yields null.
        if (intent.hasExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON")) {
            MixiPersonCompat person = intent.getParcelableExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON");
            personId = person.getId();
        } else if (intent.hasExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID")) {
            personId = intent.getStringExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID");
        } else if (intent.hasExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PLATFORM_USER_ID")) {
            MixiPersonCompat person = PersonQuery.getPersonByPlatformUserId(
                    resolver, intent.getStringExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PLATFORM_USER_ID")
            );
            personId = (person == null) ? null : person.getId();
        } else if (intent.getBooleanExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", false)) {
            personId = myselfHelper.getProfile().getId();
        } else if (intent.getData() != null) {
            // The first row's "data1" column is read as a platform user id and looked up as a
            // person; any exception is logged, personId stays null, and the cursor is closed
            // either way.
            Cursor cursor = resolver.query(intent.getData(), new String[]{"data1"}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String platformUserId = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                    MixiPersonCompat person = PersonQuery.getPersonByPlatformUserId(resolver, platformUserId);
                    personId = (person == null) ? null : person.getId();
                }
            } catch (Exception e) {
                String simpleName = LinkStatusTracer.class.getSimpleName();
                Log.e(simpleName, e.getMessage());
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        // Every failed resolution ends here: a toast, then finish, and the return keeps the rest
        // of onCreate from running without a person.
        if (personId == null) {
            Toast.makeText(getApplicationContext(), R.string.unknown_page, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Built from the launching Intent and the resolved id, then handed to the content
        // manager's init.
        final MixiFootprintApiClient.PostFootprintRequest footprintRequest = FootprintRequests.buildPostRequest(getIntent(), personId);
        NotificationTracker tracker = SharedInstances.sharedInstance;
        tracker.getClass();
        NotificationTracker.trackNotificationBarIntent(getIntent());
        // 通知から開かれたときだけ記録される (作り直しでは記録しない)
        if (savedInstanceState == null) {
            mLogHelper.handleIntent(getIntent());
        }
        // True only when the user's own profile is loaded and its id equals personId (null-safe
        // compare); the block menu is hidden for one's own profile.
        final boolean isSelf = mMyselfHelper.getProfile() != null && ObjectUtils.equalsNullSafe(mMyselfHelper.getProfile().getId(), personId);
        getMenuHelper().setBlockMenuEnabled(!isSelf);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Actions from the status view come back through refreshContentOf with their status code.
        this.mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.contents)
                , status -> MixiProfileActivity.refreshContentOf(this, status));
        this.mProfileHeaderHelper.onViewReady(LoaderManager.getInstance(this), findViewById(R.id.header));
        // init receives this activity as its host and runs before the adapter is built below,
        // which takes the manager's content list.
        this.mProfileContentManager.init(this.viewModel, LoaderManager.getInstance(this), this
                , personId, isSelf, footprintRequest);
        this.mProfileTutorialHelper.initialize(savedInstanceState
                , getSupportFragmentManager(), intent.getBooleanExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_TUTORIAL", false));
        // savedInstanceState is null on a fresh start, so these restores then begin from defaults.
        this.mAnimationController.restoreState(savedInstanceState);
        this.mTabsController.restoreState(savedInstanceState);
        this.mFeedFeedbackHelper.initialize(savedInstanceState
                , findViewById(R.id.coordinator_layout), LoaderManager.getInstance(this)
                , this.feedbackListener, this.queuedHandler);
        // The animation controller follows every offset change of the app bar.
        this.appBarLayout.addOnOffsetChangedListener(this.mAnimationController);
        adapter = new ProfileContentAdapter(this, this.mProfileContentManager.getContentList());
        this.recyclerView = (RecyclerView) findViewById(R.id.feed_activity_list);
        this.recyclerView.setNestedScrollingEnabled(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(adapter);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place with no cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        this.recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Paging trigger: whenever the footer row attaches while more items exist, more
                // voices are requested. It can fire again each time the footer re-attaches during
                // scrolling.
                if (MixiProfileActivity.this.mProfileContentManager.getContentList().getHasMore()) {
                    if (MixiProfileActivity.this.layoutManager.getItemViewType(view) == ProfileRendererType.FOOTER.ordinal()) {
                        MixiProfileActivity.this.mProfileContentManager.loadMoreVoices();
                    }
                }
            }
        });
        // When nothing is loaded yet, a banner is shown and the loader started. Otherwise the
        // content already exists, and only the header is bound from the primary items.
        if (!this.mProfileContentManager.isLoaded()) {
            BannerViewUtils.addBannerView(this.coordinatorLayout);
            this.mProfileContentManager.restartFootprintLoader();
        } else {
            this.mProfileHeaderHelper.bindContents(this.mProfileContentManager.getContentList().getPrimaryItems());
        }
        // イベント登録
        PersistentMyselfDataChangeEvent.register(this, this.profileListener);
    }

    @Override
    protected final void onDestroy() {
        // Dropping pending tasks keeps queued dialog work from running after destroy.
        this.queuedHandler.clearPending();
        LocalBroadcasts.unregister(this, this.profileListener);
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        // Paired with resume in onResumeFragments, the point from which fragment transactions such
        // as the queued dialog shows may run again.
        this.queuedHandler.pause();
        super.onPause();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        this.queuedHandler.resume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Content state goes into the view model, not the Bundle; the other helpers write into
        // outState.
        this.mProfileContentManager.saveState(viewModel);
        this.mProfileTutorialHelper.saveState(outState);
        this.mAnimationController.saveState(outState);
        this.mTabsController.saveState(outState);
        this.mFeedFeedbackHelper.saveInstanceState(outState);
        this.mStatusViewHelper.saveState(outState);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        // Only wall-post and introduction-post responses are received, and only while started;
        // responses that arrive while stopped are not seen.
        filter.addAction("jp.oblato.android.uploader.WallPost.ACTION_RESPONSE");
        filter.addAction("jp.oblato.android.uploader.IntroductionPost.ACTION_RESPONSE");
        BroadcastHelper.getInstance(this).register(this.responseReceiver, filter);
        UpdateCheckerService.updateDAU(this);
    }

    @Override
    protected final void onStop() {
        BroadcastHelper.getInstance(this).unregister(this.responseReceiver);
        super.onStop();
    }

    public final ProfileContentAdapter getAdapter() {
        return this.adapter;
    }

    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * The range starts at the current primary plus secondary count minus insertedSize. Example: 13
     * counted and 4 inserted gives start 9, count 4; the footer position is passed afterwards.
     */
    public final void notifyItemRangeInserted(int insertedSize) {
        if (adapter != null) {
            int size = this.mProfileContentManager.getContentList().getPrimaryItems().size() + this.mProfileContentManager.getContentList().getSecondaryItems().size();
            adapter.notifyItemRangeInserted(size - insertedSize, insertedSize);
            // After the insert, the footer row is rebound at its new index.
            adapter.notifyItemChanged(this.mProfileContentManager.getContentList().indexOf(ProfileRendererType.FOOTER));
        }
    }

    /**
     * Rebinds the tabs row, inserts the whole secondary range right after the primary items, then
     * rebinds the footer. Example: 5 primary and 8 secondary items insert positions 5 to 12.
     */
    public final void notifyTabsInserted() {
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(this.mProfileContentManager.getContentList().indexOf(ProfileRendererType.TABS));
            this.adapter.notifyItemRangeInserted(this.mProfileContentManager.getContentList().getPrimaryItems().size(), this.mProfileContentManager.getContentList().getSecondaryItems().size());
            this.adapter.notifyItemChanged(this.mProfileContentManager.getContentList().indexOf(ProfileRendererType.FOOTER));
        }
    }

    public final void onLoadFinished(Exception exception, boolean showSnackBar) {
        if (adapter != null) {
            // Every row is rebound, because the load may have changed any of them.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        BannerViewUtils.removeBannerView(this.coordinatorLayout);
        this.mStatusViewHelper.removeStatusView();
        this.mProfileHeaderHelper.bindContents(this.mProfileContentManager.getContentList().getPrimaryItems());
        // A true showSnackBar queues the block dialog whatever the exception is. With false, an
        // exception collapses the bar and shows its status, and success queues the tutorial only
        // when footprints are enabled and the tutorial is flagged.
        if (!showSnackBar) {
            if (exception == null) {
                if (this.mProfileContentManager.isFootprintEnabled()) {
                    if (this.mProfileTutorialHelper.isShowTutorial()) {
                        this.queuedHandler.enqueue(() -> MixiProfileActivity.showTutorial(MixiProfileActivity.this), true);
                    }
                }
            } else {
                this.appBarLayout.setExpanded(false);
                this.mStatusViewHelper.showExceptionStatus(exception);
            }
        } else {
            this.queuedHandler.enqueue(() -> MixiProfileActivity.showAccessBlockDialog(MixiProfileActivity.this), true);
        }
    }

    private void refreshProfile() {
        BannerViewUtils.addBannerView(this.coordinatorLayout);
        // The list is cleared and the adapter notified before the loader restarts, so the adapter
        // never keeps positions into the emptied list.
        this.mProfileContentManager.getContentList().clear();
        this.mProfileContentManager.resetLoaded();
        adapter.notifyDataSetChanged();
        this.mProfileContentManager.restartFootprintLoader();
    }

    /**
     * Passes the loaded person to the tutorial helper; it is static and takes the activity, and is
     * called from a queued lambda.
     */
    public static void showTutorial(MixiProfileActivity activity) {
        activity.mProfileTutorialHelper.showTutorial(activity.mProfileContentManager.getPerson());
    }

    // Only status 1 triggers a reload
    public static void refreshContentOf(MixiProfileActivity activity, int status) {
        if (status == 1) {
            activity.refreshProfile();
        }
    }

    private final FeedFeedbackHelper.FeedbackListener feedbackListener = new FeedFeedbackHelper.FeedbackListener() {
        @Override
        public final void onFeedbackUpdated(FeedResourceId resourceId, boolean updateCount) {
            ProfileContentItem item = MixiProfileActivity.this.mProfileContentManager.findFeedItem(resourceId);
            if (item == null) {
                return;
            }
            MixiFeedEntity feedEntity = item.getFeedEntity();
            if (feedEntity == null) {
                return;
            }
            MixiFeedbackCollection feedBackCollection = feedEntity.getObject().getFeedback();
            if (updateCount) {
                feedBackCollection.setCanFeedback(false);
                feedBackCollection.setCount(feedBackCollection.getCount() + 1);
            } else {
                feedBackCollection.setCanFeedback(true);
                feedBackCollection.setCount(feedBackCollection.getCount() - 1);
            }
            MixiProfileActivity.this.adapter.notifyDataSetChanged();
        }
    };
    private final PersistentMyselfDataChangeEvent.PersistentMyselfDataChangeReceiver profileListener = new PersistentMyselfDataChangeEvent.PersistentMyselfDataChangeReceiver() {
        @Override
        public final void onEvent(MixiPersonProfile profile) {
            if (MixiProfileActivity.this.isFinishing()) {
                return;
            }
            if (!MixiProfileActivity.this.mProfileContentManager.isLoaded()) {
                return;
            }
            if (!MixiProfileActivity.this.mProfileContentManager.isFootprintEnabled()) {
                return;
            }
            ProfileContentList contentList = MixiProfileActivity.this.mProfileContentManager.getContentList();
            int index = contentList.indexOf(ProfileRendererType.PERSONAL_ACTION);
            ProfilePersonalInfoItem profilePersonalInfoItem = (ProfilePersonalInfoItem) contentList.getPrimaryItems().get(index);
            profilePersonalInfoItem.setPerson(profile.toMixiPerson());
            // The row gets a new unique id before only that row is rebound.
            profilePersonalInfoItem.regenerateUniqueId();
            MixiProfileActivity.this.adapter.notifyItemChanged(index);
        }
    };
    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Responses are dropped while finishing or before the first load, since they change
            // rows that must already exist.
            if (MixiProfileActivity.this.isFinishing() || !MixiProfileActivity.this.mProfileContentManager.isLoaded()) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "jp.oblato.android.uploader.WallPost.ACTION_RESPONSE":
                    MixiWallEntry entry = intent.getParcelableExtra("wall_entry");
                    // The wall row is rebound only when the manager reports that the entry was
                    // added.
                    if (MixiProfileActivity.this.mProfileContentManager.addWallEntry(entry)) {
                        MixiProfileActivity.this.adapter.notifyItemChanged(MixiProfileActivity.this.mProfileContentManager.getContentList().indexOf(ProfileRendererType.WALL));
                    }
                    break;
                case "jp.oblato.android.uploader.IntroductionPost.ACTION_RESPONSE":
                    // A successful introduction post reloads the whole profile through
                    // refreshProfile.
                    if (intent.getBooleanExtra("result", false)) {
                        MixiProfileActivity.this.refreshProfile();
                    }
                    break;
            }
        }
    };
}
