/*
 * Loads a community's board collections, a map keyed by list name, through a
 * CommunityNotificationLoader, and keeps the non-empty ones in a fixed order. It also drives a
 * CommunityBbsAdapter's footer and error display. State is kept in a CommunityBbsViewModel rather
 * than a Bundle: saveState writes the collections and the loaded flag, and restoreState reads them
 * back. restoreState must run before loadCollections, hasLoader or onCreateLoader, since it sets
 * the loader manager, community id and flag. setView must be called before any result arrives. On
 * failure, an error replaces the list when nothing is shown yet, and a snackbar appears when old
 * data is still on screen.
 */
package app.communityfeed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Map;

import app.api.loader.LoaderResult;
import app.community.CommunityNotificationLoader;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityBbsAdapter;
import jp.oblato.android.app.community.view.CommunityBbsViewModel;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsInfo;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CommunityTopManager extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<Map<String, Parcelable>>> {
    private final ArrayList<BbsInfo.Collection> collections = new ArrayList<>();
    private String communityId;
    /**
     * Passed unchanged to the loader on every creation.
     */
    private boolean includeFlag;
    private LoaderManager loaderManager;
    /**
     * Becomes true on the first accepted result. It is stored in and restored from the view
     * model's creatable value.
     */
    private boolean loaded;
    private CommunityBbsAdapter view;

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader<LoaderResult<Map<String, Parcelable>>> loader) {
    }

    public final ArrayList<BbsInfo.Collection> getCollections() {
        return this.collections;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * True once a loader with this id exists in the manager, whether or not its result has
     * arrived.
     */
    public final boolean hasLoader() {
        return this.loaderManager.getLoader(R.id.loader_id_async_view_community_ichiran) != null;
    }

    public final void loadCollections(boolean z) {
        // With true, restartLoader discards any existing loader and its data and forces a new
        // load. With false, initLoader reuses an existing loader and its last result.
        if (z) {
            this.loaderManager.restartLoader(R.id.loader_id_async_view_community_ichiran, null, this);
        } else {
            this.loaderManager.initLoader(R.id.loader_id_async_view_community_ichiran, null, this);
        }
    }

    public final void restoreState(CommunityBbsViewModel communityBbsViewModel, LoaderManager loaderManager, String str, boolean z) {
        this.loaderManager = loaderManager;
        this.communityId = str;
        this.includeFlag = z;
        // A null value, as when nothing was saved, leaves collections untouched. Otherwise the
        // saved items are appended to what is already held.
        ArrayList arrayList = (ArrayList) communityBbsViewModel.getBbsCollections().getValue();
        if (arrayList != null) {
            this.collections.addAll(arrayList);
        }
        // The loaded flag is only overwritten when a value is present, so it otherwise keeps its
        // previous value.
        Boolean boolF = communityBbsViewModel.getCreatable().getValue();
        if (boolF != null) {
            this.loaded = boolF.booleanValue();
        }
    }

    public final void saveState(CommunityBbsViewModel communityBbsViewModel) {
        // Writes the same two values that restoreState reads back.
        communityBbsViewModel.setBbsCollections(this.collections);
        communityBbsViewModel.setCreatable(this.loaded);
    }

    public final void setView(CommunityBbsAdapter communityBbsAdapter) {
        this.view = communityBbsAdapter;
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final Loader<LoaderResult<Map<String, Parcelable>>> onCreateLoader(int i, Bundle bundle) {
        // communityId must be a decimal integer string. For example, "123" becomes 123, while a
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        return new CommunityNotificationLoader(Integer.parseInt(this.communityId), getContext(), this.includeFlag);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader<LoaderResult<Map<String, Parcelable>>> loader, LoaderResult<Map<String, Parcelable>> loaderResult) {
        // A non-null return marks a successful load. A null return falls through to the error
        // check below.
        Object result = app.home.ComponentFactory.restartAndGetResult(loader, this.loaderManager, loaderResult);
        ArrayList<BbsInfo.Collection> arrayList = this.collections;
        if (result != null) {
            // Clears any error shown by an earlier failed load before data is displayed.
            this.view.setError(null);
            this.loaded = true;
            arrayList.clear();
            // non-empty collections are added in this fixed order
            if (loaderResult.getData().get("voiceList") != null) {
                // Each map value is cast to BbsInfo.Collection, so a value of another type would
                // throw ClassCastException. For example, with an empty voiceList and a bbsList of
                // 3 items, only the bbs collection is added, at index 0.
                BbsInfo.Collection collection = (BbsInfo.Collection) loaderResult.getData().get("voiceList");
                if (collection != null && collection.getContent() != null && collection.getContent().size() > 0) {
                    arrayList.add(collection);
                }
            }
            if (loaderResult.getData().get("bbsList") != null) {
                BbsInfo.Collection collection = (BbsInfo.Collection) loaderResult.getData().get("bbsList");
                if (collection != null && collection.getContent() != null && collection.getContent().size() > 0) {
                    arrayList.add(collection);
                }
            }
            if (loaderResult.getData().get("eventList") != null) {
                BbsInfo.Collection collection = (BbsInfo.Collection) loaderResult.getData().get("eventList");
                if (collection != null && collection.getContent() != null && collection.getContent().size() > 0) {
                    arrayList.add(collection);
                }
            }
            if (loaderResult.getData().get("enqueteList") != null) {
                BbsInfo.Collection collection = (BbsInfo.Collection) loaderResult.getData().get("enqueteList");
                if (collection != null && collection.getContent() != null && collection.getContent().size() > 0) {
                    arrayList.add(collection);
                }
            }
            if (loaderResult.getData().get("announcementList") != null) {
                BbsInfo.Collection collection = (BbsInfo.Collection) loaderResult.getData().get("announcementList");
                if (collection != null && collection.getContent() != null && collection.getContent().size() > 0) {
                    arrayList.add(collection);
                }
            }
            // All three footer flags are turned off once data is in place.
            this.view.setFooterVisible(false, false, false);
            this.view.notifyDataSetChanged();
        } else if (loaderResult.getException() != null) {
            // With nothing loaded yet, the error goes into the adapter with the third footer flag
            // set. With data already listed, the list stays and a snackbar on the coordinator view
            // reports the error instead.
            if (arrayList.isEmpty()) {
                this.view.setFooterVisible(false, false, true);
                this.view.setError(loaderResult.getException());
            } else {
                CommonStatusViewHelper.showErrorSnackbar(getContext(), (CoordinatorLayout) getActivity().findViewById(R.id.coordinator), loaderResult.getException(), null);
            }
        }
    }
}
