/*
 * Keeps the unread announcement list for one community, filling it from a CommunityUnreadLoader
 * run through a LoaderManager and carrying it across instance-state saves in a Bundle.
 * restoreState must be called before loadAnnouncements, because it sets the loader manager and the
 * community id that onCreateLoader reads. When a load finishes, onLoadFinished replaces the
 * entries only if restartAndGetResult returns non-null, and then tells the CommunityFeedAdapter
 * set through setListener. getEntries hands out the live list, so readers see every later
 * replacement.
 */
package app.communityfeed;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.api.loader.LoaderResult;
import app.community.CommunityUnreadLoader;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityFeedAdapter;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.MixiTypeGetUnreadListByCommunityIdAndNotificationType;
import jp.oblato.api.entity.community.MixiTypeNotificationDetailed;

import roboguice.inject.ContextSingleton;

/**
 * Roboguice keeps one instance per context, so every class that injects this manager in the same
 * context shares one entries list and one loader.
 */
@ContextSingleton
public class CommunityAnnouncementManager extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType>> {
    private String communityId;
    /**
     * Final and only ever changed in place, so the list returned by getEntries stays the same
     * object for the manager's whole life.
     */
    private final ArrayList<MixiTypeNotificationDetailed> entries = new ArrayList<>();
    /**
     * Set to true once a load result is accepted. It is saved to and restored from the Bundle, so
     * it stays true across a recreation.
     */
    private boolean fromNetwork = false;
    private LoaderManager loaderManager;
    private CommunityFeedAdapter listener;

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader<LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType>> loader) {
    }

    public final void loadAnnouncements(boolean z) {
        // initLoader reuses a loader that already has this id and delivers its last result again,
        // so repeated calls do not start a fresh fetch.
        this.loaderManager.initLoader(R.id.loader_id_async_view_community_announcements, null, this);
    }

    public final void restoreState(Bundle bundle, LoaderManager loaderManager, String str) {
        this.loaderManager = loaderManager;
        this.communityId = str;
        // A null bundle, as on first creation, leaves the entries and the flag as they are.
        if (bundle != null) {
            ArrayList<MixiTypeNotificationDetailed> parcelableArrayList = bundle.getParcelableArrayList("jp.oblato.android.app.community.view.model.CommunityAnnouncementManager.SAVE_INSTANCE_ENTRIES");
            if (parcelableArrayList != null) {
                // Appends to whatever entries already holds. The list is not cleared first.
                this.entries.addAll(parcelableArrayList);
            }
            this.fromNetwork = bundle.getBoolean("jp.oblato.android.app.community.view.model.CommunityAnnouncementManager.SAVE_INSTANCE_IS_FROM_NETWORK");
        }
    }

    public final void saveState(Bundle bundle) {
        // The keys here must match the ones read in restoreState, or the saved state is silently
        // lost.
        bundle.putParcelableArrayList("jp.oblato.android.app.community.view.model.CommunityAnnouncementManager.SAVE_INSTANCE_ENTRIES", this.entries);
        bundle.putBoolean("jp.oblato.android.app.community.view.model.CommunityAnnouncementManager.SAVE_INSTANCE_IS_FROM_NETWORK", this.fromNetwork);
    }

    public final void setListener(CommunityFeedAdapter communityFeedAdapter) {
        this.listener = communityFeedAdapter;
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final Loader<LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType>> onCreateLoader(int i, Bundle bundle) {
        // Ignores the loader id and args and builds the loader from the community id stored by
        // restoreState.
        return new CommunityUnreadLoader(getContext(), this.communityId);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader<LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType>> loader, LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType> loaderResult) {
        // Anything other than a non-null return keeps the current entries and the flag unchanged.
        if (app.home.ComponentFactory.restartAndGetResult(loader, this.loaderManager, loaderResult) != null) {
            this.fromNetwork = true;
            // Entries are cleared before the list is checked. A null or empty list therefore
            // leaves entries empty, and the listener is not notified in that case.
            this.entries.clear();
            if (loaderResult.getData().getList() != null && loaderResult.getData().getList().size() > 0) {
                this.entries.addAll(loaderResult.getData().getList());
                // The listener must be set before a non-empty result arrives, because it is used
                // without a null check.
                this.listener.notifyDataSetChanged();
            }
        }
    }

    public final ArrayList<MixiTypeNotificationDetailed> getEntries() {
        return this.entries;
    }

    public final String getCommunityId() {
        return this.communityId;
    }

    public final boolean isFromNetwork() {
        return this.fromNetwork;
    }
}
