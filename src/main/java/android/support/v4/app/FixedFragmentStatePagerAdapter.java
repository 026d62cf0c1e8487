package android.support.v4.app;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Page adapter whose pages are fragments that keep their state while they are off screen.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
