/*
 * Shows one community bulletin-board topic. onCreate takes the community and topic ids from the
 * extras set by createIntent, or from a deep link's query. It sends users who are not logged in,
 * and links without a community id, to a web view activity; otherwise it attaches the topic view
 * and comment form fragments. ViewBbsInfoManager reports loaded info through onBbsInfoLoaded,
 * which adds the community menu fragment through a FragmentTransactionHandler that onPause marks
 * paused and onResumeFragments resumes. The bookmark helper is wired in onCreate, bound to menu
 * items in onPrepareOptionsMenu, has its favorited flag carried across instance state, and is
 * unhooked in onDestroy.
 */
package jp.oblato.android.app.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.community.bbs.BbsHeaderScrollListener;
import jp.oblato.android.app.community.bbs.ViewBbsHeaderHelper;
import jp.oblato.android.app.community.bbs.ViewBbsInfoManager;
import jp.oblato.android.app.community.bbs.ViewBbsFragment;
import jp.oblato.android.app.community.fragments.CommunityBbsFragment;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.community.ui.BbsBookmarkHelper;
import jp.oblato.android.app.community.ui.BookmarkOffClickListener;
import jp.oblato.android.app.community.ui.BookmarkOnClickListener;
import jp.oblato.android.app.community.util.ErrorViewUtil;
import jp.oblato.android.common.BaseActivity2;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.handler.FragmentTransactionHandler;
import jp.oblato.android.common.helper.MenuHelper2;
import jp.oblato.android.common.helper.StatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.api.client.community.bbs.ApiErrorType;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

