package app.notification.reminder;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import app.hometab.HomeTabDelegate;

import home.adapters.PelveTraFilterAdapter;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.android.app.home.ui.tab.HomeTabPager;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;

/**
 * Home tab delegate that shows and changes the filter of the STREAM_ALL page.
 */
public class StreamFilterBinder implements HomeTabDelegate {
    @Override
    public final int getTabPosition(HomeTabPager pager) {
        Fragment fragment = pager.getFragment(HomeViewPagerIdentifier.STREAM_ALL);
        // Falls back to position 0 when the STREAM_ALL page is not a PelveTraFragment.
        if (!(fragment instanceof PelveTraFragment)) {
            return 0;
        }
        return ((PelveTraFragment) fragment).getFilter().getPosition();
    }

    @Override
    public final BaseAdapter createAdapter(Context context) {
        return new PelveTraFilterAdapter(context);
    }

    @Override
    public final void onTabItemClick(AdapterView parent, int position, HomeTabPager pager) {
        // Assumes the parent's items are PelveTraFilter values, as the dropdown adapter
        // provides.
        PelveTraFilter filter = (PelveTraFilter) parent.getItemAtPosition(position);
        Fragment fragment = pager.getFragment(HomeViewPagerIdentifier.STREAM_ALL);
        // If the page is not a PelveTraFragment, the click is ignored.
        if (fragment instanceof PelveTraFragment) {
            ((PelveTraFragment) fragment).setFilter(filter);
        }
    }
}
