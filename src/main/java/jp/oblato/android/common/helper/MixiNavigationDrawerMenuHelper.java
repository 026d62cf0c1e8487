/*
 * Wires the behaviour of the left navigation drawer's menu. The helper holds injected helpers for
 * moving between activities and for sending analytics, builds an image loader from the application
 * session, and exposes a click listener that is given this helper. Two enums map drawer view ids
 * to a next action and an analytics event name: one for taps on menu items, one for the enter key
 * in the search box. showRecentlyUsedItems fills the recent-items list or shows its empty state,
 * then hides the loading indicator. clearSearchQueries empties each search box listed in the
 * editor enum.
 */
package jp.oblato.android.common.helper;

import android.app.Application;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.SearchFriendMenuActivity;
import jp.oblato.android.app.community.CommunitiesListActivity;
import jp.oblato.android.app.community.SearchCommunityActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.menu.drawer.RecentlyUsedItemsAdapter;
import jp.oblato.android.app.menu.drawer.helper.MenuActivityHelper;
import jp.oblato.android.app.menu.drawer.helper.MenuActivityHelper.ActivityAction;
import jp.oblato.android.app.menu.drawer.helper.MenuActivityHelper.ExternalUrlAction;
import jp.oblato.android.app.menu.drawer.helper.MenuActivityHelper.UrlAction;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.api.entity.RecentlyUsedItemEntity;

/**
 * 画面左側のナビゲーション・ドロワーに表示されるメニューの各要素に対しての挙動に関するヘルパ.
 */
public class MixiNavigationDrawerMenuHelper extends ViewBbsCommentManager {
    private static final String TAG = MixiNavigationDrawerMenuHelper.class.getSimpleName();

    /**
     * Set only by the injected setImageViewUrlLoader, so it stays null until injection has run.
     * showRecentlyUsedItems passes it to the list adapter.
     */
    public ImageLoader imageLoader;

    /**
     * 自分自身の情報を取得するためのヘルパ.
     */
    @Inject
    public MyselfHelper mMyselfHelper;


    public View.OnClickListener drawerOnClickListener = new DrawerOnClickListener(this);

    /**
     * アクティビティを遷移させるためのヘルパ.
     */
    @Inject
    MenuActivityHelper mMenuActivityHelper;

    /**
     * アナリティクス送信用ヘルパ.
     */
    @Inject
    AnalysisHelper mAnalysisHelper;

    /**
     * Injected method: the container calls it with the Application, which must be a MixiSession or
     * the cast throws ClassCastException. new Handler() binds to the calling thread's Looper, so
     * injection must run on a thread that has one.
     */
    @Inject
    void setImageViewUrlLoader(Application application) {
        MixiSession session = (MixiSession) application;
        this.imageLoader = new ImageLoader(new Handler(), session.g());
    }

    /**
     * ドロワー内検索ボックスの内容をクリア.
     *
     * @param drawer ドロワー
     */
    public static void clearSearchQueries(View drawer) {
        // Each editor mapper names one search box id. findViewById returns null when the drawer
        // layout lacks that id, hence the check. setText(null) leaves the field empty.
        for (DrawerOnEditorActionMapper m : DrawerOnEditorActionMapper.values()) {
            final EditText searchBox = (EditText) drawer.findViewById(DrawerOnEditorActionMapper.getViewId(m));
            if (searchBox != null) {
                searchBox.setText(null);
            }
        }
    }

