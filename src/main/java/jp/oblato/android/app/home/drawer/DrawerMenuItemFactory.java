/*
 * Builds the drawer's initial list of menu rows in display order. It starts with a profile row and
 * a login status row, then category headers, each followed by icon-and-title link rows. Some link
 * rows are grouped together inside ExpandTriggerItem entries. One placeholder marks where recently
 * used entries go. The only dynamic value is the wall link, which reads the own profile id from
 * the MyselfProvider when the list is built.
 */
package jp.oblato.android.app.home.drawer;

import android.net.Uri;

import app.myself.MyselfProvider;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.app.home.drawer.entity.ExpandTriggerItem;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;
import jp.oblato.android.app.home.drawer.entity.LoginStatusItem;
import jp.oblato.android.app.home.drawer.entity.MenuItemCategoryHeader;
import jp.oblato.android.app.home.drawer.entity.MyselfInfoItem;
import jp.oblato.android.app.home.drawer.entity.RecentlyUsedMenuPlaceholder;
import jp.oblato.android.app.home.drawer.entity.SimpleMenuItem;
import jp.oblato.api.entity.person.MixiPersonCompat;

/**
 * Holds only a package-private static builder, which HomeDrawerMenuFragment calls when no saved
 * menu list can be restored.
 */
public class DrawerMenuItemFactory {

