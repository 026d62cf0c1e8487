/*
 * Connects a JoinedCommunitiesLoader to CommunitiesListActivity for one page fixed by offset and
 * limit. When the page arrives, it stops the refresh indicator, then either reports the failure or
 * merges the page into the activity's communities list. On success it also sets the activity's
 * offset to the list size, notifies the adapter and updates the status view.
 */
package jp.oblato.android.app.community;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import java.util.List;

import app.api.loader.LoaderResult;
import jp.oblato.android.app.news.Result;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;
import jp.oblato.api.entity.community.MixiTypeFindEntries;

/**
 * Loads one page of joined communities for CommunitiesListActivity. A page at offset 0 replaces the
 * list; a later page is appended after it.
 */
final class CommunitiesLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiTypeFindEntries>> {

    private final CommunitiesListActivity activity;
    private final int offset;
    private final int limit;

    CommunitiesLoaderCallbacks(CommunitiesListActivity activity, int offset, int limit) {
        this.activity = activity;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Loader<LoaderResult<MixiTypeFindEntries>> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; the page comes only from the constructor's offset
        // and limit.
        return new JoinedCommunitiesLoader(activity, offset, limit);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiTypeFindEntries>> loader, LoaderResult<MixiTypeFindEntries> result) {
        activity.stopRefreshing();
        MixiTypeFindEntries entries = result.getData();
        // A stored exception and missing data both count as failure, and either one turns off
        // further paging.
        if (result.getException() != null || entries == null) {
            // The first page shows the status view with its retry button; a later page only a toast.
            activity.adapter.setHasMoreItems(false);
            if (offset == 0) {
                activity.showStatus(Result.NETWORK_ERROR);
            } else {
                activity.showNetworkErrorToast();
            }
            return;
        }
        // Only the first page clears the list, so a reload replaces old rows while later pages
        // append.
        if (offset == 0) {
            activity.communities.clear();
        }
        List<MixiTypeCommunityEntry> content = entries.getContent();
        if (content != null) {
            activity.communities.addAll(content);
        }
        // The next offset is the number of rows held; for example, two pages of 10 give offset 20.
        activity.offset = activity.communities.size();
        activity.adapter.source.notifyDataSetChanged();
        activity.adapter.setHasMoreItems(entries.getHasNext());
        // A successful load that leaves the list empty shows NO_NEWS instead of SUCCESS.
        activity.showStatus(activity.communities.isEmpty() ? Result.NO_NEWS : Result.SUCCESS);
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiTypeFindEntries>> loader) {
    }
}
