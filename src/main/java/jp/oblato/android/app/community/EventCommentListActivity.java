/*
 * Shows the paged comment list of one event board in a community. onCreate reads the community id,
 * board id and focus options from the intent, then wires the toolbar, helpers, adapter and
 * RecyclerView to the injected ViewBbsManager, which owns the comment list and paging and reports
 * results back through the callback methods here. Load results hide the progress banner and show
 * errors either full-screen or as an overlay. Fragment setup after the board lookup goes through
 * QueuedMainHandler, which is paused in onPause and resumed in onResumeFragments. Local broadcasts
 * about joins, leaves and new posts trigger reloads, and the feedback, delete and mute helpers
 * report back as snackbars or toasts.
 */
package jp.oblato.android.app.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.BbsCommentDeleteHelper;
import jp.oblato.android.app.community.bbs.BbsCommentFeedbackHelper;
import jp.oblato.android.app.community.bbs.BbsFragmentController;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import jp.oblato.android.app.community.bbs.BbsMemberMuteHelper;
import jp.oblato.android.app.community.bbs.BbsPostLoaderHelper;
import jp.oblato.android.app.community.bbs.BbsHeaderScrollListener;
import jp.oblato.android.app.community.bbs.FloatingButtonScrollListener;
import jp.oblato.android.app.community.event.EventCommentAdapter;
import jp.oblato.android.app.community.event.EventMenuFragment;
import jp.oblato.android.app.community.util.CommunityErrorHandler;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.EventInfo;
import mainthread.queue.QueuedMainHandler;
import app.community2.ReadCountDao;
import userevent.BbsCommentPostEvent;
import userevent.CommunityEventJoinEvent;
import userevent.CommunityEventLeaveEvent;
import userevent.CommunityJoinEvent;
import community.ui.CommunityDetailViewModel;

import javax.inject.Inject;

/**
 * Implements the callback interfaces of the board manager, the join footer and the post, feedback,
 * delete and mute helpers, so each asynchronous result arrives at one of the methods below.
 */
