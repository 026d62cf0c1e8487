/*
 * Builds and runs the home screen's tab strip: initTabs picks which tabs to show from the active
 * swipe-jack balloon and campaign, creates a HomePagerAdapter for them, and gives each tab a
 * custom view styled by its identifier's ResourceResolver. Tab selection and page changes are both
 * handled here, keeping the TabLayout, ViewPager, FAB container visibility and saved last-viewed
 * tab in step. initTabs must run first, since it assigns the pager, adapter, tab layout and
 * container that every other method reads.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.stetho.R;
import com.google.android.material.tabs.TabLayout;

import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.home.campaign.CampaignContentHelper;
import jp.oblato.android.app.home.campaign.CampaignContentItem;
import jp.oblato.android.app.home.swipejack.SwipeJackManager;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

import app.intent.proxy.ProxyHelper;
import roboguice.inject.ContextSingleton;

/**
 * ホーム画面のタブを管理します。
 */
@ContextSingleton
public class HomeTabController extends ContextHelper implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private SwipeJackManager mSwipeJackManager;
    @Inject
    private CampaignContentHelper mCampaignContentHelper;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private LastViewingPageStore mViewPagerManager;
    @Inject
    private ProxyHelper mPagerHelper;
    private HomePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The tab loaded in initTabs from the store; restoreSelectedTab returns to it if it is still
     * in the adapter.
     */
    private HomeViewPagerIdentifier selectedIdentifier;
    /**
     * Set on each tab selection; a running timer is cancelled before a new one replaces it.
     */
    private CountDownTimer dismissTimer;
    private TabLayout tabLayout;
    private View tabContainer;

    /**
     * Selected tabs show their own title color, others a gray hint color. Only a selected view is
     * clickable, so a tap on an unselected tab reaches the TabLayout and selects it, while a tap
     * on the selected one goes to the view's own listener, such as the dropdown. The arrow is
     * toggled only on dropdown tabs.
     */
    private static void applyTabState(Context context, TabItem tabItem, View tabView, boolean isSelected) {
        tabView.setClickable(isSelected);

        ((TextView) tabView.findViewById(R.id.title)).setTextColor(isSelected ? tabItem.titleColor :
                context.getResources().getColor(R.color.text_hint_gray));

        if (tabItem.identifier.hasDropdown()) {
            ((ImageView) tabView.findViewById(R.id.arrow)).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Rechecks FAB visibility from the current item on each scroll state change, in addition
        // to onPageSelected.
        tabContainer.setVisibility(pagerAdapter.getIdentifier(viewPager.getCurrentItem()).isFabEnabled() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Tab切り替わり時のイベントです。
     *
     * @param position 選択されたTabのPosition
     */
    @Override
    public final void onPageSelected(int position) {
        // Runs on each change of page, whether from a swipe, a tab tap or selectPage: it traces
        // the tab's event, saves it as the last viewed page and updates the FAB container.
        HomeViewPagerIdentifier identifier = pagerAdapter.getIdentifier(position);

        // 実績計測処理
        Tracer.getInstance().trackEvent("android.home.stream", identifier.getTracerEvent());

        // 表示中のタブを保存する
        mViewPagerManager.saveLastViewingPage(identifier);
        tabContainer.setVisibility(pagerAdapter.getIdentifier(position).isFabEnabled() ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Tabs without a TabItem tag are ignored; a tagged tab must have a custom view, or
        // requireNonNull throws.
        TabItem tabItem = (TabItem) tab.getTag();
        if (null == tabItem) {
            return;
        }
        View tabView = Objects.requireNonNull(tab.getCustomView());
        applyTabState(getContext(), tabItem, tabView, false);
    }

    public final Fragment getCurrentFragment() {
        // May return null when the current page's fragment slot is empty or out of range in the
        // adapter.
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    public final HomeViewPagerIdentifier getCurrentIdentifier() {
        return pagerAdapter.getIdentifier(viewPager.getCurrentItem());
    }

    public final HomePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public final void initTabs() {
        tabContainer = getActivity().findViewById(R.id.fab_container);
        viewPager = (ViewPager) getActivity().findViewById(R.id.home_viewpager);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.home_tab);

        Balloon balloon = mSwipeJackManager.getActiveContent();
        CampaignContentItem campaign = mCampaignContentHelper.getActiveContentItem();

        // 表示するタブの選定
        final ArrayList<HomeViewPagerIdentifier> identifiers = new ArrayList<>();
        // Walks the constants in declaration order. Example: a balloon with no campaign gives
        // SWIPE_JACK_AD, STREAM_ALL, COMMUNITY_FEED, NEWS; a campaign gives CAMPAIGN and the same
        // three, even with a balloon; with neither, only the three are kept and the strip stays in
        // fixed mode.
        for (HomeViewPagerIdentifier identifier : HomeViewPagerIdentifier.values()) {
            switch (identifier) {
                case SWIPE_JACK_AD:
                    if (balloon != null && campaign == null) {
                        identifiers.add(identifier);
                    }
                    break;
                case CAMPAIGN:
                    if (campaign != null) {
                        identifiers.add(identifier);
                    }
                    break;
                default:
                    identifiers.add(identifier);
                    break;
            }
        }

        pagerAdapter = new HomePagerAdapter(getFragmentActivity().getSupportFragmentManager(), identifiers);

        // Keeps three pages on each side alive; with at most four tabs, every page stays attached
        // once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // タブ数が3を超える場合、ScrollModeに変更
        if (identifiers.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Read after setAdapter. The tab for this identifier is the one styled as selected below,
        // before any saved page is applied.
        HomeViewPagerIdentifier viewingPage = pagerAdapter.getIdentifier(viewPager.getCurrentItem());
        for (HomeViewPagerIdentifier identifier : identifiers) {
            // Tabを作成
            TabLayout.Tab tab = tabLayout.newTab();

            // Tab情報を保持させる
            TabItem tabItem = new TabItem();
            tabItem.identifier = identifier;
            tabItem.backgroundColor =
                    identifier.getResourceResolver().getBackgroundColor(getContext(), balloon, campaign);
            tabItem.titleColor =
                    identifier.getResourceResolver().getTitleColor(getContext(), balloon, campaign);
            tabItem.title =
                    identifier.getResourceResolver().getTitle(getContext(), balloon, campaign);
            tab.setTag(tabItem);

            // 選択済みかどうか
            boolean isSelected = identifier.equals(viewingPage);

            // タブViewの作成、レイヤー設定、タブ画像の設定
            Context context = getContext();

            final int layout = (tabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE) ?
                    R.layout.home_tab_item_scrollable : R.layout.home_tab_item;

            HomePagerAdapter pagerAdapter = this.pagerAdapter;
            View tabView = View.inflate(context, layout, null);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Only dropdown tabs get a click listener, and applyTabState makes it reachable only
            // while the tab is selected.
            if (tabItem.identifier.hasDropdown()) {
                ImageView arrow = (ImageView) tabView.findViewById(R.id.arrow);
                tabView.setOnClickListener(new DropdownClickListener(tabItem.identifier, pagerAdapter, arrow));
                tabView.findViewById(R.id.spacer).setVisibility(View.INVISIBLE);
            }

            FluffyImageView backgroundView = (FluffyImageView) tabView.findViewById(R.id.background);
            // Every resolver other than the swipe-jack one leaves the background view untouched.
            tabItem.identifier.getResourceResolver().loadBackground(backgroundView, mImageLoader, balloon);

            TextView textView = (TextView) tabView.findViewById(R.id.title);
            textView.setText(tabItem.title);

            applyTabState(context, tabItem, tabView, isSelected);

            // TabLayoutにCustomViewを設定
            tab.setCustomView(tabView);

            // TabLayoutにTabを追加
            tabLayout.addTab(tab);

            // 表示中のタブのインジケータ色を設定
            if (isSelected) {
                // Sets the indicator for the initially selected tab, since onTabSelected is not
                // yet registered and does not run for tabs added here.
                tabLayout.setSelectedTabIndicatorColor(tabItem.backgroundColor);
            }
        }
        // Tabを選択した時のイベントを登録
        tabLayout.setOnTabSelectedListener(this);
        // ViewPagerをスクロールした時のイベントを登録
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Registered after the tab-following listener, so on each page change the TabLayout is
        // updated before this class's onPageSelected runs.
        viewPager.addOnPageChangeListener(this);

        tabContainer.setVisibility(pagerAdapter.getIdentifier(viewPager.getCurrentItem()).isFabEnabled() ?
                View.VISIBLE : View.GONE);

        HomeViewPagerIdentifier identifier;

        // When nothing valid is stored, the fallback is CAMPAIGN during a campaign and STREAM_ALL
        // otherwise.
        if (campaign != null) {
            identifier = mViewPagerManager.loadLastViewingPage(HomeViewPagerIdentifier.CAMPAIGN);
        } else {
            identifier = mViewPagerManager.loadLastViewingPage(HomeViewPagerIdentifier.STREAM_ALL);
        }
        selectedIdentifier = identifier;

        // A stored tab missing from this list, e.g. SWIPE_JACK_AD when no balloon is active, gives
        // -1, and the pager stays where it is.
        int position = pagerAdapter.indexOfIdentifier(identifier);
        if (position >= 0) {
            selectPage(position, false);
        }
    }

    public final void cancelDismissTimer() {
        // Does nothing if no timer is running.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }

    public final void restoreSelectedTab() {
        if (selectedIdentifier != null) {
            int position = pagerAdapter.indexOfIdentifier(selectedIdentifier);
            if (position >= 0) {
                selectPage(position, false);
            }
        }
    }

    public final void selectPage(int position, boolean isSmoothScroll) {
        viewPager.setCurrentItem(position, isSmoothScroll);
    }

    /**
     * タブを選択された際のイベント
     *
     * @param tab 選択されたTab
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        TabItem tabItem = (TabItem) tab.getTag();
        if (null == tabItem) {
            return;
        }

        View tabView = Objects.requireNonNull(tab.getCustomView());

        applyTabState(getContext(), tabItem, tabView, true);

        // Cancels a still-running timer, so each selection restarts the full 3000 ms countdown.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        dismissTimer = new TabTimer(3000, 3000).start();

        // タブのレイヤーカラーを設定
        tabLayout.setSelectedTabIndicatorColor(tabItem.backgroundColor);

        // ViewPagerの表示もタブの選択に合わせて切り替える
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Drives one dropdown tab's popup list: a click on the selected tab opens or closes it,
     * picking an item closes it and hands the choice to the identifier's delegate, and any
     * dismissal resets the arrow icon.
     */
    private final class DropdownClickListener
            implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
        private final HomeViewPagerIdentifier identifier;
        private final HomePagerAdapter pagerAdapter;
        private final ImageView arrowView;
        private ListPopupWindow popupWindow;

        public DropdownClickListener(HomeViewPagerIdentifier identifier, HomePagerAdapter pagerAdapter,
                                     ImageView arrowView) {
            this.identifier = identifier;
            this.pagerAdapter = pagerAdapter;
            this.arrowView = arrowView;
        }


        @Override
        public final void onClick(View v) {
            // Built on the first click and reused after that; it spans the full width, is anchored
            // to the tab layout and is modal, so a touch outside dismisses it.
            if (popupWindow == null) {
                ListPopupWindow tmp = new ListPopupWindow(getContext());
                tmp.setWidth(ListPopupWindow.MATCH_PARENT);
                tmp.setModal(true);
                tmp.setOnDismissListener(DropdownClickListener.this);
                tmp.setAdapter(identifier.getDropdownListHandler().createAdapter(getContext()));
                tmp.setOnItemClickListener(DropdownClickListener.this);
                tmp.setAnchorView(((TabLayout) getActivity().findViewById(R.id.home_tab)));
                popupWindow = tmp;
            }

            // A second click while the popup is showing closes it; onDismiss then resets the
            // arrow.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                arrowView.setImageResource(R.drawable.ic_tab_dropdown_open);
                popupWindow.show();
                // Posted so the list has been laid out before it takes touch focus and scrolls to
                // the row the delegate reports for the current tab; the null check covers a list
                // view that is gone by then.
                popupWindow.getListView().post(() -> {
                    if (null != popupWindow.getListView()) {
                        popupWindow.getListView().requestFocusFromTouch();
                        popupWindow.setSelection(identifier.getDropdownListHandler().getTabPosition(pagerAdapter));
                    }
                });
            }
        }

        @Override
        public final void onDismiss() {
            // Runs for every dismissal, whether by a click, an item pick or a touch outside, so
            // the arrow always returns to closed.
            arrowView.setImageResource(R.drawable.ic_tab_dropdown_closed);
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            identifier.getDropdownListHandler().onTabItemClick(parent, position, pagerAdapter);
        }
    }
}
