package app.hometab;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import jp.oblato.android.app.home.ui.tab.HomeTabPager;

/**
 * Delegate of the tabs without a dropdown. HomeTabController never opens a popup for them, so it
 * has no list to offer.
 */
public class DefaultTabDelegate implements HomeTabDelegate {
    @Override
    public final int getTabPosition(HomeTabPager pager) {
        return 0;
    }

    @Override
    public final BaseAdapter createAdapter(Context context) {
        return null;
    }

    @Override
    public final void onTabItemClick(AdapterView parent, int position, HomeTabPager pager) {
    }
}
