/*
 * Adds to the fragment state pager adapter an abstract method that subclasses implement to return
 * an int icon for each page position.
 */
package android.support.v4.app;

public abstract class SlidingTabPagerAdapter extends FixedFragmentStatePagerAdapter {
    public SlidingTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getIcon(int position);
}