public class EventCommentListActivity extends ActionMenuActivity implements ViewBbsManager.Callback,
        JoinCommunityFooterFragment.JoinCommunityFooterListener, BbsPostLoaderHelper.PostResultCallback,
        BbsCommentFeedbackHelper.FeedbackCallback, BbsCommentDeleteHelper.DeleteCallback,
        BbsMemberMuteHelper.MuteCallback {

    /**
     * Supplies the stored read count for the board, used as the start position when no comment
     * number is given.
     */
    @Inject
    private ReadCountDao mReadCountManager;
    /**
     * Holds the comment list, paging and loading state; the adapter is built on its comment list,
     * and it is given the adapter and layout manager.
     */
    @Inject
    private ViewBbsManager mManager;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private BbsMemberMuteHelper mMemberMuteHelper;
    @Inject
    private BbsPostLoaderHelper mBbsFeedbackHelper;
    @Inject
    private BbsCommentFeedbackHelper mCommentFeedbackHelper;
    @Inject
    private BbsFragmentController mFragmentHelper;
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private FloatingButtonScrollListener mBottomButtonHelper;
    @Inject
    private BbsHeaderScrollListener mToolbarAnimationHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private OptionsMenuHelper mMenuHelper;
    /**
     * Runs setupFragments after the lookup loads; paused and resumed with the lifecycle and
     * cleared in onDestroy.
     */
    @Inject
    private QueuedMainHandler mHandler;
    @Inject
    private BbsCommentDeleteHelper mCommentDeleteHelper;

    /**
     * Extra keys are prefixed with the class name so they stay distinct from other extras in the
     * same intent.
     */
    private static final String EXTRA_COMMUNITY_ID = EventCommentListActivity.class.getName() + ".EXTRA_COMMUNITY_ID";
    private static final String EXTRA_BBS_ID = EventCommentListActivity.class.getName() + ".EXTRA_BBS_ID";
    private static final String EXTRA_FOCUS_TOP = EventCommentListActivity.class.getName() + ".EXTRA_FOCUS_TOP";
    private static final String EXTRA_FOCUS_COMMENT_NUMBER = EventCommentListActivity.class.getName() + ".EXTRA_FOCUS_COMMENT_NUMBER";
    private static final String EXTRA_FOCUS_COMMENT_FORM = EventCommentListActivity.class.getName() + ".EXTRA_FOCUS_COMMENT_FORM";

    private String communityId;
    private String bbsId;
    /**
     * True starts the list at the top, and the two values below are then not used for positioning.
     */
    private boolean focusTop;
    /**
     * One-based comment number to show first; 0 means none, and onCreate subtracts one to get a
     * list position.
     */
    private int focusCommentNumber;
    /**
     * Requests focus on the comment form, but only on a fresh start and not after recreation.
     */
    private boolean focusCommentForm;
    private CommunityDetailViewModel viewModel;

    private EventCommentAdapter commentAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FrameLayout progressLayout;
    /**
     * Stays null until the board info is loaded and ensureEventMenu adds or finds the menu
     * fragment.
     */
    private EventMenuFragment eventMenuFragment;

    private final CommunityEventJoinEvent.CommunityEventJoinReceiver communityChangedListener = new CommunityEventJoinEvent.CommunityEventJoinReceiver() {
        @Override
        public void onEvent(String communityId, String userId) {
            // Events for other communities are ignored; the comparison accepts nulls on either
            // side.
            if (!ObjectUtils.equalsNullSafe(EventCommentListActivity.this.communityId, communityId)) {
                return;
            }
            // Reloads with the same arguments as onApprovalResult, so membership changes refresh
            // the list.
            mManager.loadComments(4, true);
        }
    };
    /**
     * Handles the leave event for this community with the same reload as the join receiver.
     */
    private final CommunityEventLeaveEvent.CommunityEventLeaveReceiver memberMuteListener = new CommunityEventLeaveEvent.CommunityEventLeaveReceiver() {
        @Override
        public void onEvent(String communityId, String userId) {
            if (!ObjectUtils.equalsNullSafe(EventCommentListActivity.this.communityId, communityId)) {
                return;
            }
            mManager.loadComments(4, true);
        }
    };
    private final CommunityJoinEvent.CommunityJoinReceiver contextListener = new CommunityJoinEvent.CommunityJoinReceiver() {
        @Override
        public void onEvent(Context context, String communityId) {
            if (!ObjectUtils.equalsNullSafe(EventCommentListActivity.this.communityId, communityId)) {
                return;
            }
            mManager.loadComments(4, true);
        }
    };

    /**
     * A new post is handled only when both the community and the board match this screen.
     */
    private final BbsCommentPostEvent.BbsCommentPostReceiver bbsCommentPostListener = new BbsCommentPostEvent.BbsCommentPostReceiver() {
        @Override
        public void onEvent(String communityId, String bbsId) {
            if (!ObjectUtils.equalsNullSafe(EventCommentListActivity.this.communityId, communityId)
                    || !ObjectUtils.equalsNullSafe(EventCommentListActivity.this.bbsId, bbsId)) {
                return;
            }
            // Uses a different load mode and flag from the membership receivers.
            mManager.loadComments(3, false);
        }
    };
    /**
     * Set in onStop and never reset in this class, so onFirstLoad logs timing only if the first
     * load finishes before the first stop.
     */
    private boolean stopped;

    /**
     * onCreate finishes at once if communityId or bbsId is null; focusComment follows the
     * one-based rule above.
     */
    public static Intent createIntent(Context context, String communityId, String bbsId, boolean focusTop, int focusComment, boolean focusCommentSend) {
        Intent intent = new Intent(context, EventCommentListActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        intent.putExtra(EXTRA_FOCUS_TOP, focusTop);
        intent.putExtra(EXTRA_FOCUS_COMMENT_NUMBER, focusComment);
        intent.putExtra(EXTRA_FOCUS_COMMENT_FORM, focusCommentSend);
        return intent;
    }

    /**
     * Looking up the tag first reuses a menu fragment restored after recreation instead of adding
     * a second one. If none exists and the board info has not loaded yet, it returns with the
     * field still null, and setupFragments calls it again after the lookup. The board info is cast
     * to EventInfo, so the manager must hold event info here.
     */
    private void ensureEventMenu() {
        eventMenuFragment = (EventMenuFragment) getSupportFragmentManager().findFragmentByTag("fragmentEventMenu");
        if (eventMenuFragment == null) {
            if (mManager.getBbsInfo() == null) {
                return;
            }
            final EventInfo eventInfo = (EventInfo) mManager.getBbsInfo();
            final Bundle arguments = new Bundle();
            arguments.putParcelable("eventInfo", eventInfo);
            eventMenuFragment = new EventMenuFragment();
            eventMenuFragment.setArguments(arguments);
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.community_menu_container, eventMenuFragment, "fragmentEventMenu");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // With no intent there are no ids to load, so the user gets a generic error and the screen
        // closes.
        if (intent == null) {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        communityId = intent.getStringExtra(EXTRA_COMMUNITY_ID);
        bbsId = intent.getStringExtra(EXTRA_BBS_ID);
        focusTop = intent.getBooleanExtra(EXTRA_FOCUS_TOP, false);
        focusCommentNumber = intent.getIntExtra(EXTRA_FOCUS_COMMENT_NUMBER, 0);
        focusCommentForm = intent.getBooleanExtra(EXTRA_FOCUS_COMMENT_FORM, false);
        // Missing ids close the screen without a message.
        if (communityId == null || bbsId == null) {
            finish();
            return;
        }
        /*
         * Setup the layout
         */
        setContentView(R.layout.community_event_comment_list_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setElevation(0);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        mMenuHelper.hideRefreshAsAction();
        mMenuHelper.setShareEnabled(false);
        mMenuHelper.setShareAsAction(false);

        // The event menu gets the first chance at the back press, for example to close itself; the
        // activity finishes only when the menu is absent or declines.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (eventMenuFragment == null || !eventMenuFragment.handleBackPressed()) {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);

        // The activity-scoped view model survives configuration changes and is passed to the
        // manager both here and in saveState.
        viewModel = new ViewModelProvider(this).get(CommunityDetailViewModel.class);

        /*
         * Setup manager
         */
        int deliverLocation = -1;
        // The start position is derived for the manager. focusTop gives -1. Otherwise comment
        // number 5 gives position 4, and number 0 falls back to the stored read count. Any
        // negative result is clamped to -1, so a read count of -3 also gives -1.
        if (!focusTop) {
            deliverLocation = focusCommentNumber > 0 ? focusCommentNumber - 1 : mReadCountManager
                    .getReadCount(bbsId);
            deliverLocation = Math.max(deliverLocation, -1);
        }
        mManager.initialize(communityId, bbsId, false, deliverLocation, savedInstanceState, viewModel,
                LoaderManager.getInstance(this), this);

        progressLayout = (FrameLayout) findViewById(R.id.status_view_container);
        // Retry and navigation actions from the status view are routed to handleResult.
        mStatusViewHelper.attachToGroup(savedInstanceState, progressLayout, action -> handleResult(this, action));
        mBbsFeedbackHelper.init(this, LoaderManager.getInstance(this), communityId, bbsId);
        mCommentFeedbackHelper.init(savedInstanceState, this, LoaderManager.getInstance(this), communityId, bbsId);
        mCommentDeleteHelper.init(savedInstanceState, this, LoaderManager.getInstance(this), communityId, bbsId);
        mMemberMuteHelper.init(savedInstanceState, this, LoaderManager.getInstance(this));

        ensureEventMenu();
        // The product is false after recreation, so a restored screen does not refocus the comment
        // form.
        mFragmentHelper.updateFragments(savedInstanceState == null && focusCommentForm);

        // The adapter wraps the manager's comment list, so changes the manager makes appear once
        // it notifies the adapter it is given below.
        commentAdapter = new EventCommentAdapter(this, mManager.getComments());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        int actionBarSize = getResources().getDimensionPixelSize(R.dimen.community_header_toolbar_height);
        int menuSize = getResources().getDimensionPixelSize(R.dimen.community_menu_bar_height);
        // The top padding equals the toolbar height plus the menu bar height, so the first rows
        // start below both bars.
        recyclerView.setPadding(0, actionBarSize + menuSize, 0, 0);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(commentAdapter);
        mManager.setAdapter(commentAdapter);
        recyclerView.setLayoutManager(layoutManager);
        mManager.setLayoutManager(layoutManager);
        mBottomButtonHelper.attachTo(findViewById(R.id.container_load_latest_comment), recyclerView, layoutManager);
        findViewById(R.id.button_load_latest_comment).setOnClickListener(v -> scrollToLatest(this));
        View toolbarContainer = findViewById(R.id.toolbar_actionbar);
        View menuBar = findViewById(R.id.bbs_toolbar);
        mToolbarAnimationHelper.attachTo(recyclerView, toolbarContainer, menuBar);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Without a next page the footer row triggers no load.
                if (!mManager.isHasNextPage()) return;
                // the "read more" footer came into view: load the next page
                final int viewType = layoutManager.getItemViewType(view);
                if (viewType == R.id.view_type_community_event_comment_list_footer) {
                    mManager.loadComments(1, false);
                }
            }
        });

        /*
         * Load comments
         */
        if (!mManager.isInitialLoaded() || mManager.isLoading()) {
            if (mManager.getBbsInfo() == null) {
                BannerViewUtils.addBannerView(progressLayout);
            }
            mManager.loadComments(0, false);
        }
        /*
         * Setup event handlers
         */
        CommunityEventJoinEvent.register(this, communityChangedListener);
        CommunityEventLeaveEvent.register(this, memberMuteListener);
        CommunityJoinEvent.register(this, contextListener);
        BbsCommentPostEvent.register(this, bbsCommentPostListener);
        // A post load still running before recreation is started again so this instance receives
        // its result.
        if (mBbsFeedbackHelper.isLoading()) {
            mBbsFeedbackHelper.startLoad(false);
        }
        // The other three helpers drop their unfinished loaders instead of resuming them.
        mCommentFeedbackHelper.cancelWorkingLoaders();
        mCommentDeleteHelper.cancelWorkingLoaders();
        mMemberMuteHelper.cancelWorkingLoaders();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcasts.unregister(this, memberMuteListener);
        LocalBroadcasts.unregister(this, communityChangedListener);
        LocalBroadcasts.unregister(this, contextListener);
        LocalBroadcasts.unregister(this, bbsCommentPostListener);
        mManager.unregisterListeners();
        // Dropping queued work keeps setupFragments from running after the activity is destroyed.
        mHandler.clearPending();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Queued work waits from here until onResumeFragments, so fragment transactions run only
        // while fragments are resumed.
        mHandler.pause();
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        mHandler.resume();
    }

    /**
     * On success, binds the loaded community and event info into the join and post fragments when
     * they exist, then queues setupFragments through the handler. On error, showError chooses how
     * to display it.
     */
    @Override
    public void onLookupLoaded(BatchResult results) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(progressLayout);
        if (results.getError() == null) {
            if (mFragmentHelper.getJoinCommunityFragment() != null) {
                mFragmentHelper.getJoinCommunityFragment().bindCommunity(mManager.getCommunityInfo());
            }
            if (mFragmentHelper.getPostCommentFragment() != null) {
                mFragmentHelper.getPostCommentFragment().bindEventInfo(mManager.getCommunityInfo(), (EventInfo) mManager.getBbsInfo());
            }
            mHandler.enqueue(() -> setupFragments(this), true);
        } else {
            showError(results.getError());
        }
    }

    /**
     * Logs elapsed load time only while the activity has not yet stopped.
     */
    @Override
    public void onFirstLoad() {
        if (!stopped) {
            mAnalysisHelper.logTimedEvent("EventCommentListActivity", "time_load_complete", mAnalysisHelper.getElapsedMillis(), true);
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(progressLayout);
        showError(e);
    }

    /**
     * Both the progress view and the banner are cleared whether or not the load failed.
     */
    @Override
    public void onCommentsLoaded(BatchResult results) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(progressLayout);
        if (results.getError() != null) {
            showError(results.getError());
        }
    }

    /**
     * Stores manager, status view and helper loader state so a recreated instance can restore or
     * cancel it in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mManager.saveState(outState, viewModel);
        mStatusViewHelper.saveState(outState);
        mCommentFeedbackHelper.saveWorkingLoaderIds(outState);
        mCommentDeleteHelper.saveWorkingLoaderIds(outState);
        mMemberMuteHelper.saveWorkingLoaderIds(outState);
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onApprovalResult() {
        mManager.loadComments(4, true);
        // Duration 0 is passed directly as the snackbar length.
        Snackbar.make(findViewById(R.id.root), R.string.join_community_request_sent, 0).show();
    }

    @Override
    public void onMembershipJoined() {
        Snackbar.make(findViewById(R.id.root), R.string.joined_community, 0).show();
    }

    /**
     * Returning false leaves notification settings unhandled here.
     */
    @Override
    public boolean onMenuNotificationSettings2() {
        return false;
    }

    @Override
    public boolean onMenuRefresh2() {
        mManager.loadComments(3, true);
        return true;
    }

    /**
     * The flag picks the create or delete message, and success picks between the success and
     * failure strings.
     */
    @Override
    public void onLoadResult(boolean newPreference, boolean succeeded) {
        if (succeeded) {
            Snackbar.make(findViewById(R.id.root), newPreference ? R.string.community_create_feedback_success : R.string.community_delete_feedback_success, 0).show();
        } else {
            Snackbar.make(findViewById(R.id.root), newPreference ? R.string.community_create_feedback_failed : R.string.community_delete_feedback_failed, 0).show();
        }
    }

    /**
     * With an empty list the full error handler takes over the screen. With comments present, only
     * the status overlay shows the error and the list stays visible.
     */
    private void showError(Exception e) {
        if (commentAdapter.getItemCount() == 0) {
            CommunityErrorHandler.handleError(this, mStatusViewHelper, e, getString(R.string.community_event));
        } else {
            mStatusViewHelper.showError(e, null);
        }
    }

    /**
     * Action 1 reloads behind the banner, 1001 finishes, and 1002 opens the community screen
     * before finishing; other values do nothing.
     */
    public static void handleResult(EventCommentListActivity activity, int action) {
        switch (action) {
            case 1:
                BannerViewUtils.addBannerView(activity.progressLayout);
                activity.mManager.loadComments(0, false);
                break;
            case 1001:
                activity.finish();
                break;
            case 1002:
                activity.startActivity(ViewCommunityActivity.createIntent(activity, activity.communityId, activity.toString()));
                activity.finish();
                break;
        }
    }

    /**
     * Runs from the handler queue after the lookup: it adds the menu once board info exists and
     * updates fragments with the form flag, this time without checking for saved state.
     */
    public static void setupFragments(EventCommentListActivity activity) {
        activity.ensureEventMenu();
        activity.mFragmentHelper.updateFragments(activity.focusCommentForm);
    }

    /**
     * Does nothing on an empty list. With more pages it loads (mode 3, flag true) and scrolls to
     * the last row. Otherwise it scrolls to the last row minus the header rows: 20 items with 1
     * header gives position 18.
     */
    public static void scrollToLatest(EventCommentListActivity activity) {
        if (activity.layoutManager.getItemCount() == 0) return;
        if (activity.mManager.isHasNextPage()) {
            activity.mManager.loadComments(3, true);
            activity.layoutManager.scrollToPosition(activity.layoutManager.getItemCount() - 1);
        } else {
            activity.layoutManager.scrollToPosition(activity.layoutManager.getItemCount() - 1 - activity.commentAdapter.getHeaderCount());
        }
    }

    public static void updateCommentFeedback(EventCommentListActivity activity, final BbsComment pushedComment, final boolean newPreference) {
        // Sends the opposite of the preference just applied, which undoes it.
        activity.mCommentFeedbackHelper.requestFeedback(pushedComment, !newPreference);
    }

    /**
     * On success the snackbar's cancel action calls updateCommentFeedback with the same comment
     * and preference, reverting the change. A failure or a null comment shows the failure message
     * instead.
     */
    @Override
    public void onFeedbackFinished(final BbsComment pushedComment, final boolean newPreference, boolean succeeded) {
        if (succeeded && pushedComment != null) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root),
                    newPreference ? R.string.community_create_feedback_success : R.string.community_delete_feedback_success,
                    0);
            snackbar.setAction(R.string.common_button_label_cancel, v -> updateCommentFeedback(this, pushedComment, newPreference));
            snackbar.show();
        } else {
            Snackbar.make(findViewById(R.id.root), newPreference ? R.string.community_create_feedback_failed : R.string.community_delete_feedback_failed, 0).show();
        }
    }

    @Override
    public void onCommentDeleted(BbsComment comment, boolean succeeded) {
        // A null comment is reported as a failure even when succeeded is true.
        if (succeeded && comment != null) {
            Snackbar.make(findViewById(R.id.root), R.string.community_comment_delete_success, 0).show();
        } else {
            Snackbar.make(findViewById(R.id.root), R.string.community_comment_delete_failed, 0).show();
        }
    }

    @Override
    public void onMuteFinished(String targetId, boolean muted, boolean succeeded) {
        // Only a successful mute change with a target id updates the manager's muted state for
        // that sender; otherwise the failure toast is shown and the list is left as it is.
        if (succeeded && targetId != null) {
            Toast.makeText(this, muted ? R.string.community_member_mute_create_success : R.string.community_member_mute_delete_success, Toast.LENGTH_SHORT).show();
            mManager.updateSenderMuted(targetId, muted);
        } else {
            Toast.makeText(this, muted ? R.string.community_member_mute_create_failed : R.string.community_member_mute_delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
