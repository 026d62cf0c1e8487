/*
 * Shows one community board thread as a paged comment list and reacts to the user's actions on it.
 * onCreate reads the community and board ids from the intent, initializes the injected
 * ViewBbsManager and the bookmark, feedback, delete and mute helpers with the saved state, and
 * builds the RecyclerView. The manager then reports back through the Callback methods here, which
 * hide the status view, bind fragments or show errors. Helper callbacks report their results as
 * Snackbars or Toasts, and local broadcast receivers reload comments when the user joins the
 * community or posts to this board. onSaveInstanceState writes the state that the init calls in
 * onCreate read back.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.bbs.BbsBookmarkHelper;
import app.userevent.LocalBroadcasts;

import com.google.android.material.snackbar.Snackbar;

import userevent.BbsCommentPostEvent;
import userevent.CommunityJoinEvent;
import mainthread.queue.QueuedMainHandler;

import javax.inject.Inject;

import jp.oblato.android.app.community.JoinCommunityFooterFragment;
import jp.oblato.android.app.community.fragments.CommunityBbsFragment;
import jp.oblato.android.app.community.util.CommunityErrorHandler;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

import app.community2.ReadCountDao;
import resource.DefaultResourceKey;
import app.compare.ObjectUtils;
import community.ui.CommunityDetailViewModel;
import jp.oblato.android.R;

public class ViewBbsActivity extends ActionMenuActivity implements ViewBbsManager.Callback, JoinCommunityFooterFragment.JoinCommunityFooterListener, BbsPostLoaderHelper.PostResultCallback, BbsCommentFeedbackHelper.FeedbackCallback, BbsCommentDeleteHelper.DeleteCallback, BbsMemberMuteHelper.MuteCallback, ApiProvider {
    public static final int DEFAULT_ID = 0;

    @Inject private ViewBbsManager mManager;
    @Inject private QueuedMainHandler mHandler;
    @Inject private OptionsMenuHelper mMenuHelper;
    @Inject private BbsBookmarkHelper mBbsBookmarkHelper;
    @Inject private BbsPostLoaderHelper mBbsFeedbackHelper;
    @Inject private ToolbarHelper mToolBarHelper;
    @Inject private CommonStatusViewHelper mStatusViewHelper;
    @Inject private AnalyticsTracker mAnalysisHelper;
    @Inject private FloatingButtonScrollListener mBottomButtonHelper;
    @Inject private BbsHeaderScrollListener mToolbarAnimationHelper;
    @Inject private BbsFragmentController mFragmentHelper;
    @Inject private ReadCountDao mReadCountManager;
    @Inject private BbsCommentFeedbackHelper mCommentFeedbackHelper;
    @Inject private BbsCommentDeleteHelper mCommentDeleteHelper;
    @Inject private BbsMemberMuteHelper mMemberMuteHelper;

    /**
     * Ids from the launching intent; onCreate finishes when either is missing, so code after that
     * check sees both set.
     */
    private String communityId;
    private String bbsId;
    private CommunityBbsFragment communityMenuFragment;
    private BbsCommentAdapter adapter;
    /**
     * Both come from intent extras and are only used to derive the starting read count passed to
     * the manager in onCreate.
     */
    private boolean focusTop;
    private int focusCommentNumber;
    private CommunityDetailViewModel viewModel;
    private LinearLayoutManager layoutManager;
    /**
     * Set in onStop and never cleared in this class, so onFirstLoad logs timing only while the
     * activity has not yet been stopped.
     */
    private boolean stopped;
    private FrameLayout contentLayout;

    /**
     * Reloads comments when a join event arrives for this activity's community; events for any
     * other community id return early.
     */
    private final CommunityJoinEvent.CommunityJoinReceiver communityEventListener = new CommunityJoinEvent.CommunityJoinReceiver() {
        @Override
        public void onEvent(Context context, String communityId) {
            if (!ObjectUtils.equalsNullSafe(ViewBbsActivity.this.communityId, communityId)) {
                return;
            }
            mManager.loadComments(4, true);
        }
    };
    /**
     * Reloads after a comment post only when both the community id and the board id match this
     * screen.
     */
    private final BbsCommentPostEvent.BbsCommentPostReceiver bbsEventListener = new BbsCommentPostEvent.BbsCommentPostReceiver() {
        @Override
        public void onEvent(String communityId, String bbsId) {
            if (!ObjectUtils.equalsNullSafe(ViewBbsActivity.this.communityId, communityId) ||
                    !ObjectUtils.equalsNullSafe(ViewBbsActivity.this.bbsId, bbsId)) {
                return;
            }
            mManager.loadComments(3, false);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no ids to show, so the user gets a generic error toast and
        // the screen closes.
        if (intent == null) {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        communityId = intent.getStringExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_COMMUNITY_ID");
        bbsId = intent.getStringExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_BBS_ID");
        focusTop = intent.getBooleanExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_FOCUS_TOP", false);
        focusCommentNumber = intent.getIntExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_FOCUS_COMMENT_NUMBER", 0);

        // Missing ids close the screen silently, before any helper is initialized or any receiver
        // registered.
        if (communityId == null || bbsId == null) {
            finish();
            return;
        }
        // The ViewModel is created before mManager.initialize, which takes it, and is later passed
        // to saveState.
        viewModel = new ViewModelProvider(this).get(CommunityDetailViewModel.class);
        setContentView(R.layout.community_view_bbs_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setElevation(0f);
        mToolBarHelper.setupToolbar(toolbar, true, false);
        mMenuHelper.hideRefreshAsAction();
        mMenuHelper.setShareEnabled(true);
        mMenuHelper.setShareAsAction(true);
        mMenuHelper.addCustomMenu(R.menu.bbs_view_menu);
        // Back first lets the community menu fragment close a secondary view; only when none was
        // shown, or the fragment does not exist yet, does the activity finish.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (communityMenuFragment == null || !communityMenuFragment.hideSecondaryViewIfShown()) {
                    finish();
                }
            }
        });
        // Starting read position: -1 when focusTop is set; otherwise focusCommentNumber minus one,
        // e.g. 5 gives 4; with no focus number, the stored read count for this board clamped to at
        // least -1, so -3 becomes -1 and 7 stays 7.
        int readCount = focusTop ? -1 : focusCommentNumber > 0 ? focusCommentNumber - 1 :
                Math.max(mReadCountManager.getReadCount(bbsId), -1);
        mManager.initialize(communityId, bbsId, true, readCount, savedInstanceState, viewModel, LoaderManager.getInstance(this), this);
        mBbsBookmarkHelper.initialize(LoaderManager.getInstance(this), savedInstanceState, communityId, bbsId);
        contentLayout = findViewById(R.id.content);
        // Result codes from the status view are routed to handleResultCode.
        mStatusViewHelper.attachToGroup(savedInstanceState, contentLayout, resultCode -> handleResultCode(this, resultCode));
        mBbsFeedbackHelper.init(this, LoaderManager.getInstance(this), communityId, bbsId);
        // Each helper receives the saved state, so working loader ids written in
        // onSaveInstanceState are available again after recreation.
        mCommentFeedbackHelper.init(savedInstanceState, this,
                LoaderManager.getInstance(this), communityId, bbsId);
        mCommentDeleteHelper.init(savedInstanceState, this,
                LoaderManager.getInstance(this), communityId, bbsId);
        mMemberMuteHelper.init(savedInstanceState, this, LoaderManager.getInstance(this));
        // Adds the menu fragment now only if restored state already holds both infos; otherwise
        // the lookup callback retries through showCommunityMenuAndRefresh.
        showCommunityMenu();
        mFragmentHelper.updateFragments(false);
        Resources res = getResources();
        int headerHeight = res.getDimensionPixelSize(R.dimen.community_header_toolbar_height);
        int tabHeight = res.getDimensionPixelSize(R.dimen.community_menu_bar_height);
        // Top padding is the header toolbar height plus the menu bar height, e.g. 56px and 48px
        // give 104px, so the first comment starts below both bars.
        int paddingTop = headerHeight + tabHeight;
        RecyclerView recyclerList = findViewById(R.id.list);
        recyclerList.setPadding(0, paddingTop, 0, 0);
        // The adapter wraps the manager's comment list, and the manager keeps references to both
        // the adapter and the layout manager set up below.
        adapter = new BbsCommentAdapter(this, mManager.getComments());
        recyclerList.setAdapter(adapter);
        mManager.setAdapter(adapter);
        recyclerList.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        mManager.setLayoutManager(layoutManager);
        mBottomButtonHelper.attachTo(findViewById(R.id.bottom_tools), recyclerList, layoutManager);
        // Tapping the header jumps to the end of the list through scrollToLast.
        findViewById(R.id.header_top).setOnClickListener(v -> scrollToLast(this));
        mToolbarAnimationHelper.attachTo(recyclerList, toolbar, findViewById(R.id.header_filler));
        recyclerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // reaching the "more" row loads the next page
                if (mManager.isHasNextPage() && layoutManager.getItemViewType(view) == R.id.widget_community_bbs_comment_more_button) {
                    mManager.loadComments(1, false);
                }
            }
        });
        // Loads when nothing was loaded yet or when a load was in progress at recreation; a
        // restored, finished state skips the request. The banner is added only while no BbsInfo
        // exists, and each load callback removes it.
        if (!mManager.isInitialLoaded() || mManager.isLoading()) {
            if (mManager.getBbsInfo() == null) {
                BannerViewUtils.addBannerView(contentLayout);
            }
            mManager.loadComments(0, false);
        }
        // Receivers registered here are unregistered in onDestroy.
        CommunityJoinEvent.register(this, communityEventListener);
        BbsCommentPostEvent.register(this, bbsEventListener);

        // A board feedback load that was running is restarted, while working loaders of the
        // comment feedback, delete and mute helpers are cancelled.
        if (mBbsFeedbackHelper.isLoading()) {
            mBbsFeedbackHelper.startLoad(false);
        }
        mCommentFeedbackHelper.cancelWorkingLoaders();
        mCommentDeleteHelper.cancelWorkingLoaders();
        mMemberMuteHelper.cancelWorkingLoaders();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers added in onCreate and drops tasks still queued on mHandler,
        // such as the deferred menu refresh enqueued by onLookupLoaded.
        LocalBroadcasts.unregister(this, bbsEventListener);
        LocalBroadcasts.unregister(this, communityEventListener);
        mManager.unregisterListeners();
        if (adapter != null) {
            adapter.attachRenderers();
        }
        mHandler.clearPending();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adapter.detachRenderers();
        // The handler is paused here and resumed in onResumeFragments, bracketing when its queued
        // tasks can run.
        mHandler.pause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The bookmark helper sets up its menu items before the base class runs; returning true
        // keeps the menu shown.
        mBbsBookmarkHelper.setupMenu(menu);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.releaseRenderers();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Resuming the queue only after fragments resume means queued fragment work, like the
        // transaction in showCommunityMenu, runs once fragment state can be changed.
        mHandler.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each helper writes its own keys; the matching initialize and init calls in onCreate read
        // them back.
        mManager.saveState(outState, viewModel);
        mBbsBookmarkHelper.saveInstanceState(outState);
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

    private void showCommunityMenu() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lets a fragment restored by the FragmentManager be reused instead of added
        // twice. A new one is created only when both infos are loaded; otherwise the field stays
        // null until a later call.
        communityMenuFragment = (CommunityBbsFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_COMMUNITY_MENU");
        if (communityMenuFragment == null) {
            if (mManager.getBbsInfo() != null && mManager.getCommunityInfo() != null) {
                BbsInfo bbsInfo = mManager.getBbsInfo();
                CommunityInfo communityInfo = mManager.getCommunityInfo();

                Bundle args = new Bundle();
                args.putParcelable("bbsInfo", bbsInfo);
                args.putParcelable("communityInfo", communityInfo);

                communityMenuFragment = new CommunityBbsFragment();
                communityMenuFragment.setArguments(args);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container_fragment_community_sub_menu, communityMenuFragment, "FRAGMENT_TAG_COMMUNITY_MENU");
                transaction.commit();
            }
        }
    }

    /**
     * With an empty list, the full community error handling for the topic is used; once comments
     * are shown, only the status view error appears and the list stays visible.
     */
    private void showError(Exception cause) {
        if (adapter.getItemCount() == 0) {
            CommunityErrorHandler.handleError(this, mStatusViewHelper, cause, getString(R.string.community_topic));
        } else {
            mStatusViewHelper.showError(cause, null);
        }
    }

    @Override
    public void onLookupLoaded(BatchResult result) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(contentLayout);

        if (result.getError() == null) {
            mBbsBookmarkHelper.setBbsInfo(mManager.getBbsInfo());
            if (mFragmentHelper.getJoinCommunityFragment() != null) {
                mFragmentHelper.getJoinCommunityFragment().bindCommunity(mManager.getCommunityInfo());
            }
            if (mFragmentHelper.getPostCommentFragment() != null) {
                mFragmentHelper.getPostCommentFragment().bindBbsInfo(mManager.getBbsInfo(), mManager.getCommunityInfo());
            }
            mHandler.enqueue(() -> showCommunityMenuAndRefresh(this), true);
        } else {
            showError(result.getError());
        }
    }

    @Override
    public void onCommentsLoaded(BatchResult result) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(contentLayout);

        if (result.getError() != null) {
            showError(result.getError());
        }
    }

    @Override
    public void onFirstLoad() {
        if (!stopped) {
            mAnalysisHelper.logTimedEvent("BbsActivity", "time_load_complete", mAnalysisHelper.getElapsedMillis(), true);
        }
    }

    @Override
    public void onLoadFailed(Exception cause) {
        mStatusViewHelper.hide();
        BannerViewUtils.removeBannerView(contentLayout);

        showError(cause);
    }

    @Override
    public void onApprovalResult() {
        Snackbar.make(findViewById(R.id.google_recycler), R.string.join_community_request_sent, Snackbar.LENGTH_LONG).show();
        // Reloads with the same arguments as the community join receiver.
        mManager.loadComments(4, true);
    }

    @Override
    public void onMembershipJoined() {
        Snackbar.make(findViewById(R.id.google_recycler), R.string.joined_community, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onLoadResult(boolean added, boolean success) {
        // Chooses among four messages: added picks the create or delete text, and success picks
        // the success or failure variant.
        if (success) {
            Snackbar.make(findViewById(R.id.google_recycler), added ?
                    R.string.community_create_feedback_success : R.string.community_delete_feedback_success, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.google_recycler), added ?
                    R.string.community_create_feedback_failed : R.string.community_delete_feedback_failed, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFeedbackFinished(BbsComment comment, boolean added, boolean alreadyExisted) {
        // A missing comment or alreadyExisted false is reported as failure. On success the
        // Snackbar offers cancel, which calls setCommentFeedback to request the opposite state;
        // e.g. added true sends a request with false.
        if (!alreadyExisted || comment == null) {
            Snackbar.make(findViewById(R.id.google_recycler), added ?
                    R.string.community_create_feedback_failed : R.string.community_delete_feedback_failed, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.google_recycler), added ?
                    R.string.community_create_feedback_success : R.string.community_delete_feedback_success, Snackbar.LENGTH_LONG)
                    .setAction(R.string.common_button_label_cancel, v -> setCommentFeedback(this, comment, added))
                    .show();
        }
    }

    /**
     * Static so the Snackbar action lambda can call it with the activity; it inverts added before
     * requesting.
     */
    public static void setCommentFeedback(ViewBbsActivity activity, BbsComment comment, boolean added) {
        activity.mCommentFeedbackHelper.requestFeedback(comment, !added);
    }

    @Override
    public void onCommentDeleted(BbsComment comment, boolean alreadyExisted) {
        if (!alreadyExisted || comment == null) {
            Snackbar.make(findViewById(R.id.google_recycler), R.string.community_comment_delete_failed, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.google_recycler), R.string.community_comment_delete_success, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMuteFinished(String memberKey, boolean mute, boolean success) {
        // Success needs both the flag and a member key; only then is the manager told to update
        // the sender's muted state, while mute picks the message text.
        if (success && memberKey != null) {
            Toast.makeText(this, mute ? R.string.community_member_mute_create_success :
                    R.string.community_member_mute_delete_success, Toast.LENGTH_SHORT).show();
            mManager.updateSenderMuted(memberKey, mute);
        } else {
            Toast.makeText(this, mute ? R.string.community_member_mute_create_failed :
                    R.string.community_member_mute_delete_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuShare2() {
        // failsafe
        if (mManager.getBbsInfo() == null) return true;
        // Builds a share link from the community id, the board id and a share source parameter,
        // then sends it with the board title as plain text through a chooser.
        Uri shareUri = Uri.parse("https://sns.example/view_bbs.pl").buildUpon()
                .appendQueryParameter("comm_id", mManager.getBbsInfo().getCommunityId())
                .appendQueryParameter("id", mManager.getBbsInfo().getBbsId())
                .appendQueryParameter("from", "share")
                .build();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String title = mManager.getBbsInfo().getBbsTitle();
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.community_bbs_share, title, shareUri.toString()));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.common_action_title_intent_chooser)));
        return true;
    }

    @Override
    public boolean onMenuNotificationSettings2() {
        // Returning false leaves this menu action unhandled here.
        return false;
    }

    @Override
    public boolean onMenuRefresh2() {
        // Refresh uses the same reload call as scrollToLast uses when more pages remain.
        mManager.loadComments(3, true);
        return true;
    }

    @Override
    public ResourceKey getApi() {
        // The key is built from the community and board ids read in onCreate.
        return new DefaultResourceKey(ResourceType.COMMUNITY, communityId, bbsId);
    }

    /**
     * Does nothing on an empty list. With more pages, it requests a load and scrolls to the last
     * adapter position. Otherwise the target skips the header rows: 20 items with 1 header gives
     * position 18.
     */
    public static void scrollToLast(ViewBbsActivity activity) {
        if (activity.layoutManager.getItemCount() != 0) {
            if (activity.mManager.isHasNextPage()) {
                activity.mManager.loadComments(3, true);
                activity.layoutManager.scrollToPosition(activity.layoutManager.getItemCount() - 1);
            } else {
                activity.layoutManager.scrollToPosition(activity.layoutManager.getItemCount() - 1 - activity.adapter.getHeaderCount());
            }
        }
    }

    /**
     * Runs from mHandler after a lookup, so the menu fragment is added and the other fragments are
     * refreshed together.
     */
    public static void showCommunityMenuAndRefresh(ViewBbsActivity activity) {
        activity.showCommunityMenu();
        activity.mFragmentHelper.updateFragments(false);
    }

    /**
     * Code 1 adds the banner and repeats onCreate's first load call; 1001 closes the screen; 1002
     * opens the community screen for this community and then closes. Any other code is ignored.
     */
    public static void handleResultCode(ViewBbsActivity activity, int code) {
        if (code == 1) {
            BannerViewUtils.addBannerView(activity.contentLayout);
            activity.mManager.loadComments(0, false);
        } else if (code == 1001) {
            activity.finish();
        } else if (code == 1002) {
            activity.startActivity(ViewCommunityActivity.createIntent(activity, activity.communityId, activity.toString()));
            activity.finish();
        }
    }
}
