/*
 * Holds the community home feed's state: the `items` list the adapter renders, the header
 * community `entries`, paging info and inserted native ads. startLoad passes a load type to
 * onCreateLoader, which builds a MultiLoader from sub-loaders chosen by load type and feed type
 * (CARD, LIST, BOOKMARK). onLoadFinished handles each unconsumed sub-result by its id: it replaces
 * or appends to items, updates the adapter's footer and notifications, and reports to the
 * CommunityHomeFragment behind feedCallback. Timeline ads come in as adList. updateVisiblePosition
 * and each appended page rerun showPendingAds, which loads, caches and inserts each ad once the
 * scroll reaches its position. restoreState sets loaderManager, feedType and feedCallback, and
 * setFeedAdapter sets the adapter; the load paths use all of these directly, so both calls must
 * come before any load.
 */
package jp.oblato.android.app.home.community;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import communityfeed.CommunityFeedAdapter;
import communityheader.CommunityHeaderRenderer;
import communityloader.BookmarkBbsEntriesLoader;
import communityloader.CommunityFeedLoader;
import communityloader.CommunityHeaderLoader;
import communityloader.SavedCommunityEntriesLoader;
import communityloader.SavedCommunityFeedLoader;
import communityloader.SavedSubscribedEntriesLoader;
import communityloader.SearchCommunityLoader;
import communityloader.SubscribedEntriesLoader;
import jp.oblato.android.app.home.community.entity.CommunityFeedType;
import jp.oblato.android.app.home.community.entity.SearchCommunityDataContainer;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.communitystream.entity.CommunityGoogleAdFeedEntity;
import jp.oblato.android.communitystream.entity.CommunitySubscribedGoogleAdEntry;
import jp.oblato.api.client.community.CommunityFeedApiClient;
import jp.oblato.api.core.ApiResult;
import jp.oblato.api.entity.CommunityParameters;
import jp.oblato.api.entity.MixiAds;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.collection.MixiEntryCollection2;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BookmarkBbsEntries;
import jp.oblato.api.entity.community.BookmarkBbsEntry;
import jp.oblato.api.entity.community.CommunitySubscribedEntry;
import jp.oblato.api.entity.community.MixiTypeApiFeedPosition;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.community.MixiTypeFindEntries;

import multiloader.LoadResult;
import multiloader.MultiLoader;

import jp.oblato.android.myself.MyselfHelper;

import roboguice.inject.ContextSingleton;

import timelinead.TimelineAdLoader;

/**
 * コミュニティフィードのデータ・状態を管理するクラス
 */
@ContextSingleton
public final class CommunityFeedManager extends BaseHelper implements LoaderManager.LoaderCallbacks<MultiLoader.Result> {
    /**
     * Bundle keys that saveState writes and restoreState reads back; the class-qualified prefix
     * keeps them apart from other keys in the same saved-state Bundle.
     */
    private static final String SAVE_INSTANCE_FEED_TYPE =
            "jp.oblato.android.app.home.community.CommunityFeedManager.SAVE_INSTANCE_FEED_TYPE";
    private static final String SAVE_INSTANCE_IS_ENTRIES_FROM_NETWORK =
            "jp.oblato.android.app.home.community.CommunityFeedManager.SAVE_INSTANCE_IS_ENTRIES_FROM_NETWORK";
    private static final String SAVE_INSTANCE_HAS_MORE =
            "jp.oblato.android.app.home.community.CommunityFeedManager.SAVE_INSTANCE_HAS_MORE";
    private static final String SAVE_INSTANCE_LAST_LOAD_TIME_SECONDS =
            "jp.oblato.android.app.home.community.CommunityFeedManager.SAVE_INSTANCE_LAST_LOAD_TIME_SECONDS";
    /**
     * Loader-args key for the load type; onCreateLoader reads it and throws for any value other
     * than the three constants below.
     */
    private static final String BUNDLE_KEY_LOAD_TYPE = "ARG_LOAD_TYPE";
    /**
     * NONE shows saved data and then loads from the network, RESET loads only from the network,
     * and NEXT_PAGE appends one page using hasMoreInfo.
     */
    private static final int LOAD_TYPE_NONE = 0;
    private static final int LOAD_TYPE_RESET = 1;
    private static final int LOAD_TYPE_NEXT_PAGE = 2;

    /**
     * Communities shown in the feed header. They are replaced from saved or header-search results,
     * and mHeaderRenderer is re-rendered after each replacement.
     */
    private final ArrayList<MixiTypeCommunityEntry> entries = new ArrayList<>();
    /**
     * Rows behind the adapter, of mixed types: feed entries, subscribed entries, bookmarks, search
     * containers and ad entities. Adapter position is index plus feedAdapter.getHeaderCount();
     * with one header, index 3 is position 4.
     */
    private final ArrayList<Parcelable> items = new ArrayList<>();
    /**
     * Every use casts this to CommunityHomeFragment, so the object given to restoreState must be
     * that fragment.
     */
    private FeedCallback feedCallback;
    private CommunityFeedAdapter feedAdapter;
    private LoaderManager loaderManager;
    /**
     * Null means no next page. For CARD it holds lastPosition; for LIST and BOOKMARK it holds
     * count, the number of entries loaded so far, which becomes the next offset.
     */
    private HasMoreInfo hasMoreInfo;
    /**
     * Set true as soon as any network feed result is handled, even a failed one; reset() clears
     * it.
     */
    private boolean entriesFromNetwork = false;
    /**
     * Epoch seconds at the start of the last non-next-page load; restored from saved state.
     */
    private long lastLoadTimeSeconds;
    private CommunityFeedType feedType;

