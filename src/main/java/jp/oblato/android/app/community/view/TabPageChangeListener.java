/*
 * Recolors a TabLayout to match the selected ViewPager page. Page 0 uses
 * community_tab_top_selected and page 1 uses app_brand_primary for both the selected tab text and
 * the indicator, with text_hint_gray for unselected tabs. Any other position matches no case and
 * keeps whatever colors were last set. The scroll callbacks do nothing, so colors change only on
 * selection or through setCurrentPosition.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import jp.oblato.android.R;

/**
 * Listens for page changes in a ViewPager and updates a TabLayout's tab text color accordingly.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final TabLayout tabLayout;

    TabPageChangeListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // Colors are resolved against the tab layout's own context on every call.
        Context context = tabLayout.getContext();
        switch (position) {
            case 0:
                tabLayout.setTabTextColors(
                        ContextCompat.getColor(context, R.color.text_hint_gray),
                        ContextCompat.getColor(context, R.color.community_tab_top_selected)
                );
                tabLayout.setSelectedTabIndicatorColor(
                        ContextCompat.getColor(context, R.color.community_tab_top_selected)
                );
                break;
            case 1:
                tabLayout.setTabTextColors(
                        ContextCompat.getColor(context, R.color.text_hint_gray),
                        ContextCompat.getColor(context, R.color.app_brand_primary)
                );
                tabLayout.setSelectedTabIndicatorColor(
                        ContextCompat.getColor(context, R.color.app_brand_primary)
                );
                break;
        }
    }

    /**
     * Colors the tabs for the page the pager starts on, before any page change is reported.
     */
    void setCurrentPosition(int position) {
        onPageSelected(position);
    }

    // Required interface methods, not used
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override public void onPageScrollStateChanged(int state) {}
}
