/*
 * Supplies a ViewPager with fragments made by getItem, and keeps each destroyed page's saved
 * instance state by position so a recreated page resumes where it was. Adds and removes from
 * instantiateItem and destroyItem go into one shared transaction that finishUpdate commits. They
 * must therefore happen between the pager's startUpdate and finishUpdate calls. saveState and
 * restoreState carry both the saved states and the live fragments across activity re-creation.
 */
package jp.oblato.android.common.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Fragment.SavedState;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager用のPagerAdapter。バックキー等でフラグメントが完全に破棄された場合の再表示のためにステート保存機能を実装した拡張版。
 */
public abstract class StatefulFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Indexed by page position; null where a page was never destroyed.
     */
    private final ArrayList<SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by page position; null where no fragment is attached.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Opened lazily by the first add or remove in an update, and cleared by finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * The page whose menu and user-visible hint are turned on.
     */
    private Fragment currentPrimary = null;

    public StatefulFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public final void startUpdate(ViewGroup container) {
    }

    public final ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public final ArrayList<SavedState> getSavedStates() {
        return savedStates;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        // A fragment already held for this position is returned as is, without touching the
        // transaction.
        if (fragments.size() > position) {
            fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // A new fragment gets the state saved when this position was last destroyed, which has to
        // be set before the fragment is added.
        fragment = getItem(position);
        if (savedStates.size() > position) {
            SavedState savedState = savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pads with nulls so set works at any position; for example, size 1 and position 3 add
        // three nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden; setPrimaryItem turns on the one being shown.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // The state is captured before the removal is queued, while the fragment is still
        // attached.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.set(position, null);
        currentTransaction.remove(fragment);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        // Flags change only when the primary page changes, so repeated calls for the same page do
        // nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimary = fragment;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // The commit allows state loss, and the pending transactions are executed at once, so
            // the added fragments are in the manager when finishUpdate returns.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final Parcelable saveState() {
        // Returns null when there are no saved states and no added fragments. Otherwise "states"
        // holds the saved-state array, and each added fragment is stored under "f" plus its
        // position, such as "f2".
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            SavedState[] fss = new SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (Parcelable s : fss) {
                    savedStates.add((SavedState) s);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only fragment keys begin with "f", so "states" is skipped; "f2" restores the
                // fragment at index 2.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start with menus hidden until setPrimaryItem picks
                        // one.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    }
                }
            }
        }
    }
}
