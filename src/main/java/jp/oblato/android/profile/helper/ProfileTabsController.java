/*
 * Runs the profile screen's content tabs and its popup menu of other post links. setupTabs adds
 * one tab per Tab value in declaration order, so a tab's position indexes the tabs array directly.
 * selectedPosition, kept in a Bundle across recreation, picks the first selected tab and the tab
 * whose content gets loaded. Choosing a tab resets the shared content list in
 * ProfileContentManager to page 1, loads that tab's content, refreshes and scrolls to the tabs
 * row, and sends a tracking event. A popup item opens an external link with the member id added.
 */
package jp.oblato.android.profile.helper;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentList;
import jp.oblato.android.profile.renderer.ProfileOtherPostListAdapter;
import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.RecyclerScrollHelper;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ProfileTabsController extends ContextHelper implements TabLayout.OnTabSelectedListener
{
    /**
     * Declaration order decides tab order on screen, and a tab's position is its ordinal.
     */
    public enum Tab
    {
        UPDATES(R.string.tab_updated),
        VOICE(R.string.tab_voice),
        DIARY(R.string.tab_diary);

        final int titleResourceId;

        private Tab(int titleResourceId)
        {
            this.titleResourceId = titleResourceId;
        }
    }

    private static final String SAVE_INSTANCE_SELECTED_POSITION =
            "jp.oblato.android.profile.helper.ProfileTabsController.SAVE_INSTANCE_SELECTED_POSITION";

    @Inject private ProfileContentManager mContentManager;
    private ListPopupWindow popupWindow;

    private final Tab[] tabs = Tab.values();
    private final ProfileOtherPostListAdapter.OtherPost[] otherPosts = ProfileOtherPostListAdapter.OtherPost.values();
    private int selectedPosition = 0;
    /**
     * True only while setupTabs adds tabs, so onTabSelected ignores the selection that addTab
     * triggers and neither loads nor tracks during setup.
     */
    private boolean selectingTabs = false;

    /**
     * Each tab maps to its own load call on the content manager, and each is called with true.
     */
    private void loadTab(Tab tab)
    {
        switch(tab)
        {
            case DIARY:
                mContentManager.loadDiaries(true);
                break;
            case VOICE:
                mContentManager.loadVoices(true);
                break;
            case UPDATES:
                mContentManager.loadActivities(true);
                break;
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // A missing key reads as 0, which selects UPDATES.
            selectedPosition = savedInstanceState.getInt(SAVE_INSTANCE_SELECTED_POSITION);
        }
    }

    public void saveState(Bundle outState)
    {
        outState.putInt(SAVE_INSTANCE_SELECTED_POSITION, selectedPosition);
    }

    public void setupTabs(TabLayout tabLayout)
    {
        selectingTabs = true;
        tabLayout.setOnTabSelectedListener(this);
        for (int i = 0; i < tabs.length; i++)
        {
            TabLayout.Tab tab = tabLayout.newTab();
            int titleResourceId = tabs[i].titleResourceId;
            View parent = tab.view;
            if (parent == null)
            {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tab.setText(parent.getResources().getText(titleResourceId));
            // Only the tab at selectedPosition is added as selected, which restores the selection
            // saved before recreation.
            tabLayout.addTab(tab, (selectedPosition == i));
        }
        selectingTabs = false;
    }

    public void loadSelectedTabIfNeeded()
    {
        // Loads only while the content list is on page 1 and no activities loader is registered
        // under that id.
        if (mContentManager.contentList.getPage() == 1)
        {
            if (mContentManager.loaderManager.getLoader(R.id.layout_loader_activities) == null)
            {
                loadTab(tabs[selectedPosition]);
            }
        }
    }

    public void toggleOtherPostMenu(View anchorView)
    {
        // The popup is created on first use and then reused; its item clicks go to
        // ProfileTabsItemClickListener with this controller.
        if (popupWindow == null)
        {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setModal(true);
            popupWindow.setAdapter(new ProfileOtherPostListAdapter(getContext()));
            popupWindow.setOnItemClickListener(new ProfileTabsItemClickListener(this));
            popupWindow.setContentWidth(getContext().getResources().getDimensionPixelSize(R.dimen.profile_other_post_menu_width));
        }
        // Each call flips the popup: a showing popup is dismissed, otherwise it is anchored to the
        // dropdown view and shown.
        if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        else
        {
            popupWindow.setAnchorView(anchorView.findViewById(R.id.other_post_dropdown));
            popupWindow.show();
        }
    }

    public static void openOtherPost(ProfileTabsController controller, int position)
    {
        controller.popupWindow.dismiss();
        if (position <= controller.otherPosts.length)
        {
            ProfileOtherPostListAdapter.OtherPost post = controller.otherPosts[position];
            // The link is the post's URL with the member id added under that post's own parameter
            // name.
            Uri uri = Uri.parse(post.getUrl())
                    .buildUpon()
                    .appendQueryParameter(post.getIdParamName(), controller.mContentManager.getMemberId())
                    .build();
            LinkOpener.openUrl(controller.getActivity(), uri);
            // Only CHECK, GAME and REVIEW send a tracking event after the link opens.
            switch (post)
            {
                case CHECK:
                    Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_check_item");
                    break;
                case GAME:
                    Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_game_item");
                    break;
                case REVIEW:
                    Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_review_item");
                    break;
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        if (selectingTabs)
        {
            // Ignore.
            return;
        }

        ProfileContentList contentList = mContentManager.contentList;
        RecyclerView.Adapter adapter = ((MixiProfileActivity)getActivity()).getAdapter();
        LinearLayoutManager layoutManager = ((MixiProfileActivity)getActivity()).getLayoutManager();
        // Invalidate
        int page = contentList.getPage();
        // The old page is read before the reset because the removal below depends on it.
        contentList.setPage(1);
        // Secondary rows follow the primary rows in the adapter, so with 5 primary and 3 secondary
        // items rows 5 to 7 are reported removed and the footer row is redrawn.
        if (page == 0 && contentList.getSecondaryItems().size() > 0)
        {
            adapter.notifyItemRangeRemoved(contentList.getPrimaryItems().size(), contentList.getSecondaryItems().size());
            adapter.notifyItemChanged(contentList.indexOf(ProfileRendererType.FOOTER));
        }

        // The tab's position is used straight as an index into tabs, which relies on setupTabs
        // adding them in enum order.
        selectedPosition = tab.getPosition();
        loadTab(tabs[selectedPosition]);
        adapter.notifyItemChanged(contentList.indexOf(ProfileRendererType.TABS));
        // Scrolls to the tabs row so the newly loaded content below it starts in view.
        RecyclerScrollHelper.scrollToPosition(getContext(), layoutManager, contentList.indexOf(ProfileRendererType.TABS));
        switch(tabs[selectedPosition])
        {
            case UPDATES:
                Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_updates_item");
                break;
            case VOICE:
                Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_voice_item");
                break;
            case DIARY:
                Tracer.getInstance().sendEvent("android.profile.summary.link", "tap_diary_item");
                break;
        }
    }

}
