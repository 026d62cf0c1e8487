/*
 * Loads the communities recommended at sign-up and keeps them as a list of selectable items. The
 * caller passes the listener and any saved state to init, then uses this object as the
 * LoaderManager callbacks. onLoadFinished builds the items once and hands the raw result to the
 * listener. saveState writes the items to a bundle and init reads them back. release drops the
 * listener so that a late result reaches nobody.
 */
package recommend;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import app.api.loader.ApiRequestLoader;
import app.api.loader.LoaderResult;
import jp.oblato.android.app.register.entity.RecommendedCommunityItem;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.community.BeginnerMustJoinStatus;
import jp.oblato.api.entity.community.BeginnerStaticRecommendCommunities;
import jp.oblato.api.entity.community.CommunityEntryV2;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import rpc.ApiParams;

/**
 * The communities recommended at sign-up, as items the user selects. They are loaded with this
 * manager as the loader callbacks, and kept across recreation through saveState.
 */
public class RecommendedCommunitiesManager extends ContextHelper
        implements LoaderManager.LoaderCallbacks<LoaderResult<BeginnerStaticRecommendCommunities>> {
    private static final String STATE_ITEMS = "recommend.RecommendedCommunitiesManager.STATE_ITEMS";
    /**
     * Page size sent as the limit; with offset 0, only the first 30 entries are requested.
     */
    private static final int LIMIT = 30;

    public interface Listener {
        /**
         * recommended is null when the load failed.
         */
        void onRecommendationsLoaded(BeginnerStaticRecommendCommunities recommended);
    }

    /**
     * getItems hands out this one list itself, so callers see the live items; the field is final,
     * and the list is only cleared and refilled.
     */
    private final ArrayList<RecommendedCommunityItem> items = new ArrayList<RecommendedCommunityItem>();
    private Listener listener;

    public void init(Bundle savedInstanceState, Listener listener) {
        this.listener = listener;
        if (savedInstanceState != null) {
            // Saved items replace the current ones only when the bundle holds the key; a bundle
            // without it leaves the list as it was.
            ArrayList<RecommendedCommunityItem> saved = savedInstanceState.getParcelableArrayList(STATE_ITEMS);
            if (saved != null) {
                items.clear();
                items.addAll(saved);
            }
        }
    }

    public List<RecommendedCommunityItem> getItems() {
        return items;
    }

    public void saveState(Bundle outState) {
        outState.putParcelableArrayList(STATE_ITEMS, items);
    }

    public void release() {
        listener = null;
    }

    @Override
    public Loader<LoaderResult<BeginnerStaticRecommendCommunities>> onCreateLoader(int id, Bundle args) {
        return new RecommendedCommunitiesLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<BeginnerStaticRecommendCommunities>> loader,
            LoaderResult<BeginnerStaticRecommendCommunities> result) {
        BeginnerStaticRecommendCommunities recommended = result.getData();
        // Items are built only while the list is empty, so items restored by init or built by an
        // earlier load are kept when the loader delivers again. A null result or null content
        // leaves the list untouched.
        if (recommended != null && recommended.getContent() != null && items.isEmpty()) {
            items.clear();
            for (CommunityEntryV2 entry : recommended.getContent()) {
                // Each entry is paired with its must-join status, or with null when the must-join
                // list has no entry for that community.
                items.add(new RecommendedCommunityItem(entry, findMustJoinStatus(recommended, entry.getCommunityId())));
            }
        }
        // The listener is told even when no items were built, and it gets null on failure, so it
        // can tell a failed load from a successful one.
        if (listener != null) {
            listener.onRecommendationsLoaded(recommended);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<BeginnerStaticRecommendCommunities>> loader) {
    }

    /**
     * Linear search of the must-join list by community ID, where the first match wins and a null
     * list or no match gives null. For example, with statuses for IDs 5 and 9, ID 9 returns the
     * second status and ID 7 returns null.
     */
    private static BeginnerMustJoinStatus findMustJoinStatus(BeginnerStaticRecommendCommunities recommended, int communityId) {
        if (recommended.getBeginnerMustJoinList() == null) {
            return null;
        }
        for (BeginnerMustJoinStatus status : recommended.getBeginnerMustJoinList()) {
            if (status.getCommunityId() == communityId) {
                return status;
            }
        }
        return null;
    }

    /**
     * The first page of the communities recommended to the viewer.
     */
    static final class RecommendedCommunitiesLoader extends ApiRequestLoader<BeginnerStaticRecommendCommunities, MixiApiClient> {

        RecommendedCommunitiesLoader(Context context) {
            super(context);
        }

        @Override
        public BeginnerStaticRecommendCommunities fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
            ApiParams params = new ApiParams();
            params.put("offset", 0);
            params.put("limit", LIMIT);
            return client.execute(JsonRpcRequestFactory.<BeginnerStaticRecommendCommunities>createRequestFromJson(
                    "jp.oblato.community.findRecommendedEntries", params.build(), BeginnerStaticRecommendCommunities.class));
        }

        @Override
        public MixiApiClient createClient() {
            return MixiApiClientFactory.createDefault(getContext());
        }
    }
}
