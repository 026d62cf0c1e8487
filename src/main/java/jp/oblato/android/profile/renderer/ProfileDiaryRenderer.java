/*
 * Fills the profile row that holds the post tabs, the diary post button and the empty or error
 * state of the content list. onBindItem wires the other-posts button and sets up the tabs through
 * the injected tabs controller. onPostBindItem then asks the controller to load the selected tab,
 * decides whether the diary button appears, and shows a loading, empty or failure view according
 * to the content list's page value. When that value is not 0, the row is made at least as tall as
 * the list.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.helper.ProfileTabsController;

/** プロフィールのタブ部分と空表示のレンダリングを担当します。 */
public class ProfileDiaryRenderer extends ProfileContentRenderer {
    private static final class DiaryViewHolder extends AdapterItem.ItemViewHolder {
        View addDiaryView;
        View diaryButtonView;
        View emptyView;
        View emptyButtonView;
        TextView messageView;
        TabLayout tabLayout;

        public DiaryViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Inject
    private ProfileContentManager mContentManager;
    @Inject
    private ProfileTabsController mController;

    /** 日記作成の画面を表示します。 */
    public static void openDiaryCompose(ProfileDiaryRenderer renderer) {
        // Starts the compose screen with the SEND action and the diary page's position, plus a
        // call-from tag that names the profile diary list.
        Intent intent = new Intent(renderer.getContext2(), ComposeActivity.class);
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.DIARY.getPosition());
        intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM",
                "profile_diary_list");
        renderer.getContext2().startActivity(intent);
    }

    /**
     * Passes the tapped view to the tabs controller, which toggles the other-posts menu.
     */
    public static void onTabsClick(ProfileDiaryRenderer renderer, View view) {
        renderer.mController.toggleOtherPostMenu(view);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_row_tabs;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        DiaryViewHolder holder = new DiaryViewHolder(itemView);
        holder.tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
        // addDiaryView holds the other-feed button, which the lambda in onBindItem uses to toggle
        // the menu; diaryButtonView holds the diary post button.
        holder.addDiaryView = itemView.findViewById(R.id.button_other_feed);
        holder.diaryButtonView = itemView.findViewById(R.id.button_post_diary);
        holder.emptyView = itemView.findViewById(R.id.container_status_view);
        holder.messageView = (TextView) itemView.findViewById(R.id.notification);
        holder.emptyButtonView = itemView.findViewById(R.id.loading_post_items);
        return holder;
    }

    @Override
    protected final void onBindItem(int position, AdapterItem.ItemViewHolder holder, Object entity) {
        ProfileContentItem item = (ProfileContentItem) entity;
        DiaryViewHolder diaryHolder = (DiaryViewHolder) holder;
        // Listeners and tabs are set here, while everything that depends on loaded data is set in
        // onPostBindItem.
        diaryHolder.addDiaryView.setOnClickListener(v -> onTabsClick(this, v));
        mController.setupTabs(diaryHolder.tabLayout);
    }

    @Override
    protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, Object entity) {
        ProfileContentItem item = (ProfileContentItem) entity;
        DiaryViewHolder diaryHolder = (DiaryViewHolder) holder;
        // The selected tab is loaded before the page value below is read; the controller decides
        // whether a load is needed.
        mController.loadSelectedTabIfNeeded();
        // The diary button appears only when footprints are enabled and the diary tab is selected.
        // Otherwise it is GONE, so its old listener cannot be reached.
        if (mContentManager.isFootprintEnabled() && mController.getSelectedPosition() == ProfileTabsController.Tab.DIARY.ordinal()) {
            diaryHolder.diaryButtonView.setVisibility(View.VISIBLE);
            diaryHolder.diaryButtonView.setOnClickListener(v -> openDiaryCompose(this));
        } else {
            diaryHolder.diaryButtonView.setVisibility(View.GONE);
        }
        // The page value works as a state code. 1 shows the loading_post_items view with no
        // message, 2 shows the no-items text, 3 shows the loading-failed text, and any other value
        // hides all three.
        int status = mContentManager.getContentList().getPage();
        if (status == 1 || status == 2 || status == 3) {
            diaryHolder.emptyView.setVisibility(View.VISIBLE);
            if (status == 1) {
                diaryHolder.emptyButtonView.setVisibility(View.VISIBLE);
                diaryHolder.messageView.setVisibility(View.GONE);
            } else if (status == 2) {
                diaryHolder.emptyButtonView.setVisibility(View.GONE);
                diaryHolder.messageView.setVisibility(View.VISIBLE);
                diaryHolder.messageView.setText(R.string.person_profile_recent_posts_no_items);
            } else {
                diaryHolder.emptyButtonView.setVisibility(View.GONE);
                diaryHolder.messageView.setVisibility(View.VISIBLE);
                diaryHolder.messageView.setText(R.string.loading_failed);
            }
        } else {
            diaryHolder.emptyView.setVisibility(View.GONE);
            diaryHolder.emptyButtonView.setVisibility(View.GONE);
            diaryHolder.messageView.setVisibility(View.GONE);
        }
        // At 0 the minimum height is reset, so a recycled row does not stay stretched. Any other
        // value, including codes outside 1 to 3, takes the list's measured height.
        if (status == 0) {
            diaryHolder.itemView.setMinimumHeight(0);
            return;
        }
        // Requires the renderer's activity to be the profile activity. The measured height is read
        // as it is, so it is 0 if the list has not been measured yet.
        diaryHolder.itemView.setMinimumHeight(((MixiProfileActivity) getActivity()).getRecyclerView().getMeasuredHeight());
    }
}
