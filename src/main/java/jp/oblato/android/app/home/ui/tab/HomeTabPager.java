package jp.oblato.android.app.home.ui.tab;

import androidx.fragment.app.Fragment;

/**
 * The home pager as the tab delegates see it: the page fragment of a tab, or null when that tab
 * is not shown or its page has not been made yet.
 */
public interface HomeTabPager {
    Fragment getFragment(HomeViewPagerIdentifier identifier);
}
