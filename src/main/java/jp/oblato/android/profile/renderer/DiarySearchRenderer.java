/*
 * Renders the footer below a profile's content list. The diary-search button shows only when the
 * list is empty and the diary tab is selected. The hint view shows only when the list is empty and
 * has no more pages to load. Each view is hidden in every other case, so a recycled footer never
 * keeps a stale state.
 */
package jp.oblato.android.profile.renderer;

import android.net.Uri;
import android.view.View;


import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.helper.ProfileTabsController;
import jp.oblato.android.util.LinkOpener;

public class DiarySearchRenderer extends ProfileContentRenderer
{
    @Inject
    private ProfileTabsController mController;
    @Inject
    private ProfileContentManager mContentManager;

    public static void openDiarySearch(DiarySearchRenderer renderer)
    {
        // Builds the search URL with submit=search and id set to the profile's member id, then
        // opens it through LinkOpener tagged with the profile renderer as its source.
        Uri url = Uri.parse("https://sns.example/list_diary.pl").buildUpon()
                .appendQueryParameter("submit", "search")
                .appendQueryParameter("id", renderer.mContentManager.getMemberId()).build();
        LinkOpener.openUrlWithReferer(renderer.getActivity(), url, MixiAnalyticFrom.PROFILE_RENDERER);
    }

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.person_profile_footer;
    }

    @Override
    protected final ItemViewHolder createHolder(View view)
    {
        DiarySearchHolder holder = new DiarySearchHolder(view);
        holder.searchButton = view.findViewById(R.id.button_view_more_diary);
        holder.hintView = view.findViewById(R.id.container_load_more);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder baseHolder, Object item)
    {
        DiarySearchHolder holder = (DiarySearchHolder) baseHolder;
        // Tabs are compared by enum ordinal, so this relies on the controller's selected position
        // following the ProfileTabsController.Tab order.
        if (mContentManager.getContentList().getCount() == 0
                && mController.getSelectedPosition() == ProfileTabsController.Tab.DIARY.ordinal()) {
            holder.searchButton.setVisibility(View.VISIBLE);
            // the delegate calls back into openDiarySearch
            holder.searchButton.setOnClickListener(v -> openDiarySearch(this));
        }
        else {
            holder.searchButton.setVisibility(View.GONE);
        }

        // For example, an empty list that still has more pages hides the hint, because more
        // content may yet arrive.
        if (mContentManager.getContentList().getCount() == 0 && !mContentManager.getContentList().getHasMore()) {
            holder.hintView.setVisibility(View.VISIBLE);
        }
        else {
            holder.hintView.setVisibility(View.GONE);
        }
    }

    private static final class DiarySearchHolder extends ItemViewHolder
    {
        View searchButton;
        View hintView;

        public DiarySearchHolder(View itemView)
        {
            super(itemView);
        }
    }
}
