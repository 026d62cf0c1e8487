/*
 * Lists every home tab kind and bundles what the tab code needs for each: a fragment factory, a
 * ResourceResolver for its look, a tracer event name, whether the FAB container shows, whether a
 * dropdown opens, and the delegate that serves the dropdown. Declaration order is tab order, since
 * initTabs walks values() and keeps the chosen constants in sequence.
 */
package jp.oblato.android.app.home.ui.tab;

import app.hometab.BaseHomeTabFragment;
import app.hometab.DefaultTabDelegate;
import app.hometab.HomeTabDelegate;
import jp.oblato.android.app.home.campaign.CampaignFragment;
import jp.oblato.android.app.home.community.CommunityFragment;
import jp.oblato.android.app.home.news.NewsFragment;
import jp.oblato.android.app.home.swipejack.MixiSwipeJackFragment;
import app.notification.reminder.PelveTraFragment;
import app.notification.reminder.StreamFilterBinder;

/**
 * ホーム画面のタブ項目
 */
public enum HomeViewPagerIdentifier {
    /**
     * initTabs adds SWIPE_JACK_AD and CAMPAIGN only under conditions (a balloon with no campaign,
     * or a campaign); the other three constants always get a tab.
     */
    SWIPE_JACK_AD(MixiSwipeJackFragment.class, MixiSwipeJackFragment::new, new SwipeJackResourceResolver(),
            "stream_swipejack", "swipejack", false, false, new DefaultTabDelegate()),
    CAMPAIGN(CampaignFragment.class, CampaignFragment::new, new CampaignResourceResolver(),
            "campaign", "campaign", false, false, new DefaultTabDelegate()),
    /**
     * STREAM_ALL is the only constant with both the FAB and a dropdown enabled, and the only one
     * using StreamFilterBinder instead of DefaultTabDelegate.
     */
    STREAM_ALL(PelveTraFragment.class, PelveTraFragment::new, new StreamAllResourceResolver(),
            "stream_all", "stream_all", true, true, new StreamFilterBinder()),
    COMMUNITY_FEED(CommunityFragment.class, CommunityFragment::new, new CommunityResourceResolver(),
            "stream_community", "community", false, false, new DefaultTabDelegate()),
    NEWS(NewsFragment.class, NewsFragment::new, new NewsResourceResolver(),
            "news", "news", false, false, new DefaultTabDelegate());

    private final Class<? extends BaseHomeTabFragment> mPageFragment;
    /**
     * Called by HomePagerAdapter.getItem, giving a new fragment on each call through the
     * constructor reference.
     */
    private final TabFragmentFactory mFragmentCreator;
    /**
     * One resolver instance per constant, shared by every tab of that kind.
     */
    private final ResourceResolver mResourceResolver;
    private final String mTracerEvent;
    private final String mAnalyticsEventLabel;
    private final boolean mIsFABEnabled;
    private final boolean mHasDropdown;
    private final HomeTabDelegate mDropdownListHandler;

    HomeViewPagerIdentifier(Class<? extends BaseHomeTabFragment> pageFragment, TabFragmentFactory fragmentCreator,
                            ResourceResolver resourceResolver,
                            String tracerEvent, String analyticsEventLabel, boolean isFABEnabled, boolean hasDropdown,
                            HomeTabDelegate dropdownListHandler) {
        mPageFragment = pageFragment;
        mFragmentCreator = fragmentCreator;
        mResourceResolver = resourceResolver;
        mTracerEvent = tracerEvent;
        mAnalyticsEventLabel = analyticsEventLabel;
        mIsFABEnabled = isFABEnabled;
        mHasDropdown = hasDropdown;
        mDropdownListHandler = dropdownListHandler;
    }

    public final HomeTabDelegate getDropdownListHandler() {
        return mDropdownListHandler;
    }

    public final TabFragmentFactory getFragmentCreator() {
        return mFragmentCreator;
    }

    public final ResourceResolver getResourceResolver() {
        return mResourceResolver;
    }

    public final String getTracerEvent() {
        return mTracerEvent;
    }

    public final boolean hasDropdown() {
        return mHasDropdown;
    }

    public final boolean isFabEnabled() {
        return mIsFABEnabled;
    }
}