@DeepLink("http://community.example/view_bbs.pl")
public class BbsActivity extends BaseActivity2
        implements
            ViewBbsInfoManager.BbsInfoCallback {

    /**
     * Filled from intent extras, or else from the "comm_id" and "id" query parameters of the deep
     * link; onCreate only continues when both are non-null.
     */
    private String communityId;
    private String bbsId;
    /**
     * Default to false and 0 when the extras are absent, which is always the case for deep links.
     */
    private boolean focusTop;
    private int focusCommentNumber;
    /**
     * While paused, holds back fragment transactions posted by onBbsInfoLoaded; onDestroy drops
     * any still pending.
     */
    private FragmentTransactionHandler fragmentTransactionHandler = new FragmentTransactionHandler();

    @Inject
    private ViewBbsInfoManager mInfoManager;
    @Inject
    private ViewBbsHeaderHelper mHeaderHelper;
    @Inject
    private StatusViewHelper mStatusViewHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private AnalysisHelper mAnalysisHelper;
    @Inject
    private MenuHelper2 mMenuHelper;
    @Inject
    private BbsBookmarkHelper mBbsBookmarkHelper;
    @Inject
    private BbsHeaderScrollListener mToolbarAnimationHelper;

    /**
     * All three fragments are first looked up by tag, so a recreated activity reuses the ones the
     * fragment manager restored instead of adding duplicates.
     */
    private ViewBbsFragment viewBbsFragment;
    public PostBbsCommentFragment2 commentFormFragment;
    CommunityBbsFragment communityMenuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends false on any path that cannot name both ids, and the activity then finishes without
        // inflating a layout.
        boolean isValidArguments;
        try {
            final Intent intent = getIntent();
            if (intent == null) {
                isValidArguments = false;
                Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            } else {
                communityId = intent.getStringExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_COMMUNITY_ID");
                bbsId = intent.getStringExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_BBS_ID");
                focusTop = intent.getBooleanExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_FOCUS_TOP", false);
                focusCommentNumber = intent.getIntExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_FOCUS_COMMENT_NUMBER", 0);
                isValidArguments = true;
                // Extras are incomplete, so the deep-link path reads both ids again from the URI
                // query, overwriting any single id that came from an extra.
                if (communityId == null || bbsId == null) {
                    Uri uri = intent.getData();
                    if (uri == null) {
                        isValidArguments = false;
                        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        if (Fabric.isInitialized()) {
                            Crashlytics.logException(new LogException("BbsActivity: Deep Link Uri is NULL"));
                        }
                    } else {
                        communityId = uri.getQueryParameter("comm_id");
                        bbsId = uri.getQueryParameter("id");
                        // Open the link in the web view when not logged in or the community id is missing
                        if (!((MixiSession) getApplicationContext()).isLoggedIn() || (communityId == null && bbsId != null)) {
                            final Intent mixiDeepLinkWebViewActivityIntent =
                                    new Intent(this, MixiDeepLinkWebViewActivity.class);
                            // The same URI is forwarded unchanged, so the web view opens the page
                            // the link pointed to.
                            mixiDeepLinkWebViewActivityIntent.setData(uri);
                            mixiDeepLinkWebViewActivityIntent.setAction("android.intent.action.VIEW");
                            mixiDeepLinkWebViewActivityIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mixiDeepLinkWebViewActivityIntent);
                            // Marked invalid so this activity finishes and only the web view
                            // remains.
                            isValidArguments = false;
                        }
                    }
                }
                // Covers a logged-in user whose link lacks the "id" parameter, e.g. both
                // parameters absent, which does not trigger the web view above.
                if (communityId == null || bbsId == null) {
                    isValidArguments = false;
                }
            }
        } catch (NullPointerException e) {
            // Any NullPointerException while reading the intent finishes the activity. It is
            // logged only when Fabric.isInitialized() returns true.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
            finish();
            return;
        }

        if (!isValidArguments) {
            Log.e("BbsActivity", "invalid arguments or invalid layout");
            finish();
            return;
        }

        setContentView(R.layout.activity_bbs);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // Search stays off while share and refresh are on; their handlers are onShareSelected and
        // onRefreshSelected below.
        mMenuHelper.searchEnabled = false;
        mMenuHelper.shareEnabled = true;
        mMenuHelper.refreshEnabled = true;
        mMenuHelper.setMenuResource(R.menu.community_bbs_bookmark_menu);

        toolbar.bringToFront();
        // The community menu brings the header back (show) when it opens
        mToolbarAnimationHelper.attachTo(findViewById(R.id.community_header));

        // Registered here and removed in onDestroy, so the manager does not keep calling a
        // destroyed activity.
        mInfoManager.addCallback(this);
        // The helper is configured by direct field assignment. The guide view lookup casts the
        // helper's mContext to an Activity, so it needs setContentView to have already run.
        mBbsBookmarkHelper.mLoaderManager = getSupportLoaderManager();
        mBbsBookmarkHelper.mCommunityId = communityId;
        mBbsBookmarkHelper.mBbsId = bbsId;
        mBbsBookmarkHelper.mInfoManager.addCallback(mBbsBookmarkHelper);
        mBbsBookmarkHelper.mGuideView =
                ((Activity) mBbsBookmarkHelper.mContext).findViewById(R.id.community_view_bbs_guide);

        // Restored only when onSaveInstanceState wrote the key, which it does only for a non-null
        // mFavorited; otherwise the helper's value is left untouched.
        if (savedInstanceState != null) {
            if (savedInstanceState
                    .containsKey("jp.oblato.android.app.community.ui.BbsBookmarkHelper.SAVE_INSTANCE_IS_FAVORITED")) {
                mBbsBookmarkHelper.mFavorited =
                        savedInstanceState
                                .getBoolean("jp.oblato.android.app.community.ui.BbsBookmarkHelper.SAVE_INSTANCE_IS_FAVORITED");
            }
        }

        viewBbsFragment = (ViewBbsFragment) getSupportFragmentManager().findFragmentByTag("fragmentTagViewBbs");
        if (viewBbsFragment == null) {
            // The third argument is true only when neither the top nor a comment was requested:
            // focusTop=false with focusCommentNumber=0 gives true, while focusCommentNumber=12
            // gives false.
            viewBbsFragment = ViewBbsFragment.newInstance(communityId, bbsId, !focusTop && focusCommentNumber <= 0, focusCommentNumber);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_view_bbs, viewBbsFragment, "fragmentTagViewBbs").commit();
        }

        commentFormFragment = (PostBbsCommentFragment2) getSupportFragmentManager().findFragmentByTag("fragmentTagPostComment");
        if (commentFormFragment == null) {
            // Created with only the two ids; the topic and community info reach it later through
            // bindBbsInfo in onBbsInfoLoaded.
            commentFormFragment = PostBbsCommentFragment2.newInstance(communityId, bbsId, null, null, null, false, false);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_comment_form, commentFormFragment, "fragmentTagPostComment").commit();
        }
        // Only recovered here after recreation; when absent it is created once the info has
        // loaded.
        communityMenuFragment = (CommunityBbsFragment) getSupportFragmentManager().findFragmentByTag("fragmentCommunityMenu");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 with a returned BbsInfo replaces the manager's cached info and redraws
        // the header; resultCode is not checked.
        if (requestCode == 1 && data != null) {
            BbsInfo bbsInfo = data.getParcelableExtra("jp.oblato.android.app.community.BbsDetailActivity.EXTRA_RESULT_UPDATED_BBS_INFO");
            if (bbsInfo != null) {
                mInfoManager.bbsInfo = bbsInfo;
                mHeaderHelper.updateHeader(bbsInfo, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The extra keys must match the ones onCreate reads; a missing id sends onCreate down the
     * deep-link path.
     */
    public static Intent createIntent(final Context context, final String communityId,
                                      final String bbsId, final boolean focusTop, final int focusCommentNumber) {
        final Intent intent = new Intent(context, BbsActivity.class);
        intent.putExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_COMMUNITY_ID", communityId);
        intent.putExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_BBS_ID", bbsId);
        intent.putExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_FOCUS_TOP", focusTop);
        intent.putExtra("jp.oblato.android.app.community.BbsActivity.EXTRA_FOCUS_COMMENT_NUMBER", focusCommentNumber);
        return intent;
    }

    @Override
    public final void onBbsInfoLoaded(ApiResult<ApiErrorType> result, final BbsInfo bbsInfo,
                        final CommunityInfo communityInfo, boolean cancelled) {
        // Nothing happens until both objects are present; result and cancelled are not inspected.
        if (bbsInfo == null || communityInfo == null) {
            return;
        }

        fragmentTransactionHandler.runOrQueue(new Runnable() {
            @Override
            public void run() {
                // The null check inside the runnable means repeated loads add the menu fragment
                // only once, even if several runnables were queued while paused.
                if (communityMenuFragment == null) {
                    communityMenuFragment = CommunityBbsFragment.newInstance(bbsInfo, communityInfo);
                    getSupportFragmentManager().beginTransaction().add(R.id.community_menu, communityMenuFragment, "fragmentCommunityMenu").commit();
                }
            }
        }, true);

        // Bound immediately rather than queued, so the form gets the info even while the menu
        // fragment is still waiting.
        commentFormFragment.bindBbsInfo(bbsInfo, communityInfo);
    }

    /**
     * Fills the Status view with the error and a back action that uses BackActionListener on this
     * activity.
     */
    public final void showError(final Exception e) {
        ErrorViewUtil.showErrorView(findViewById(R.id.Status), e,
                getString(R.string.community_topic), getString(R.string.error_next_action_back),
                new BackActionListener(this));
    }

    @Override
    public final boolean onRefreshSelected() {
        // The fragment's comment manager may not exist yet; the item is consumed either way.
        if (viewBbsFragment.mCommentManager != null) {
            viewBbsFragment.mCommentManager.refresh(true);
        }
        return true;
    }

    @Override
    public final boolean onShareSelected() {
        // Before the info has loaded, share does nothing but still reports the item as handled.
        if (mInfoManager.bbsInfo != null) {
            mAnalysisHelper.trackEvent("BbsActivity", "share", true);

            // The link is rebuilt from the loaded ids rather than the launch intent, with
            // "from=share" appended, so it also works for activities started through createIntent.
            final Uri cv = Uri.parse("http://community.example/view_bbs.pl").buildUpon()
                    .appendQueryParameter("comm_id", mInfoManager.bbsInfo.getCommunityId())
                    .appendQueryParameter("id", mInfoManager.bbsInfo.getBbsId())
                    .appendQueryParameter("from", "share").build();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.community_bbs_share, mInfoManager.bbsInfo.getBbsTitle(), cv.toString()));
            startActivity(shareIntent);
        }
        return true;
    }

    @Override
    public final boolean onSearchSelected() {
        // Returning false leaves search unhandled, matching searchEnabled being off.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up navigation restarts the declared parent with CLEAR_TOP and finishes this
            // activity; without a declared parent the default handling runs.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                handled = true;
            } else {
                handled = super.onOptionsItemSelected(item);
            }
            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu items exist only once the menu is prepared, so the helper's item references and
        // click listeners are refreshed on every prepare, then updateMenuItems applies the
        // helper's state to them.
        if (mBbsBookmarkHelper != null) {
            mBbsBookmarkHelper.mBookmarkOnItem = menu.findItem(R.id.MenuItemBookmarkOn);
            mBbsBookmarkHelper.mBookmarkOffItem = menu.findItem(R.id.MenuItemBookmarkOff);
            mBbsBookmarkHelper.mBookmarkOnItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mBbsBookmarkHelper.mBookmarkOffItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mBbsBookmarkHelper.mBookmarkOnItem.setOnMenuItemClickListener(new BookmarkOnClickListener(mBbsBookmarkHelper));
            mBbsBookmarkHelper.mBookmarkOffItem.setOnMenuItemClickListener(new BookmarkOffClickListener(mBbsBookmarkHelper));
            mBbsBookmarkHelper.updateMenuItems();
            // initLoader runs only when a bookmark loader already exists, e.g. after recreation,
            // reattaching the helper as its callbacks without starting a new load.
            if (mBbsBookmarkHelper.mLoaderManager.getLoader(R.id.loader_id_async_bbs_bookmark) != null) {
                mBbsBookmarkHelper.mLoaderManager.initLoader(R.id.loader_id_async_bbs_bookmark, null, mBbsBookmarkHelper);
            }
        }

        mMenuHelper.prepareMenu(menu);
        return true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs after the fragments have resumed, so transactions queued while paused are committed
        // at a point where the state is no longer saved.
        fragmentTransactionHandler.resume();
    }

    @Override
    protected void onPause() {
        // Marked paused before super.onPause so no transaction is committed once pausing has
        // begun.
        fragmentTransactionHandler.paused = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the community menu's secondary view; only when none was shown does the
        // default back behaviour run.
        if (communityMenuFragment == null || !communityMenuFragment.hideSecondaryViewIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null mFavorited is not written, so the restore in onCreate keeps whatever value the
        // helper starts with.
        if (mBbsBookmarkHelper.mFavorited != null) {
            outState.putBoolean("jp.oblato.android.app.community.ui.BbsBookmarkHelper.SAVE_INSTANCE_IS_FAVORITED",
                    mBbsBookmarkHelper.mFavorited);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending transactions are dropped first so no queued runnable adds a fragment to an
        // activity being destroyed.
        fragmentTransactionHandler.clearPending();
        mInfoManager.removeCallback(this);

        if (mBbsBookmarkHelper != null) {
            mBbsBookmarkHelper.mInfoManager.removeCallback(mBbsBookmarkHelper);
        }
        super.onDestroy();
    }

}
