/*
 * Keeps the wall entries for one target id, loading them in pages of 10 through a `LoaderManager`
 * and reporting results to a `MixiWallActivity`. `restoreState` must run first, because it
 * supplies the loader manager, target id and listener that every loader call and callback uses. A
 * request without `offsetPostTime` replaces the list, while `loadOlderEntries` appends an older
 * page. `checkDeletedEntry` asks the server whether an entry was deleted and removes it from the
 * list. `saveState` and `restoreState` carry the list and the more-pages flag across a
 * `WallViewModel`.
 */
package jp.oblato.android.profile.wall;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.home.ComponentFactory;
import app.api.loader.LoaderResult;
import app.wall.WallPostRequestLoader;
import app.wall.WallRequestLoader;
import app.wall.WallViewModel;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.client.WallApiClient;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.entity.person.MixiWallDeletedEntriesResponse;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class WallEntriesManager extends ContextHelper {

    public interface WallEntriesListener {
    }

    private ArrayList<MixiWallEntry> entries;
    private MixiWallActivity listener;
    private boolean hasMore;
    private LoaderManager loaderManager;
    private String targetId;
    /**
     * Linear search by resource id that returns -1 when the entry is absent; `entries` must
     * already be non-null.
     */
    private int indexOfEntry(MixiWallEntry entry) {
        for (int i = 0; i < entries.size(); ++i) {
            if (entries.get(i).getResourceId().equals(entry.getResourceId())) {
                return i;
            }
        }
        return -1;
    }

    private final class EntriesLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<PagedResult<MixiWallEntry>>> {
        @Override
        public final Loader<LoaderResult<PagedResult<MixiWallEntry>>> onCreateLoader(int loaderId, Bundle args) {
            // `initLoaders` passes null args only to reattach an existing loader, and in that case
            // `LoaderManager` does not call `onCreateLoader`.
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            WallApiClient.WallTimelineRequest request = new WallApiClient.WallTimelineRequest();
            request.setTargetId(targetId);
            request.setLimit(10);
            // The presence of this key marks a request for an older page; without it, the newest
            // page is fetched.
            if (args.containsKey("offsetPostTime")) {
                request.setOffsetPostTime(args.getLong("offsetPostTime"));
            }
            return new WallPostRequestLoader(getContext(), request, args);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<PagedResult<MixiWallEntry>>> loader, LoaderResult<PagedResult<MixiWallEntry>> result) {
            // When this returns null, `entries` and `hasMore` stay as they were, but the listener
            // is still notified with the exception.
            PagedResult loaderResult = (PagedResult) ComponentFactory.restartAndGetResult(loader, loaderManager, result);
            if (loaderResult != null) {
                // Extras without `offsetPostTime` come from a refresh and replace the list; paged
                // results are appended, so `entries` must already hold the first page.
                if (!result.getExtras().containsKey("offsetPostTime")) {
                    entries = new ArrayList<MixiWallEntry>(loaderResult.source);
                } else {
                    entries.addAll(loaderResult.source);
                }
                // Compares `totalResults` with the page limit of 10: 10 or more sets `hasMore`,
                // and 7 clears it.
                hasMore = result.getData().totalResults >= 10;
            }
            if (listener != null) {
                listener.onLoaded(result.getException(), getEntries());
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<PagedResult<MixiWallEntry>>> loader) {
        }
    }

    private final class DeletedEntriesLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiWallDeletedEntriesResponse>> {
        @Override
        public final Loader<LoaderResult<MixiWallDeletedEntriesResponse>> onCreateLoader(int loaderId, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            MixiWallEntry entry = args.getParcelable("entry");
            if (entry == null) {
                throw new IllegalArgumentException("entry must be non-null");
            }
            // The poster id is parsed with `Integer.parseInt`, so a non-numeric id throws
            // `NumberFormatException` while the loader is created.
            WallApiClient.WallTargetRequest request = new WallApiClient.WallTargetRequest(entry.getTargetId(), Integer.parseInt(entry.getPostMember().getId()), entry.getPostTime(), entry.getResourceId());
            return new WallRequestLoader(getContext(), request, args);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<MixiWallDeletedEntriesResponse>> loader, LoaderResult<MixiWallDeletedEntriesResponse> result) {
            int ret = -1;
            Object loaderResult = ComponentFactory.restartAndGetResult(loader, loaderManager, result);
            // Only the first deleted entry is looked up; if nothing is deleted or the entry is not
            // in the list, `ret` stays -1.
            if (loaderResult != null && result.getData().getDeletedEntries() != null && !result.getData().getDeletedEntries().isEmpty()) {
                ret = indexOfEntry(result.getData().getDeletedEntries().get(0));
                if (ret > -1) {
                    entries.remove(ret);
                }
            }
            if (listener != null) {
                // The listener gets the index that was removed, or -1 when no entry was removed.
                listener.onPosted(result.getException(), ret);
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<MixiWallDeletedEntriesResponse>> loader) {
        }
    }

    public final void checkDeletedEntry(MixiWallEntry entry) {
        Bundle args = new Bundle();
        args.putParcelable("entry", entry);
        // `initLoader` reuses an existing loader for this id rather than creating one with these
        // args.
        loaderManager.initLoader(R.id.loader_wall_delete_check, args, new DeletedEntriesLoaderCallbacks());
    }

    public final ArrayList<MixiWallEntry> getEntries() {
        return entries;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    public final void initLoaders() {
        // Starts the first page when nothing is loaded yet, or reattaches callbacks to an entries
        // loader that already exists.
        if (loaderManager.getLoader(R.id.loader_wall_entries) != null || entries == null) {
            loaderManager.initLoader(R.id.loader_wall_entries, new Bundle(), new EntriesLoaderCallbacks());
        }
        if (loaderManager.getLoader(R.id.loader_wall_delete_check) != null) {
            // Only reattaches callbacks to a pending delete check; it never starts a new one.
            loaderManager.initLoader(R.id.loader_wall_delete_check, null, new DeletedEntriesLoaderCallbacks());
        }
    }

    public final void loadOlderEntries(long offsetPostTime) {
        Bundle args = new Bundle();
        args.putLong("offsetPostTime", offsetPostTime);
        // `restartLoader` replaces any running loader, so the new offset always takes effect.
        loaderManager.restartLoader(R.id.loader_wall_entries, args, new EntriesLoaderCallbacks());
    }

    public final void restoreState(WallViewModel wallViewModel, LoaderManager loaderManager, String targetId, MixiWallActivity listener) {
        this.loaderManager = loaderManager;
        this.targetId = targetId;
        this.listener = listener;
        // This can be null when the view model holds no saved list, and `initLoaders` then starts
        // a fresh load.
        entries = (ArrayList) wallViewModel.getWallEntries().getValue();
        // `hasMore` is stored in the view model's submitting value and is left unchanged when that
        // value is null.
        Boolean tmp = wallViewModel.getSubmitting().getValue();
        if (tmp != null) {
            hasMore = tmp;
        }
    }

    public final void saveState(WallViewModel wallViewModel) {
        // Nothing is saved before the first successful load, so a restore then starts from an
        // empty state.
        if (entries != null) {
            wallViewModel.setWallEntries(entries);
            wallViewModel.setSubmitting(hasMore);
        }
    }

    public final void refreshEntries() {
        // The empty bundle has no `offsetPostTime`, so the result replaces the whole list.
        loaderManager.restartLoader(R.id.loader_wall_entries, new Bundle(), new EntriesLoaderCallbacks());
    }

}
