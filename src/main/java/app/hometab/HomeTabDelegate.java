package app.hometab;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import jp.oblato.android.app.home.ui.tab.HomeTabPager;

/**
 * Serves the popup list of a home tab whose hasDropdown() is true.
 */
public interface HomeTabDelegate {
    /**
     * The list position to show as selected when the popup opens.
     */
    int getTabPosition(HomeTabPager pager);

    BaseAdapter createAdapter(Context context);

    void onTabItemClick(AdapterView parent, int position, HomeTabPager pager);
}
