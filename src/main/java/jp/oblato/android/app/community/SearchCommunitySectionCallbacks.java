package jp.oblato.android.app.community;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.api.loader.LoaderResult;
import jp.oblato.android.app.news.Result;
import jp.oblato.api.entity.collection.MixiEntityCollection;

/**
 * Loads one page of one section of SearchCommunityActivity. A page at offset 0 (no arguments)
 * replaces the section's list; a later page, asked for with {@link #loadMore}, is appended. A section
 * without items hides its container.
 */
abstract class SearchCommunitySectionCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<MixiEntityCollection>> {

    private static final String ARG_OFFSET = "offset";

    final SearchCommunityActivity activity;
    private final int section;
    private int offset;

    SearchCommunitySectionCallbacks(SearchCommunityActivity activity, int section) {
        this.activity = activity;
        this.section = section;
    }

    abstract ArrayList<T> list();

    abstract RecyclerView.Adapter<?> adapter();

    abstract View container();

    /**
     * Asks for the page after the items shown, when the last page said there is one.
     */
    static void loadMore(SearchCommunityActivity activity, int loaderId, int itemCount,
            SearchCommunitySectionCallbacks<?> callbacks) {
        Loader<?> loader = activity.getLoaderManager().getLoader(loaderId);
        if (!(loader instanceof SearchCommunityListLoader) || !((SearchCommunityListLoader) loader).hasMore()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_OFFSET, itemCount);
        activity.getLoaderManager().restartLoader(loaderId, args, callbacks);
    }

    @Override
    public Loader<LoaderResult<MixiEntityCollection>> onCreateLoader(int id, Bundle args) {
        offset = args != null ? args.getInt(ARG_OFFSET, 0) : 0;
        if (offset == 0 && activity.progressView != null) {
            activity.progressView.setVisibility(View.VISIBLE);
        }
        return new SearchCommunityListLoader(activity, section, offset);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<LoaderResult<MixiEntityCollection>> loader, LoaderResult<MixiEntityCollection> result) {
        if (activity.progressView != null) {
            activity.progressView.setVisibility(View.GONE);
        }
        MixiEntityCollection collection = result.getData();
        if (result.getException() != null || collection == null) {
            // The first page shows the status view with its retry button; a later page only a toast.
            if (offset == 0) {
                SearchCommunityActivity.showStatus(activity, Result.NETWORK_ERROR);
            } else {
                SearchCommunityActivity.showNetworkError(activity);
            }
            return;
        }
        ArrayList<T> list = list();
        if (offset == 0) {
            list.clear();
            SearchCommunityActivity.showStatus(activity, Result.SUCCESS);
        }
        if (collection.getContent() != null) {
            list.addAll(collection.getContent());
        }
        adapter().notifyDataSetChanged();
        container().setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiEntityCollection>> loader) {
    }
}
