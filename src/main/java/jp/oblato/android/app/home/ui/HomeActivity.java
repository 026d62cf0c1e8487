/*
 * Home screen. A logged-out session is sent to the logged-off top, and this activity finishes at
 * once. Otherwise onCreate builds the toolbar, the drawer toggle, the tab pages and the compose
 * button, and registers a member-delete handler. handleIntent runs on a fresh start and on every
 * new intent: it logs the open, selects the page named by "_pager_target" when in range, and
 * forwards the proxy intent. Back closes an open drawer first, and onDestroy unregisters the
 * handler and cancels the tab controller's dismiss timer.
 */
package jp.oblato.android.app.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import app.event.BundleEventHandler;
import app.hometab.BaseHomeTabFragment;
import app.intent.proxy.ProxyIntentHelper;
import app.userevent.LocalBroadcasts;
import home.dialog.HomeFabClickListener;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.tab.HomeTabController;
import jp.oblato.android.app.home.ui.tab.HomeTabPager;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import jp.oblato.android.push.PushNotifyLogService;
import userevent.MemberDeleteEvent;

/**
 * ホーム画面。タブのページ (HomeTabController)、ドロワー (HomeDrawerMenuFragment)、投稿ボタンを持つ。
 * <p>
 * extras: "_pager_target" (表示するタブの位置), "proxy_intent" / "proxy_uri" (ホームを開いた後に送る PendingIntent / URL)
 */
public class HomeActivity extends BaseActivity {

    /**
     * Holds the page index; a missing extra reads as -1, which selects no page.
     */
    private static final String EXTRA_PAGER_TARGET = "_pager_target";

    @Inject
    private HomeTabController mHomeTabController;
    @Inject
    private ProxyIntentHelper mProxyIntentHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Stays null when onCreate exits early for a logged-out session, which is why onBackPressed
     * checks it.
     */
    private DrawerLayout drawerLayout;

    /**
     * メンバー削除の後、ストリームを読み直す。
     */
    private final BundleEventHandler memberDeleteHandler = new BundleEventHandler() {
        @Override
        public void handleEvent(Context context, String action) {
            // Only the STREAM_ALL page is reloaded. When that page is not a BaseHomeTabFragment,
            // or is null, nothing happens.
            Fragment fragment = getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL);
            if (fragment instanceof BaseHomeTabFragment) {
                ((BaseHomeTabFragment) fragment).reloadContent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the logged-out top is shown; it comes back here after signing in.
        if (!((MixiSession) getApplication()).isLoggedIn()) {
            // finish comes right after startActivity so home does not stay in the back stack
            // empty; the return skips all setup below.
            startActivity(new Intent(this, MixiLogoffTopActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, false, true);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        // Tabs are set up before handleIntent, which reads the pager adapter and returns early if
        // it is null.
        mHomeTabController.initTabs();
        findViewById(R.id.compose_button).setOnClickListener(new HomeFabClickListener());
        // Paired with the unregister call in onDestroy.
        MemberDeleteEvent.register(this, memberDeleteHandler);

        // A recreated activity keeps its page; the extras are for a fresh start only.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this newest one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes the handler and cancels the tab controller's timer before the activity is torn
        // down.
        LocalBroadcasts.unregister(this, memberDeleteHandler);
        mHomeTabController.cancelDismissTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open start drawer takes the back press; only a closed drawer lets back leave the
        // screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Logs the open of a notification that brought home up, selects the page given by _pager_target, then passes
     * proxy_intent / proxy_uri on.
     */
    private void handleIntent(Intent intent) {
        PushNotifyLogService.log(this, PushNotifyLogService.LogMethod.Open, intent);
        if (intent == null || mHomeTabController.getPagerAdapter() == null) {
            return;
        }
        // With 4 pages, a target of 2 selects the third page, while -1 or 4 leaves the current
        // page in place.
        int target = intent.getIntExtra(EXTRA_PAGER_TARGET, -1);
        if (target >= 0 && target < mHomeTabController.getPagerAdapter().getCount()) {
            mHomeTabController.selectPage(target, false);
        }
        // The proxy intent is forwarded whether or not a page was selected.
        mProxyIntentHelper.sendProxyIntent(intent);
    }

    /**
     * The home pager: the page fragment of each tab.
     */
    public HomeTabPager getHomeViewPager() {
        // Can be null; handleIntent treats null as no pager yet.
        return mHomeTabController.getPagerAdapter();
    }
}
