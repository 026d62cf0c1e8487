/*
 * Lists the navigation menu's search targets, each tying a list position and a label string
 * resource to a search redirect URL.
 */
package jp.oblato.android.app.menu.entity;

import jp.oblato.R;

/**
 * Search item for Navigation menu.
 */
public enum SearchItem {
    /**
     * Positions run from 0 to 9 in declaration order.
     */
    COMMUNITY(0, R.string.navi_menu_search_item_community, "community"),
    GAME(1, R.string.navi_menu_search_item_game, "game"),
    APPLI(2, R.string.navi_menu_search_item_appli, "appli"),
    PAGE(3, R.string.navi_menu_search_item_page, "page"),
    PROFILE(4, R.string.navi_menu_search_item_profile, "profile"),
    SCHOOL(5, R.string.navi_menu_search_item_school, "school"),
    MYKEYWORD(6, R.string.navi_menu_search_item_mykeyword, "mykeyword"),
    NEWS(7, R.string.navi_menu_search_item_news, "news"),
    REVIEW(8, R.string.navi_menu_search_item_review, "item"),
    MALL(9, R.string.navi_menu_search_item_mall, "mall");

    /**
     * The parameter becomes the URL's type value as it stands, so REVIEW sends "item", while every
     * other constant sends its own name in lower case.
     */
    private SearchItem(int position, int labelId, String urlParameter) {
        mPosition = position;
        mLabelId = labelId;
        mUrl = "http://search.example/redirect_search.pl?type=" + urlParameter;
    }

    /**
     * position.
     */
    private int mPosition;

    /**
     * Label ID.
     */
    private int mLabelId;

    /**
     * the URL for search item.
     */
    private String mUrl;
}