    /**
     * Supplies the current user for feedback entries added or removed in the update methods.
     */
    @Inject
    private MyselfHelper mMyselfHelper;

    /**
     * Re-rendered each time entries is replaced.
     */
    @Inject
    private CommunityHeaderRenderer mHeaderRenderer;

    /**
     * Declares no methods; callers cast it to CommunityHomeFragment to reach the notification
     * methods.
     */
    interface FeedCallback {
    }

    /**
     * Maps getUnitId() to the loaded NativeAd. showPendingAds reads it, and every reset load
     * clears it.
     */
    private final HashMap adCache = new HashMap();
    /**
     * Ads from the timeline ad loader. The first element of each ad's position array is the index
     * in items where that ad is inserted.
     */
    private List<MixiAds> adList;
    /**
     * Highest visible position reported so far. It only grows, except that a reset load sets it
     * back to 0.
     */
    private int visiblePosition;

    /**
     * Requests one native ad. On success cacheNativeAd stores it and reruns showPendingAds, which
     * inserts it. On failure AdFailureListener clears the loading flag so a later pass can retry.
     */
    private void loadNativeAd(MixiAds mixiAds) {
        // Only the request uses the trimmed id. The cache key and the lookup in showPendingAds
        // both use the untrimmed getUnitId(), so they match each other.
        String unitId = mixiAds.getUnitId().replace(" _999x999", "");
        com.google.android.gms.ads.nativead.NativeAdOptions.Builder nativeAdOptionsBuilder =
                new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
        // Only ads of size "medium" get video options, starting muted with click-to-expand
        // requested.
        if (mixiAds.getAdSize().equals("medium")) {
            nativeAdOptionsBuilder.setVideoOptions(new VideoOptions.Builder()
                    .setStartMuted(true)
                    .setClickToExpandRequested(true)
                    .build());
        }
        new AdLoader.Builder(getContext(), unitId)
                .forNativeAd(nativeAd -> cacheNativeAd(this, mixiAds, nativeAd))
                .withAdListener(new AdFailureListener(mixiAds))
                .withNativeAdOptions(nativeAdOptionsBuilder.build())
                .build().loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Inserts the ad at index getPositionArray()[0] of items. It returns early, leaving isShown
     * false for a later retry, when items is empty or not longer than that index. For example, an
     * ad at position 5 with 5 items waits until a sixth item arrives.
     */
    public static void insertNativeAd(CommunityFeedManager communityFeedManager, MixiAds mixiAds, NativeAd nativeAd) {
        ArrayList<Parcelable> items = communityFeedManager.items;
        if (items.isEmpty() || items.size() <= mixiAds.getPositionArray()[0]) {
            return;
        }

        // The ad is marked shown before the type switch, so in BOOKMARK mode it is marked and then
        // dropped without insertion, and showPendingAds does not offer it again.
        mixiAds.setIsShown(true);
        Parcelable advertisementFeedEntity;
        // CARD and LIST wrap the ad in different entity types, one for each feed's row kind.
        switch (communityFeedManager.feedType) {
            case CARD:
                advertisementFeedEntity = new CommunityGoogleAdFeedEntity(mixiAds, nativeAd);
                break;
            case LIST:
                advertisementFeedEntity = new CommunitySubscribedGoogleAdEntry(mixiAds, nativeAd);
                break;
            default:
                return;
        }

        items.add(mixiAds.getPositionArray()[0], advertisementFeedEntity);
        // Converts the item index to an adapter position; with 1 header and index 3 the adapter is
        // told about position 4.
        int position = communityFeedManager.feedAdapter.getHeaderCount() + mixiAds.getPositionArray()[0];
        communityFeedManager.feedAdapter.notifyItemInserted(position);
    }

    /**
     * Runs from the AdLoader success callback. Caching comes first, so the showPendingAds pass
     * that follows finds the ad and posts its insertion.
     */
    public static void cacheNativeAd(CommunityFeedManager communityFeedManager, MixiAds mixiAds, NativeAd nativeAd) {
        communityFeedManager.adCache.put(mixiAds.getUnitId(), nativeAd);
        communityFeedManager.showPendingAds();
    }

    /**
     * Callbacks for the community-search loader that restartHeaderLoader starts when a first page
     * comes back empty. Its result goes to bindInitialResult.
     */
    private final LoaderManager.LoaderCallbacks<LoadResult<Map<String, ApiResult>>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoadResult<Map<String, ApiResult>>>() {
                @Override
                public Loader<LoadResult<Map<String, ApiResult>>>
                onCreateLoader(int id, Bundle args) {
                    return new SearchCommunityLoader(getContext());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Map<String, ApiResult>>> loader,
                                           LoadResult<Map<String, ApiResult>> data) {
                    // Destroying the loader on delivery means the next restartHeaderLoader call
                    // finds no loader under this id.
                    loaderManager.destroyLoader(loader.getId());
                    bindInitialResult(data);
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<Map<String, ApiResult>>> loader) {
                }
            };

    /**
     * Called from the CARD and LIST first-page handlers when the feed is empty, so the empty feed
     * can show search sections instead.
     */
    final void restartHeaderLoader() {
        loaderManager.e(R.id.community_feed_manager_loader_init_header, null, loaderCallbacks);
    }

    /**
     * Acts only while items is empty. If feed rows have arrived in the meantime, the result is
     * dropped and the fragment is not notified.
     */
    private void bindInitialResult(LoadResult<Map<String, ApiResult>> LoadResult) {
        // Up to four sections are added in a fixed order, and a missing result or one without data
        // is skipped. If only the popular and photo results come back, items holds the containers
        // built with 0 and 3.
        if (items.isEmpty()) {
            if (LoadResult.getData() != null) {
                Map<String, ApiResult> result = LoadResult.getData();
                ApiResult communityPopularResult = result.get("RESULT_POPULAR_COMM");
                if (communityPopularResult != null && communityPopularResult.getData() != null) {
                    MixiEntityCollection communityCollection =
                            (MixiEntityCollection) communityPopularResult.getData();
                    // The first argument separates the four sections; community lists go in the
                    // second argument and the photo list in the third.
                    items.add(new SearchCommunityDataContainer(0,
                            communityCollection.getContent(), null));
                }

                ApiResult communityRecommendResult = result.get("RESULT_RECOMMENDED_COMM");
                if (communityRecommendResult != null && communityRecommendResult.getData() != null) {
                    MixiEntityCollection communityCollection =
                            (MixiEntityCollection) communityRecommendResult.getData();
                    items.add(new SearchCommunityDataContainer(1,
                            communityCollection.getContent(), null));
                }

                ApiResult communityNewResult = result.get("RESULT_NEW_COMM");
                if (communityNewResult != null && communityNewResult.getData() != null) {
                    MixiEntityCollection communityCollection =
                            (MixiEntityCollection) communityNewResult.getData();
                    items.add(new SearchCommunityDataContainer(2,
                            communityCollection.getContent(), null));
                }

                ApiResult newPhotoResult = result.get("RESULT_NEW_PHOTOS");
                if (newPhotoResult != null && newPhotoResult.getData() != null) {
                    MixiEntityCollection photoAlbumCollection =
                            (MixiEntityCollection) newPhotoResult.getData();
                    items.add(new SearchCommunityDataContainer(3,
                            null, photoAlbumCollection.getContent()));
                }

                // A single full refresh after all sections are added. The fragment is notified
                // below even when data was null, passing on the loader's exception.
                feedAdapter.notifyDataSetChanged();
            }
            ((CommunityHomeFragment) feedCallback).onSearchCommunityLoadFinished(LoadResult.getException());
        }
    }

    /**
     * For each ad not yet shown whose first position is at or below visiblePosition, one of two
     * things happens. If it is not cached and not already loading, a load starts. If it is cached,
     * its insertion is posted to the feed view. With visiblePosition 7, an ad at [5] is handled
     * and an ad at [10] waits.
     */
    private void showPendingAds() {
        if (this.adList == null) {
            return;
        }
        for (MixiAds mixiAds : this.adList) {
            // Ads with a null or empty position array are never handled.
            if (!mixiAds.isShown() && mixiAds.getPositionArray() != null && mixiAds.getPositionArray().length != 0 && this.visiblePosition >= mixiAds.getPositionArray()[0]) {
                NativeAd nativeAd = (NativeAd) this.adCache.get(mixiAds.getUnitId());
                if (nativeAd == null) {
                    if (!mixiAds.isLoading()) {
                        mixiAds.setIsLoading(true);
                        loadNativeAd(mixiAds);
                    }
                } else if (feedCallback != null) {
                    CommunityHomeFragment communityHomeFragment = (CommunityHomeFragment) feedCallback;
                    if (communityHomeFragment.getFeedView() != null) {
                        // Insertion is posted to the feed view's queue rather than run inside this
                        // loop. If the callback or feed view is null, the cached ad stays pending
                        // for a later pass.
                        communityHomeFragment.getFeedView().post(() -> insertNativeAd(this, mixiAds, nativeAd));
                    }
                }
            }
        }
    }

    /**
     * 指定されたコメントに対する自分のフィードバックの状態を更新する。
     */
    final void updateCommentFeedback(String bbsId, String commentId, boolean isLiked) {
        // Scans every item without stopping at the first match, so every CREATE_BBS_COMMENT card
        // for this topic and comment is updated.
        for (int i = 0; i < items.size(); ++i) {
            Object item = items.get(i);
            if (item instanceof MixiTypeFeedDetailApiEntry) {
                MixiTypeFeedDetailApiEntry feedDetailApiEntry = (MixiTypeFeedDetailApiEntry) item;
                if (feedDetailApiEntry.getResolvedFeedType() != MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT) {
                    continue;
                }
                BbsInfo bbs = feedDetailApiEntry.getBbs();
                if (bbs == null || !bbs.getBbsId().equals(bbsId)) {
                    continue;
                }
                BbsComment comment = feedDetailApiEntry.getComment();
                if (comment == null || !comment.getCommentId().equals(commentId)) {
                    continue;
                }
                // A like disables further feedback and appends an entry for the current user. An
                // unlike re-enables feedback and removes that user's entries.
                if (isLiked) {
                    comment.getFeedback().setCanFeedback(false);
                    MixiFeedbackEntity.Builder feedbackBuilder = new MixiFeedbackEntity.Builder();
                    feedbackBuilder.setPerson(this.mMyselfHelper.getMyself());
                    MixiFeedbackEntity feedback = feedbackBuilder.build();
                    comment.getFeedback().addFeedback(feedback);
                } else {
                    comment.getFeedback().setCanFeedback(true);
                    comment.getFeedback().removeFeedbackWithPerson(this.mMyselfHelper.getMyself());
                }
                if (feedAdapter != null) {
                    // Offsets by header count to reach the adapter row; skipped when no adapter is
                    // set yet.
                    feedAdapter.notifyItemChanged(i + feedAdapter.getHeaderCount());
                }
            }
        }
    }

    /**
     * 指定されたトピックに対する自分のフィードバックの状態を更新する。
     */
    final void updateBbsFeedback(String bbsId, boolean isLiked) {
        // Same scan as updateCommentFeedback, but it matches topic-level cards (CREATE_BBS and
        // CREATE_COMMUNITY_VOICE) and changes the topic's own feedback.
        for (int i = 0; i < items.size(); ++i) {
            Object item = items.get(i);
            if (item instanceof MixiTypeFeedDetailApiEntry) {
                MixiTypeFeedDetailApiEntry feedDetailApiEntry = (MixiTypeFeedDetailApiEntry) item;
                MixiTypeFeedDetailApiEntry.FeedType feedType = feedDetailApiEntry.getResolvedFeedType();
                if (feedType != MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS &&
                        feedType != MixiTypeFeedDetailApiEntry.FeedType.CREATE_COMMUNITY_VOICE) {
                    continue;
                }
                BbsInfo bbs = feedDetailApiEntry.getBbs();
                if (bbs == null || !bbs.getBbsId().equals(bbsId)) {
                    continue;
                }
                if (isLiked) {
                    bbs.getFeedback().setCanFeedback(false);
                    MixiFeedbackEntity.Builder feedbackBuilder = new MixiFeedbackEntity.Builder();
                    feedbackBuilder.setPerson(this.mMyselfHelper.getMyself());
                    MixiFeedbackEntity feedback = feedbackBuilder.build();
                    bbs.getFeedback().addFeedback(feedback);
                } else {
                    bbs.getFeedback().setCanFeedback(true);
                    bbs.getFeedback().removeFeedbackWithPerson(this.mMyselfHelper.getMyself());
                }
                if (feedAdapter != null) {
                    feedAdapter.notifyItemChanged(i + feedAdapter.getHeaderCount());
                }
            }
        }
    }

    /**
     * Lower values are ignored: reports of 8 and then 3 keep 8, so scrolling back does not lower
     * the ad threshold. Each call still reruns showPendingAds.
     */
    final void updateVisiblePosition(int visiblePosition) {
        if (visiblePosition > this.visiblePosition) {
            this.visiblePosition = visiblePosition;
        }
        showPendingAds();
    }

    /**
     * コミュニティフィードの状態を復元する。
     *
     * @param savedInstanceState 保存されたインスタンス。
     * @param loaderManager      ローダーマネージャ。
     * @param feedType           フィードの種類（保存後の状態を復元できた場合は無視される）。
     * @param entries            保存されたコミュニティ一覧のエントリー。
     * @param items              保存された項目一覧。
     * @param fragment           読み込み結果の通知先。
     */
    final void restoreState(Bundle savedInstanceState, LoaderManager loaderManager,
                            CommunityFeedType feedType, ArrayList<MixiTypeCommunityEntry> entries,
                            ArrayList<Parcelable> items, FeedCallback fragment) {
        // These are set even with no saved state, so a first launch also gets its loader manager,
        // feed type and callback here.
        this.loaderManager = loaderManager;
        this.feedType = feedType;
        this.feedCallback = fragment;
        if (savedInstanceState == null) {
            return;
        }
        // A saved feed type overrides the argument; the argument's name is used only as the
        // fallback when the key is absent.
        this.feedType = CommunityFeedType.valueOf(savedInstanceState.getString(SAVE_INSTANCE_FEED_TYPE,
                feedType.name()));
        // A null list leaves the current contents alone; a non-null list replaces them.
        if (entries != null) {
            this.entries.clear();
            this.entries.addAll(entries);
        }
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.entriesFromNetwork =
                savedInstanceState.getBoolean(SAVE_INSTANCE_IS_ENTRIES_FROM_NETWORK);
        // A missing key gives null paging info, so hasMore() reports false; the boolean and long
        // keys read false and 0 when absent.
        this.hasMoreInfo =
                savedInstanceState.getParcelable(SAVE_INSTANCE_HAS_MORE);
        this.lastLoadTimeSeconds = savedInstanceState.getLong(SAVE_INSTANCE_LAST_LOAD_TIME_SECONDS);
    }

    /**
     * 現在のインスタンス状態を保存する。
     */
    final void saveState(Bundle outState) {
        // Writes only scalar state and paging info; items and entries come back through
        // restoreState's own parameters. feedType must be non-null here.
        outState.putString(SAVE_INSTANCE_FEED_TYPE, feedType.name());
        outState.putBoolean(SAVE_INSTANCE_IS_ENTRIES_FROM_NETWORK, entriesFromNetwork);
        outState.putParcelable(SAVE_INSTANCE_HAS_MORE, hasMoreInfo);
        outState.putLong(SAVE_INSTANCE_LAST_LOAD_TIME_SECONDS, lastLoadTimeSeconds);
    }

    final void setFeedAdapter(CommunityFeedAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }

    final void setFeedType(CommunityFeedType feedType) {
        this.feedType = feedType;
    }

    /**
     * Destroys both the feed MultiLoader and the search loader, so neither delivers after this.
     */
    final void destroyLoaders() {
        loaderManager.destroyLoader(R.id.community_feed_manager_loader_load_feed);
        loaderManager.destroyLoader(R.id.community_feed_manager_loader_init_header);
    }

    /**
     * Clears the rows, the network flag and the paging info, and hides the footer. Header entries
     * and ad state are kept until the next reset load.
     */
    final void reset() {
        entriesFromNetwork = false;
        hasMoreInfo = null;
        items.clear();
        feedAdapter.updateFooter(false, false, false);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller's changes affect the adapter's rows directly.
     */
    public final ArrayList<Parcelable> getItems() {
        return items;
    }

    public final ArrayList<MixiTypeCommunityEntry> getEntries2() {
        return entries;
    }

    public final CommunityFeedType getFeedType() {
        return feedType;
    }

    final long getLastLoadTimeSeconds() {
        return lastLoadTimeSeconds;
    }

    /**
     * True while paging info exists; handlers set it to null when a page reports no next page or
     * has no entries.
     */
    final boolean hasMore() {
        return hasMoreInfo != null;
    }

    final boolean isItemsEmpty() {
        return items.isEmpty();
    }

    final boolean isEntriesFromNetwork() {
        return entriesFromNetwork;
    }

    /**
     * フィードを先頭から読み込み中かどうかを返す
     */
    final boolean hasPendingFeedLoad() {
        // True only while the MultiLoader's current sub-loader is one of the three first-page
        // network loaders. Saved-data, next-page, ad and header stages return false.
        MultiLoader feedLoader =
                (MultiLoader) loaderManager.getLoader(R.id.community_feed_manager_loader_load_feed);
        if (feedLoader == null) {
            return false;
        }
        int i = feedLoader.getCurrentLoaderId();
        return i == R.id.community_feed_manager_loader_load_feed_updating_card || i ==
                R.id.community_feed_manager_loader_load_feed_updating_list || i ==
                R.id.community_feed_manager_loader_load_feed_updating_bookmark;
    }

    /**
     * True from the start of a feed load until onLoadFinished destroys the loader on completion.
     */
    final boolean isLoaderActive() {
        MultiLoader feedLoader =
                (MultiLoader) loaderManager.getLoader(R.id.community_feed_manager_loader_load_feed);
        return feedLoader != null;
    }

    /**
     * 読み込みを開始する。
     */
    final void startLoad(int loadType, boolean doReset) {
        // Next-page loads keep the old timestamp, so lastLoadTimeSeconds marks only full loads.
        if (loadType != LOAD_TYPE_NEXT_PAGE) {
            lastLoadTimeSeconds = System.currentTimeMillis() / 1000;
        }

        Bundle data = new Bundle();
        data.putInt(BUNDLE_KEY_LOAD_TYPE, loadType);
        if (doReset) {
            this.loaderManager.g(R.id.community_feed_manager_loader_load_feed, data, this);
        } else {
            this.loaderManager.e(R.id.community_feed_manager_loader_load_feed, data, this);
        }
    }

    @Override
    public Loader<MultiLoader.Result> onCreateLoader(int i, Bundle bundle) {
        // Args are required because the load type is read from them.
        if (bundle == null) {
            throw new IllegalArgumentException("args must be non-null");
        }

        MultiLoader loader = new MultiLoader(getContext());
        int loadType = bundle.getInt(BUNDLE_KEY_LOAD_TYPE);
        switch (loadType) {
            // No break or return ends this case, so it falls through into RESET. A NONE load
            // therefore adds saved-data loaders and then the network loaders too. BOOKMARK has no
            // saved-items loader but still gets the saved communities loader.
            case LOAD_TYPE_NONE:
                // 保存済みのデータを読み込んだ上で、続けて先頭から読み込む
                switch (feedType) {
                    case CARD:
                        loader.addLoader(R.id.community_feed_manager_loader_internal_save_entries_card,
                                new SavedCommunityFeedLoader(getContext()));
                        break;
                    case LIST:
                        loader.addLoader(R.id.community_feed_manager_loader_internal_save_entries_list,
                                new SavedSubscribedEntriesLoader(getContext()));
                        break;
                    default:
                    case BOOKMARK:
                        break;
                }
                loader.addLoader(R.id.community_feed_manager_loader_internal_save_entries_community,
                        new SavedCommunityEntriesLoader(getContext()));
            // Loads the first page for the current feed type, then the timeline ads and the header
            // communities.
            case LOAD_TYPE_RESET:
                // フィード、広告、ヘッダーを先頭から読み込む
                switch (feedType) {
                    case CARD: {
                        CommunityFeedApiClient.FeedParams feedParam =
                                CommunityFeedApiClient.FeedParams.getBuilder().build();
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_card,
                                new CommunityFeedLoader(
                                        getActivity(),
                                        feedParam,
                                        true));
                        break;
                    }
                    case LIST:
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_list,
                                new SubscribedEntriesLoader(getContext(), null, true));
                        break;
                    case BOOKMARK:
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_bookmark,
                                new BookmarkBbsEntriesLoader(getContext(), 0));
                        break;
                    default:
                        break;
                }
                // Ad state is emptied and visiblePosition reset, so ads from the previous feed are
                // not inserted and positions count from the top again.
                if (this.adList != null) {
                    this.adList.clear();
                }
                this.adCache.clear();
                this.visiblePosition = 0;
                loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_timeline_ad,
                        new TimelineAdLoader(getActivity(), this.feedType.getTimelineAdType()));
                loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_header_search,
                        new CommunityHeaderLoader(getContext()));
                return loader;
            // Pages from hasMoreInfo. If there is no usable paging info, nothing is added and the
            // MultiLoader is returned with no sub-loaders.
            case LOAD_TYPE_NEXT_PAGE:
                // 次のページを読み込む
                switch (feedType) {
                    case CARD: {
                        // CARD pages by the timestamp and feed id of the last position from the
                        // previous page.
                        if (hasMoreInfo == null || hasMoreInfo.lastPosition == null) {
                            break;
                        }
                        CommunityFeedApiClient.FeedParams.Builder builder =
                                CommunityFeedApiClient.FeedParams.getBuilder();
                        builder.setTimestamp(hasMoreInfo.lastPosition.getTimestamp());
                        builder.setFeedId(hasMoreInfo.lastPosition.getFeedId());
                        CommunityFeedApiClient.FeedParams param = builder.build();
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_card_next_page,
                                new CommunityFeedLoader(
                                        getActivity(),
                                        param,
                                        false));
                        break;
                    }
                    case LIST: {
                        // LIST uses count as the offset: after 20 and then 20 more entries, count
                        // is 40 and the next request starts at offset 40.
                        if (hasMoreInfo == null || hasMoreInfo.count == 0) {
                            break;
                        }
                        CommunityParameters param = new CommunityParameters();
                        param.offset = hasMoreInfo.count;
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_list_next_page,
                                new SubscribedEntriesLoader(getContext(), param, false));
                        break;
                    }
                    case BOOKMARK:
                        if (hasMoreInfo == null) {
                            break;
                        }
                        loader.addLoader(R.id.community_feed_manager_loader_load_feed_updating_bookmark_next_page,
                                new BookmarkBbsEntriesLoader(getContext(), hasMoreInfo.count));
                        break;
                    default:
                        break;
                }
                return loader;
            default:
                // Any other stored load type ends here with an exception.
                throw new IllegalStateException("Unsupported load type:" + loadType);
        }

    }

    @Override
    public void onLoadFinished(Loader<MultiLoader.Result> loader, MultiLoader.Result data) {
        // A null result is ignored.
        if (data == null) {
            return;
        }

        // Once all sub-loaders are done, the loader is destroyed so that isLoaderActive and
        // hasPendingFeedLoad report false.
        if (data.isCompleted()) {
            loaderManager.destroyLoader(loader.getId());
        }

        // Entries handled in an earlier delivery are skipped; each entry is marked consumed after
        // its case runs.
        for (MultiLoader.Entry result : data.getEntries()) {
            if (result.isConsumed()) {
                continue;
            }

            switch (result.getId()) {
                // Saved CARD rows replace items; a null collection or content leaves the list
                // empty.
                case R.id.community_feed_manager_loader_internal_save_entries_card:
                    MixiTypeFeedDetailApiCollection cardItems =
                            (MixiTypeFeedDetailApiCollection) result.getData();
                    items.clear();
                    if (cardItems != null) {
                        List<MixiTypeFeedDetailApiEntry> content = cardItems.getContent();
                        if (content != null) {
                            items.addAll(content);
                        }
                    }
                    feedAdapter.notifyDataSetChanged();
                    ((CommunityHomeFragment) feedCallback).onSavedCardEntriesLoaded();
                    break;
                // CARD first page. Items and paging are replaced only when content is non-null, so
                // on failure the earlier rows stay; the fragment is told in either case.
                case R.id.community_feed_manager_loader_load_feed_updating_card:
                    LoadResult<MixiTypeFeedDetailApiCollection> SubscribedFeedResult =
                            (LoadResult<MixiTypeFeedDetailApiCollection>) result.getData();

                    // Set before any null check, so a failed network result also counts as from
                    // the network.
                    entriesFromNetwork = true;
                    List<MixiTypeFeedDetailApiEntry> subscribedFeedEntries =
                            SubscribedFeedResult.getData() != null ? SubscribedFeedResult.getData().getContent() : null;
                    boolean isCardFeedEmpty = false;
                    if (subscribedFeedEntries != null) {
                        items.clear();
                        items.addAll(subscribedFeedEntries);

                        MixiTypeFeedDetailApiCollection subscribedCollection =
                                SubscribedFeedResult.getData();
                        HasMoreInfo info = null;
                        // A next page exists only when hasNext is set and a last position is given
                        // to page from.
                        if (subscribedCollection.hasNext() && subscribedCollection.getLastPosition() != null) {
                            info = new HasMoreInfo();
                            info.lastPosition = subscribedCollection.getLastPosition();
                        }
                        hasMoreInfo = info;
                        feedAdapter.updateFooter(hasMoreInfo != null, false, false);
                        feedAdapter.notifyDataSetChanged();
                        // An empty first page starts the search loader, whose sections
                        // bindInitialResult adds only while items is still empty.
                        if (items.isEmpty()) {
                            restartHeaderLoader();
                            isCardFeedEmpty = true;
                        }
                    }
                    ((CommunityHomeFragment) feedCallback).onCardFeedLoaded(SubscribedFeedResult,
                            isCardFeedEmpty);
                    break;
                case R.id.community_feed_manager_loader_load_feed_updating_card_next_page:
                    LoadResult<MixiTypeFeedDetailApiCollection> SubscribedFeedNextResult =
                            (LoadResult<MixiTypeFeedDetailApiCollection>) result.getData();

                    entriesFromNetwork = true;
                    List<MixiTypeFeedDetailApiEntry> subscribedNextFeedEntries =
                            SubscribedFeedNextResult.getData() != null ? SubscribedFeedNextResult.getData().getContent() : null;
                    if (subscribedNextFeedEntries != null) {
                        // The start position is taken before appending: with 1 header and 10
                        // items, new rows are announced from 11 for the page's size.
                        int feedAdapterLastPosititon = items.size() + feedAdapter.getHeaderCount();
                        items.addAll(subscribedNextFeedEntries);

                        feedAdapter.notifyItemRangeInserted(feedAdapterLastPosititon, subscribedNextFeedEntries.size());

                        MixiTypeFeedDetailApiCollection subscribedCollection =
                                SubscribedFeedNextResult.getData();
                        HasMoreInfo info = null;
                        if (subscribedCollection.hasNext() && subscribedCollection.getLastPosition() != null) {
                            info = new HasMoreInfo();
                            info.lastPosition = subscribedCollection.getLastPosition();
                        }
                        hasMoreInfo = info;
                        feedAdapter.updateFooter(hasMoreInfo != null, true, true);
                    }
                    // Appended rows may now reach positions of ads that were too far down to
                    // insert before.
                    showPendingAds();
                    ((CommunityHomeFragment) feedCallback).onCardFeedNextPageLoaded(SubscribedFeedNextResult);
                    break;
                // Saved LIST rows replace items; a null collection or entry list leaves it empty.
                case R.id.community_feed_manager_loader_internal_save_entries_list:
                    MixiEntryCollection2<CommunitySubscribedEntry> feedCollection =
                            (MixiEntryCollection2<CommunitySubscribedEntry>) result.getData();
                    items.clear();
                    if (feedCollection != null && feedCollection.getEntries() != null) {
                        items.addAll(feedCollection.getEntries());
                    }
                    feedAdapter.notifyDataSetChanged();
                    ((CommunityHomeFragment) feedCallback).onSavedListEntriesLoaded();
                    break;
                // LIST first page. count starts at this page's entry count, and an empty page
                // starts the search loader as in the CARD case.
                case R.id.community_feed_manager_loader_load_feed_updating_list:
                    LoadResult<MixiEntryCollection2<CommunitySubscribedEntry>> subscribedEntryResult =
                            (LoadResult<MixiEntryCollection2<CommunitySubscribedEntry>>) result.getData();
                    entriesFromNetwork = true;
                    boolean isFirst = false;
                    if (subscribedEntryResult.getData() != null && subscribedEntryResult
                            .getData().getEntries() != null) {
                        MixiEntryCollection2<CommunitySubscribedEntry> resultEntries =
                                subscribedEntryResult.getData();
                        items.clear();
                        items.addAll(resultEntries.getEntries());
                        // Becomes null when the page has no next page or has no entries.
                        hasMoreInfo = HasMoreInfo.fromEntryCollection(resultEntries);
                        feedAdapter.updateFooter(hasMoreInfo != null, false, false);
                        feedAdapter.notifyDataSetChanged();
                        if (items.isEmpty()) {
                            restartHeaderLoader();
                            isFirst = true;
                        }
                    }
                    ((CommunityHomeFragment) feedCallback).onListFeedLoaded(subscribedEntryResult, isFirst);
                    break;
                case R.id.community_feed_manager_loader_load_feed_updating_list_next_page:
                    LoadResult<MixiEntryCollection2<CommunitySubscribedEntry>> subscribedEntryNextResult =
                            (LoadResult<MixiEntryCollection2<CommunitySubscribedEntry>>) result.getData();
                    entriesFromNetwork = true;
                    if (subscribedEntryNextResult.getData() != null && subscribedEntryNextResult
                            .getData().getEntries() != null) {
                        MixiEntryCollection2<CommunitySubscribedEntry> entryCollection =
                                subscribedEntryNextResult.getData();
                        List<CommunitySubscribedEntry> entryObjList =
                                entryCollection.getEntries();
                        // Entries already present (by equals) are dropped before appending. With 1
                        // header, 20 items and 2 repeats in a page of 20, 18 rows are announced
                        // from 21 and row 20 is refreshed.
                        int feedAdapterLastPos = items.size() + feedAdapter.getHeaderCount();
                        entryObjList.removeAll(items);
                        items.addAll(entryObjList);
                        feedAdapter.notifyItemChanged(feedAdapterLastPos - 1);
                        feedAdapter.notifyItemRangeInserted(feedAdapterLastPos, entryObjList.size());
                        // The new count is this page's count plus the earlier one; with 20 earlier
                        // and a page reporting 20, the next offset is 40.
                        int addedCount = hasMoreInfo != null ? hasMoreInfo.count : 0;
                        hasMoreInfo = HasMoreInfo.fromEntryCollection(entryCollection);
                        if (hasMoreInfo != null) {
                            hasMoreInfo.count = hasMoreInfo.count + addedCount;
                        }

                        // If paging info became null, the footer is updated to show no further
                        // page.
                        feedAdapter.updateFooter(hasMoreInfo != null, true, true);
                    }
                    showPendingAds();
                    ((CommunityHomeFragment) feedCallback).onListFeedNextPageLoaded(subscribedEntryNextResult);
                    break;
                // BOOKMARK first page. Unlike CARD and LIST, an empty result does not start the
                // search loader.
                case R.id.community_feed_manager_loader_load_feed_updating_bookmark:
                    LoadResult<BookmarkBbsEntries> bookmarkedEntriesResult =
                            (LoadResult<BookmarkBbsEntries>) result.getData();
                    entriesFromNetwork = true;
                    if (bookmarkedEntriesResult.getData() != null && bookmarkedEntriesResult
                            .getData().getEntries() != null) {
                        BookmarkBbsEntries bbsEntries = bookmarkedEntriesResult.getData();
                        List<BookmarkBbsEntry> subscribedEntries =
                                bbsEntries.getEntries();
                        items.clear();
                        items.addAll(subscribedEntries);
                        hasMoreInfo = HasMoreInfo
                                .fromBookmarkEntries(bbsEntries);
                        feedAdapter.updateFooter(hasMoreInfo != null, false, false);
                        feedAdapter.notifyDataSetChanged();
                    }
                    ((CommunityHomeFragment) feedCallback).onBookmarkFeedLoaded(bookmarkedEntriesResult);
                    break;
                // Same append, dedup and count accumulation as the LIST next-page case, passing
                // the summed count as the next offset.
                case R.id.community_feed_manager_loader_load_feed_updating_bookmark_next_page:
                    LoadResult<BookmarkBbsEntries> moreBookmarkedEntriesResult =
                            (LoadResult<BookmarkBbsEntries>) result.getData();
                    entriesFromNetwork = true;
                    if (moreBookmarkedEntriesResult.getData() != null && moreBookmarkedEntriesResult
                            .getData().getEntries() != null) {
                        List<BookmarkBbsEntry> bookmarkBbsEntries =
                                moreBookmarkedEntriesResult.getData().getEntries();
                        int feedAdapterBBSlastpos = items.size() + feedAdapter.getHeaderCount();
                        bookmarkBbsEntries.removeAll(items);
                        items.addAll(bookmarkBbsEntries);
                        feedAdapter.notifyItemChanged(feedAdapterBBSlastpos - 1);
                        feedAdapter.notifyItemRangeInserted(feedAdapterBBSlastpos, bookmarkBbsEntries.size());
                        int dataIndex = hasMoreInfo != null ? hasMoreInfo.count : 0;
                        hasMoreInfo = HasMoreInfo
                                .fromBookmarkEntries(moreBookmarkedEntriesResult.getData());
                        if (hasMoreInfo != null) {
                            hasMoreInfo.count = hasMoreInfo.count + dataIndex;
                        }
                        feedAdapter.updateFooter(hasMoreInfo != null, true, true);
                    }
                    showPendingAds();
                    ((CommunityHomeFragment) feedCallback).onBookmarkFeedNextPageLoaded(moreBookmarkedEntriesResult);
                    break;
                // Replaces adList and tries to show ads at once. A result with no ads leaves
                // adList as it was, which a reset load has already cleared.
                case R.id.community_feed_manager_loader_load_feed_updating_timeline_ad:
                    LoadResult<TimelineAdLoader.Result> timelineAdListResult =
                            (LoadResult<TimelineAdLoader.Result>) result.getData();
                    TimelineAdLoader.Result timelineAdResult = timelineAdListResult.getData();
                    if (timelineAdResult != null && timelineAdResult.adParams != null
                            && timelineAdResult.adParams.getAds() != null) {
                        this.adList = timelineAdResult.adParams.getAds();
                        showPendingAds();
                    }
                    break;
                // Saved header communities replace entries and re-render the header; a null list
                // keeps the current ones.
                case R.id.community_feed_manager_loader_internal_save_entries_community:
                    MixiTypeFindEntries communityFeedManager = (MixiTypeFindEntries) result.getData();
                    List<MixiTypeCommunityEntry> Communitylist =
                            communityFeedManager != null ? communityFeedManager.getContent() :
                                    null;
                    if (Communitylist != null) {
                        entries.clear();
                        entries.addAll(Communitylist);
                        mHeaderRenderer.render();
                    }
                    break;
                // Network header communities replace entries in the same way.
                case R.id.community_feed_manager_loader_load_feed_updating_header_search:
                    MixiTypeFindEntries communityReloadFeedManager =
                            (MixiTypeFindEntries) result.getData();
                    List<MixiTypeCommunityEntry> reloadCommunitylist =
                            communityReloadFeedManager
                                    != null ? communityReloadFeedManager.getContent() : null;
                    if (reloadCommunitylist != null) {
                        entries.clear();
                        entries.addAll(reloadCommunitylist);
                        mHeaderRenderer.render();
                    }
                    // The footer is refreshed from the current paging info even when the header
                    // result is null.
                    feedAdapter.updateFooter(hasMoreInfo != null, true, true);
                    break;
            }
            result.markConsumed();
        }
    }

    @Override
    public void onLoaderReset(Loader<MultiLoader.Result> loader) {
    }

    /**
     * Paging cursor for the next-page load. It is Parcelable so saveState can keep it in the
     * Bundle.
     */
    private static class HasMoreInfo implements Parcelable {
        /**
         * Used only by the CARD feed.
         */
        MixiTypeApiFeedPosition lastPosition;
        /**
         * Used by LIST and BOOKMARK; the next-page handlers add each page's count to the earlier
         * total.
         */
        int count;

        /**
         * 次のページのデータがあるかどうかを示す {@link HasMoreInfo} を生成する。
         * データがない場合は null が返される。
         */
        static HasMoreInfo fromEntryCollection(
                MixiEntryCollection2<CommunitySubscribedEntry> entryCollection) {
            // Returns null when there is no next page or the page is empty: hasNext true with zero
            // entries still ends paging.
            if (!entryCollection.getHasNext() || entryCollection.getEntries().size() == 0) {
                return null;
            }

            HasMoreInfo hasMore = new HasMoreInfo();
            hasMore.count = entryCollection.getEntries().size();
            return hasMore;
        }

        /**
         * 次のページのデータがあるかどうかを示す {@link HasMoreInfo} を生成する。
         * データがない場合は null が返される。
         */
        static HasMoreInfo fromBookmarkEntries(BookmarkBbsEntries bookmarkEntries) {
            // Same rule as fromEntryCollection, applied to bookmark results.
            if (!bookmarkEntries.hasNext() || bookmarkEntries.getEntries().size() == 0) {
                return null;
            }

            HasMoreInfo hasMore = new HasMoreInfo();
            hasMore.count = bookmarkEntries.getEntries().size();
            return hasMore;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The field order written here must match the read order in createFromParcel:
            // lastPosition first, then count.
            parcel.writeParcelable(lastPosition, flags);
            parcel.writeInt(count);
        }

        public static final Parcelable.Creator<HasMoreInfo> CREATOR =
                new Parcelable.Creator<HasMoreInfo>() {
                    @Override
                    public HasMoreInfo createFromParcel(Parcel parcel) {
                        HasMoreInfo hasMore = new HasMoreInfo();
                        // Uses MixiTypeApiFeedPosition's class loader to rebuild the nested
                        // parcelable; null is written and read back when no position was set.
                        hasMore.lastPosition = parcel.readParcelable(
                                MixiTypeApiFeedPosition.class.getClassLoader());
                        hasMore.count = parcel.readInt();
                        return hasMore;
                    }

                    @Override
                    public HasMoreInfo[] newArray(int i) {
                        return new HasMoreInfo[i];
                    }
                };
    }
}