    /**
     * Builds the default list of drawer menu items.
     */
    static ArrayList<HomeDrawerMenuListItem> createMenuItems(final MyselfProvider providerHelper) {
        // A new list is made on each call, so a caller may append or mutate it freely without
        // affecting later builds.
        final ArrayList<HomeDrawerMenuListItem> items = new ArrayList<>();
        // Created empty; the fragment later finds this row by type and fills in the account group
        // info and background image from its loaders.
        items.add(new MyselfInfoItem());
        // Created without a message; the login continuation text arrives later from the fragment's
        // cache or loader.
        items.add(new LoginStatusItem());
        // Each SimpleMenuItem pairs a drawable, a title string and an open-URL action made of an
        // event string and the target URL.
        items.add(new SimpleMenuItem(R.drawable.oi_friends_list,
                R.string.home_drawer_menu_title_friends_list,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_friend_list_click", "https://sns.example/list_friend_simple.pl")));
        items.add(new SimpleMenuItem(R.drawable.oi_friends_connect,
                R.string.home_drawer_menu_title_friends_connect,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_friend_connect_click", "https://sns.example/search.pl")));
        items.add(new SimpleMenuItem(R.drawable.oi_qr,
                R.string.home_drawer_menu_title_friends_qrcode,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_friend_qr_code_click", "https://sns.example/show_link_qrcode.pl")));

        // Recently Used Category
        items.add(new MenuItemCategoryHeader(R.string.home_drawer_menu_category_recent));
        // Only a marker is placed here, because recently used entries come from a loader or a
        // preference cache each time the drawer opens, not from this builder.
        items.add(new RecentlyUsedMenuPlaceholder());

        // My List Category
        items.add(new MenuItemCategoryHeader(R.string.home_drawer_menu_category_my_list));
        items.add(new SimpleMenuItem(R.drawable.oi_community,
                R.string.home_drawer_menu_title_community_list,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_my_list_community_click", "https://sns.example/list_community.pl")));
        items.add(new SimpleMenuItem(R.drawable.oi_event,
                R.string.home_drawer_menu_title_event_list,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_my_list_joined_event_click", "https://sns.example/list_joined_event.pl")));
        items.add(new SimpleMenuItem(R.drawable.oi_game,
                R.string.home_drawer_menu_title_appli_game,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_my_list_appli_game_click", "https://sns.example/list_appli.pl")));

        // Discovery Category
        items.add(new MenuItemCategoryHeader(R.string.home_drawer_menu_category_discovery));
        items.add(new SimpleMenuItem(R.drawable.oi_community,
                R.string.home_drawer_menu_title_populer_community_list,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_community_click", "https://sns.example/search_community.pl")
        ));
        items.add(new SimpleMenuItem(R.drawable.oi_news,
                R.string.home_drawer_menu_title_mixi_news,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_news_click", "https://news.sns.example/list_news.pl")
        ));
        items.add(new SimpleMenuItem(R.drawable.oi_game,
                R.string.home_drawer_menu_title_populer_appli_game_list,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_game_click", "https://sns.example/search_game.pl")
        ));
        // Both link rows are wrapped in one ExpandTriggerItem entry instead of being added as
        // separate rows.
        items.add(new ExpandTriggerItem(
                new SimpleMenuItem(R.drawable.oi_opendiary,
                        R.string.home_drawer_menu_title_open_diary,
                        new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_open_diary_click", "https://sns.example/open_diary_portal.pl")
                ),
                new SimpleMenuItem(R.drawable.oi_schedule,
                        R.string.home_drawer_menu_title_public_schedule_list,
                        new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_calendar_click", "https://sns.example/show_schedule.pl")
                )
        ));

        // Yourarea Category
        items.add(new MenuItemCategoryHeader(R.string.home_drawer_menu_category_yourself));
        items.add(new SimpleMenuItem(R.drawable.oi_voice,
                R.string.home_drawer_menu_title_voice,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_voice_list_click", "https://sns.example/list_voice.pl")
        ));
        items.add(new SimpleMenuItem(R.drawable.oi_diary,
                R.string.home_drawer_menu_title_diary,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_diary_list_click", "https://sns.example/list_diary.pl")
        ));
        items.add(new SimpleMenuItem(R.drawable.oi_pictures,
                R.string.home_drawer_menu_title_picture,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_photo_list_click", "https://photo.sns.example/home.pl")
        ));
        // The wall URL carries the own id only when the profile is known.
        final Uri.Builder wallUrlBuilder = Uri.parse("https://sns.example/list_wall.pl").buildUpon();
        // The profile is read once, so a profile that loads after this point does not add the id
        // until the list is built again.
        final MixiPersonCompat myself = providerHelper.getProfile();
        if (myself != null) {
            // For example, a profile id of 123 yields list_wall.pl?id=123; appendQueryParameter
            // encodes the value.
            wallUrlBuilder.appendQueryParameter("id", myself.getId());
        }
        // The finished URL is fixed into the action below as a string, so it stays as built even
        // if the list is later saved and restored.
        final String wallUrl = wallUrlBuilder.build().toString();
        // This second group bundles three link rows, the last one using the wall URL computed
        // above.
        items.add(new ExpandTriggerItem(
                new SimpleMenuItem(R.drawable.oi_check,
                        R.string.home_drawer_menu_title_check,
                        new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_check_list_click", "https://sns.example/list_check.pl")
                ),
                new SimpleMenuItem(R.drawable.oi_feedback,
                        R.string.home_drawer_menu_title_information,
                        new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_review_list_click", "https://sns.example/list_review.pl")
                ),
                new SimpleMenuItem(R.drawable.oi_btn_01,
                        R.string.home_drawer_menu_title_wall,
                        new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_wall_list_click",
                                wallUrl)
                )
        ));

        // Others Category
        items.add(new MenuItemCategoryHeader(R.string.home_drawer_menu_category_others));
        items.add(new SimpleMenuItem(R.drawable.oi_release,
                R.string.home_drawer_menu_title_release_information,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_mixi_service_announcements_click", "https://sns.example/release_info.pl")));
        items.add(new SimpleMenuItem(R.drawable.oi_premium,
                R.string.drawer_menu_title_mixi_premium,
                new SimpleMenuItem.MenuItemOpenUrlAction("event_drawer_mixi_premium_click", "https://sns.example/premium.pl")));
        // Rows appear in the order added: the profile and login rows, three friend links, then the
        // Recent, My List, Discovery, Yourself and Others sections.
        return items;
    }
}
