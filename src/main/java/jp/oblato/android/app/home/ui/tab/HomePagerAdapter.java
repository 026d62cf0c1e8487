/*
 * Pages the home tabs: position i shows the tab for the i-th identifier in the given list, and
 * getItem builds its fragment through that identifier's factory. On state restore, the restored
 * fragments are re-keyed by tab identifier and reordered to match the current list, so a changed
 * tab set does not put a fragment under the wrong tab.
 */
package jp.oblato.android.app.home.ui.tab;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.hometab.HomeTab;
import jp.oblato.android.common.ui.StatefulFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public final class HomePagerAdapter extends StatefulFragmentPagerAdapter implements HomeTabPager {
    private final FragmentManager fragmentManager;
    /**
     * Raw list of HomeViewPagerIdentifier, in the same order as the tabs that initTabs builds.
     */
    private final ArrayList identifiers;

    public HomePagerAdapter(FragmentManager fm, ArrayList identifiers) {
        super(fm);
        this.fragmentManager = fm;
        this.identifiers = identifiers;
    }

    @Override
    public final int getCount() {
        return identifiers.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            ArrayList<Fragment> fragments = getFragments();
            ArrayList<Fragment.SavedState> savedStates = getSavedStates();
            HashMap<HomeViewPagerIdentifier, Fragment> restoredList = new HashMap<>();
            HashMap<HomeViewPagerIdentifier, Fragment.SavedState> restoredSavedStateList = new HashMap<>();
            FragmentTransaction trans = null;
            // 復元されたfragmentをタブの識別子ごとに保持する
            for (int i = 0; i < fragments.size(); ++i) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    Fragment.SavedState savedState = null;
                    if (savedStates.size() > i) {
                        savedState = savedStates.get(i);
                    }
                    // Each restored fragment must implement HomeTab or this cast throws; if two
                    // report the same identifier, the later one keeps the map slot.
                    HomeTab ssp = (HomeTab) fragment;
                    restoredList.put(ssp.getTabIdentifier(), fragment);
                    restoredSavedStateList.put(ssp.getTabIdentifier(), savedState);
                }
            }
            fragments.clear();
            savedStates.clear();
            // Example: restored [STREAM_ALL, NEWS] with current [CAMPAIGN, STREAM_ALL, NEWS] gives
            // [null, stream, news]; CAMPAIGN has no restored fragment, so its slot is null.
            for (HomeViewPagerIdentifier key : (ArrayList<HomeViewPagerIdentifier>) identifiers) {
                fragments.add(restoredList.remove(key));
                savedStates.add(restoredSavedStateList.remove(key));
            }
            fragments.add(null);
            savedStates.add(null);
            // Fragments left in the map belong to tabs no longer shown and are removed in one
            // transaction, begun only if needed; commitAllowingStateLoss lets it commit even after
            // state has been saved.
            for (Fragment fragment : restoredList.values()) {
                if (trans == null) {
                    trans = this.fragmentManager.beginTransaction();
                }
                trans.remove(fragment);
            }
            if (trans != null) {
                trans.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public final Fragment getItem(int position) {
        return ((HomeViewPagerIdentifier) identifiers.get(position)).getFragmentCreator().newInstance();
    }

    public final boolean containsIdentifier(HomeViewPagerIdentifier identifier) {
        return identifiers.contains(identifier);
    }

    public final Fragment getFragmentAt(int position) {
        // Gives null for a negative position, such as -1 from getFragment for an absent
        // identifier, and for any position past the list; an in-range slot may itself be null.
        if (position < 0 || getFragments().size() <= position) {
            return null;
        }
        return getFragments().get(position);
    }

    public final Fragment getFragment(HomeViewPagerIdentifier identifier) {
        return getFragmentAt(identifiers.indexOf(identifier));
    }

    public final int indexOfIdentifier(HomeViewPagerIdentifier identifier) {
        return identifiers.indexOf(identifier);
    }

    public final HomeViewPagerIdentifier getIdentifier(int position) {
        return (HomeViewPagerIdentifier) identifiers.get(position);
    }
}
