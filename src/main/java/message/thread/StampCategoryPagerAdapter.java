/*
 * Gives a pager one page per stamp category. Each page is a new StampTabFragment that learns its
 * category from the "category_id" argument.
 */
package message.thread;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import jp.oblato.android.app.message.ui.StampTabFragment;
import jp.oblato.api.entity.message.MixiStampCategory;

public final class StampCategoryPagerAdapter extends FragmentStatePagerAdapter {
    private final List<MixiStampCategory> categories;

    public StampCategoryPagerAdapter(FragmentManager childFragmentManager, List<MixiStampCategory> categories) {
        super(childFragmentManager);
        // The list is kept as given, so its size at the time of the call is the page count.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount()-1; with three categories, position 2
        // reads the third category's id.
        final String categoryId = categories.get(position).getId();
        final Fragment fragment = new StampTabFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
