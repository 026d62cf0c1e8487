/*
 * Shows a bottom sheet of stamp categories as tabs above a view pager whose pages come from
 * StampCategoryPagerAdapter. The category list comes either from the view model's cached value or
 * from a StampCategoriesLoader asking for the first 20 categories. Once categories exist and the
 * sheet is visible, populateTabs gives each tab a custom view with on and off icons loaded from
 * URLs built from the category id. attach must run before showSheet, because it creates every view
 * and sets the loader manager that showSheet and the loader callbacks use. applyCategories hands
 * the list back to the view model so a later attach can skip the network load.
 */
package app.message.thread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.InterruptableViewPager;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import jp.oblato.R;
import app.content.PageFactory;
import app.message.loader.StampCategoriesLoader;
import jp.oblato.android.app.message.ui.MessageThreadViewModel;
import jp.oblato.android.common.helper.ContextHelper;
import community.ui.ViewClickDispatcher;
import message.thread.StampCategoryPagerAdapter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.message.MixiFindStampCategories;
import jp.oblato.api.entity.message.MixiStampCategory;

public class StampCategorySheet extends ContextHelper
        implements InterruptableViewPager.KeyEventPageScrollInterruption {

    /**
     * Looked up from the activity in attach and null before that, so closeSheet and showSheet
     * check it first.
     */
    @Nullable
    private BottomSheetLayout bottomSheet;

    @Nullable
    private LoaderManager loaderManager;

    @Nullable
    private LayoutInflater inflater;

    /**
     * The list that attach passes to the pager adapter; onLoadFinished refills this same object
     * with clear and addAll instead of replacing it.
     */
    @NonNull
    private ArrayList<MixiStampCategory> categories = new ArrayList<>();

    @Nullable
    private StampCategoryPagerAdapter pagerAdapter;

    @Nullable
    private ImageViewLoader imageLoader;

    @Nullable
    private TabLayout tabLayout;

    @Nullable
    private InterruptableViewPager viewPager;

    @Nullable
    private View sheetView;

    /**
     * Set once populateTabs runs, so that showSheet builds the tabs only on the first show after
     * categories are available.
     */
    private boolean tabsInitialized = false;

    /**
     * Requires a non-null args bundle carrying limit and offset; attach and showSheet both pass
     * limit 20 and offset 0.
     */
    private final LoaderManager.LoaderCallbacks<MixiFindStampCategories> categoryLoaderCallbacks = new LoaderManager.LoaderCallbacks<MixiFindStampCategories>() {
        @NonNull
        public Loader<MixiFindStampCategories> onCreateLoader(int id, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            } else {
                return new StampCategoriesLoader(getActivity().getApplicationContext(), args.getInt("limit", 0), args.getInt("offset", 0));
            }
        }

        public void onLoadFinished(@NonNull Loader<MixiFindStampCategories> loader, MixiFindStampCategories data) {
            // The loader is destroyed as soon as it delivers, so a later initLoader with the same
            // id starts a fresh load instead of handing back this cached result.
            loaderManager.destroyLoader(loader.getId());
            // Only a status of exactly "ok" counts as success; any other status or a null result
            // shows the error toast, and only while the sheet is visible.
            if (data != null && data.getStatus().equals("ok")) {
                categories.clear();
                categories.addAll(data.getInfo().getCategories());
                // When the sheet is hidden, the tabs are left unbuilt and tabsInitialized stays
                // false, so the next showSheet builds them.
                if (bottomSheet != null && bottomSheet.isSheetShowing()) {
                    populateTabs();
                }
            } else if (bottomSheet != null && bottomSheet.isSheetShowing()) {
                Toast.makeText(getContext2(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }

        }

        public void onLoaderReset(@NonNull Loader<MixiFindStampCategories> loader) {
        }
    };

    // Called by the close button's click listener.
    public static void dismissSheet(StampCategorySheet sheet) {
        sheet.bottomSheet.dismissSheet();
    }

    /**
     * Uses tab index i as an index into categories, which assumes the tab count equals the
     * category count. For example, 5 categories give 5 tabs, and tab 2 gets the icons for
     * categories.get(2).
     */
    private void populateTabs() {
        tabsInitialized = true;

        // Notifying the adapter first makes the tab layout, which is linked to this pager, rebuild
        // its tabs, so getTabCount below reflects the current categories.
        pagerAdapter.notifyDataSetChanged();

        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            String categoryId = categories.get(i).getId();
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A missing tab ends the whole loop rather than skipping that index.
            if (tab == null) {
                return;
            }
            // The custom view and its holder are created only once per tab; later calls find the
            // holder in the tab's tag and just reload the icons.
            if (tab.getCustomView() == null) {
                View rawView = inflater.inflate(R.layout.include_message_stamp_tab_layout, bottomSheet, false);
                tab.setCustomView(rawView);

                TabViewHolder holder = new TabViewHolder();
                holder.onIcon = rawView.findViewById(R.id.image_tab_on);
                holder.offIcon = rawView.findViewById(R.id.image_tab_off);
                tab.setTag(holder);
            }
            TabViewHolder holder = (TabViewHolder) tab.getTag();
            if (holder == null) {
                continue;
            }

            imageLoader.new DisplayOptions().load(holder.onIcon, PageFactory.concatSb(
                    "https://img.stamps.example/img/stamp/", categoryId, "/icon_on.png"));
            imageLoader.new DisplayOptions().load(holder.offIcon, PageFactory.concatSb(
                    "https://img.stamps.example/img/stamp/", categoryId, "/icon_off.png"));

            // Only the on icon is toggled here; after this, the tab selection listener registered
            // in attach keeps it in step with the selection.
            holder.onIcon.setVisibility(tab.isSelected() ? View.VISIBLE : View.GONE);

        }

    }

    public void closeSheet() {
        if (bottomSheet != null) {
            bottomSheet.dismissSheet();
        }
    }

    /**
     * Restores cached categories, builds the sheet view, pager and tabs, then either starts the
     * category load or builds the tabs at once if the sheet is already showing.
     */
    public void attach(
            MessageThreadViewModel viewModel,
            @NonNull FragmentManager fragmentManager,
            @NonNull LoaderManager newLoaderManager
    ) {
        ArrayList<MixiStampCategory> value = viewModel.getStampCategories().getValue();
        if (value != null) {
            categories = value;
        }

        loaderManager = newLoaderManager;

        inflater = LayoutInflater.from(getContext2());
        imageLoader = new ImageViewLoader(getContext2());

        bottomSheet = getActivity().findViewById(R.id.bottom_sheet_layout);

        sheetView = inflater.inflate(R.layout.include_message_stamp_list_dialog, bottomSheet, false);
        sheetView.findViewById(R.id.button_close).setOnClickListener(new ViewClickDispatcher(this, 17));

        pagerAdapter = new StampCategoryPagerAdapter(fragmentManager, categories);
        viewPager = sheetView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // With swiping off, the page changes only when a tab is selected, which jumps to it
        // without a scroll animation.
        viewPager.setEnableSwipe(false);
        viewPager.setKeyEventPageScrollInterruption(this);

        tabLayout = sheetView.findViewById(R.id.tab_layout_stamp);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabUnselected(@Nullable TabLayout.Tab tab) {
                TabViewHolder holder = (TabViewHolder) tab.getTag();
                if (holder != null) {
                    holder.onIcon.setVisibility(View.GONE);
                }
            }

            public void onTabReselected(@Nullable TabLayout.Tab tab) {
            }

            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                TabViewHolder holder = (TabViewHolder) tab.getTag();
                if (holder != null) {
                    holder.onIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // Building the tabs here happens only if the sheet is already visible; otherwise showSheet
        // does it later.
        if (categories.isEmpty()) {
            Bundle args = new Bundle();
            args.putInt("limit", 20);
            args.putInt("offset", 0);
            loaderManager.initLoader(R.id.loader_message_stamp_categories, args, categoryLoaderCallbacks);
        } else if (bottomSheet.isSheetShowing()) {
            populateTabs();
        }
    }

    /**
     * Only the loader manager is released; the views and the category list stay in place.
     */
    public void detach() {
        loaderManager = null;
    }

    /**
     * Stores the current list, whether loaded or cached, so the next attach can reuse it.
     */
    public void applyCategories(MessageThreadViewModel viewModel) {
        viewModel.setStampCategories(categories);
    }

    /**
     * Needs a non-null loaderManager when categories are empty, so it must be called between
     * attach and detach.
     */
    public void showSheet() {
        if (bottomSheet != null) {
            bottomSheet.showWithSheetView(sheetView);
        }

        if (categories.isEmpty()) {
            Bundle args = new Bundle();
            args.putInt("limit", 20);
            args.putInt("offset", 0);
            loaderManager.initLoader(R.id.loader_message_stamp_categories, args, categoryLoaderCallbacks);
        } else if (!tabsInitialized) {
            populateTabs();
        }
    }

    /**
     * Kept in each tab's tag so the selection listener and populateTabs can reach that tab's two
     * icons.
     */
    private static final class TabViewHolder {
        ImageView onIcon;
        ImageView offIcon;
    }
}