    /**
     * 最近使用したアイテムを表示.
     *
     * @param drawer ドロワー
     */
    public final void showRecentlyUsedItems(View drawer, List<RecentlyUsedItemEntity> recentlyUsedItems) {
        // With a null drawer nothing changes, and the loading indicator stays visible.
        if (drawer != null) {
            final TextView recentlyItemCategory = (TextView) drawer.findViewById(R.id.drawer_category_recent_used_items);
            // A null list and an empty list both take the empty-state branch.
            if (recentlyUsedItems != null && recentlyUsedItems.size() > 0) {
                if (recentlyItemCategory != null) {
                    recentlyItemCategory.setText(R.string.category_recent_used_items);
                }
                final ListView recentlyItemList = (ListView) drawer.findViewById(R.id.menu_recently_used_item_content);
                if (recentlyItemList != null) {
                    // A new adapter is built on each call. mContext is inherited from
                    // ViewBbsCommentManager.
                    recentlyItemList.setAdapter(RecentlyUsedItemsAdapter.create(mContext, recentlyUsedItems, imageLoader, mAnalysisHelper));
                    recentlyItemList.setVisibility(View.VISIBLE);
                }
            } else {
                if (recentlyItemCategory != null) {
                    recentlyItemCategory.setText(R.string.category_recent_used_items_empty);
                }
                final View emptyView = drawer.findViewById(R.id.menu_recently_used_item_empty);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Hidden after either branch, so the indicator disappears once data, or the lack of
            // it, has been shown.
            final View loadingItems = drawer.findViewById(R.id.drawer_menu_loading_recently_items);
            if (loadingItems != null) {
                loadingItems.setVisibility(View.GONE);
            }
        }
    }


    /**
     * ナビゲーション・ドロワーのメニューのクリック時の挙動ルールのマッパ.
     */
    public static enum DrawerOnClickMapper {

        /**
         * Each constant ties one clickable view id to what a tap does and to the analytics event
         * sent for it. Three kinds of NextAction appear: ActivityAction with an activity class,
         * and UrlAction or ExternalUrlAction with a URL.
         */
        FRIEND_LIST(R.id.drawer_menu_friendslist, new ActivityAction(FriendListActivity.class), "event_drawer_friend_list_click"),
        FRIEND_CONNECT(R.id.drawer_menu_add_friends, new ActivityAction(SearchFriendMenuActivity.class), "event_drawer_friend_connect_click"),
        COMMUNITY(R.id.drawer_menu_community, new ActivityAction(SearchCommunityActivity.class), "event_drawer_community_click"),
        NEWS(R.id.drawer_menu_news, new UrlAction("http://news.social.example/list_news.pl"), "event_drawer_news_click"),
        GAME(R.id.drawer_menu_game, new UrlAction("http://social.example/search_game.pl"), "event_drawer_game_click"),
        PAGE(R.id.drawer_menu_page, new UrlAction("http://page.social.example/page_portal.pl"), "event_drawer_page_click"),
        CALENDAR(R.id.drawer_menu_calendar, new UrlAction("http://social.example/show_schedule.pl"), "event_drawer_calendar_click"),
        MY_LIST_COMMUNITY(R.id.drawer_menu_my_list_community, new ActivityAction(CommunitiesListActivity.class), "event_drawer_my_list_community_click"),
        MY_LIST_JOINED_EVENT(R.id.drawer_menu_my_list_joined_event, new UrlAction("http://social.example/list_joined_event.pl"), "event_drawer_my_list_joined_event_click"),
        MY_LIST_APPLI_GAME(R.id.drawer_menu_my_list_appli_game, new ExternalUrlAction("http://social.example/list_appli.pl"), "event_drawer_my_list_appli_game_click"),
        MIXI_SERVICE_ANNOUNCEMENTS(R.id.drawer_menu_mixi_service_announcements, new UrlAction("http://social.example/release_info.pl"), "event_drawer_mixi_service_announcements_click"),
        MIXI_PREMIUM(R.id.drawer_menu_mixi_premium, new UrlAction("http://social.example/premium.pl"), "event_drawer_mixi_premium_click"),
        MIXI_TOUCH(R.id.drawer_menu_mixi_touch, new ExternalUrlAction("http://social.example"), "event_drawer_mixi_touch_click"),
        /**
         * The two RECENTLY_USED_ALTER entries lead to the same targets as GAME and COMMUNITY. They
         * use their own view ids, shown in the empty state, and their own event names, so
         * analytics can tell the two taps apart.
         */
        RECENTLY_USED_ALTER_GAME(R.id.drawer_menu_game_at_empty, new UrlAction("http://social.example/search_game.pl"), "event_drawer_recent_used_items_substitute_game_click"),
        RECENTLY_USED_ALTER_COMMUNITY(R.id.drawer_menu_community_at_empty, new ActivityAction(SearchCommunityActivity.class), "event_drawer_recent_used_items_substitute_community_click");
        ;

        private final int mViewId;
        /**
         * Package-private, unlike mViewId, so code in this package reads the action and event
         * directly. The view id is read through getViewId.
         */
        final MenuActivityHelper.NextAction mNextAction;
        final String mAnalyticsEvent;

        DrawerOnClickMapper(final int viewId, final MenuActivityHelper.NextAction nextAction, final String analyticsEvent) {
            mViewId = viewId;
            mNextAction = nextAction;
            mAnalyticsEvent = analyticsEvent;
        }

        /**
         * Static accessor that takes the constant as an argument. A null argument throws
         * NullPointerException.
         */
        public static int getViewId(final DrawerOnClickMapper that) {
            return that.mViewId;
        }
    }

    /**
     * ナビゲーション・ドロワーのエディットボックスのエンターキー押下時の挙動ルールのマッパ.
     */
    public static enum DrawerOnEditorActionMapper {
        /**
         * The only editor constant. Adding another would also add another box for
         * clearSearchQueries to empty.
         */
        META_SEARCH(new MenuActivityHelper.EditorUrlAction("http://social.example/meta_search.pl"), "event_drawer_meta_search");
        ;

        private final int mViewId;
        final MenuActivityHelper.EditorNextAction mNextAction;
        final String mAnalyticsEvent;

        DrawerOnEditorActionMapper(MenuActivityHelper.EditorNextAction nextAction, String analyticsEvent) {
            // The view id is fixed here rather than passed in, so every constant of this enum
            // points at the meta_search_query box.
            this.mViewId = R.id.meta_search_query;
            mNextAction = nextAction;
            mAnalyticsEvent = analyticsEvent;
        }

        public static int getViewId(final DrawerOnEditorActionMapper that) {
            return that.mViewId;
        }
    }


}
