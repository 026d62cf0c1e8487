package communityfeed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.communitystream.entity.TutorialDummyCommunityFeedEntity;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * Loads the record the home's community feed shows first after sign-up, for its tutorial: the
 * latest entry of the viewer's community feed, or an empty record when the feed has none yet. It is
 * loaded with this manager as the loader callbacks and kept across recreation through saveState.
 */
public class IntroductionManager extends ContextHelper
        implements LoaderManager.LoaderCallbacks<TutorialDummyCommunityFeedEntity> {
    private static final String STATE_FEED_ENTITY = "communityfeed.IntroductionManager.STATE_FEED_ENTITY";

    public interface Listener {
        /**
         * entity is null when the load failed.
         */
        void goToHome(TutorialDummyCommunityFeedEntity entity);
    }

    private TutorialDummyCommunityFeedEntity feedEntity;
    private Listener listener;

    public void init(Bundle savedInstanceState, Listener listener) {
        this.listener = listener;
        if (savedInstanceState != null) {
            feedEntity = savedInstanceState.getParcelable(STATE_FEED_ENTITY);
        }
    }

    public TutorialDummyCommunityFeedEntity getFeedEntity() {
        return feedEntity;
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(STATE_FEED_ENTITY, feedEntity);
    }

    public void release() {
        listener = null;
    }

    @Override
    public Loader<TutorialDummyCommunityFeedEntity> onCreateLoader(int id, Bundle args) {
        return new TutorialFeedLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<TutorialDummyCommunityFeedEntity> loader, TutorialDummyCommunityFeedEntity entity) {
        feedEntity = entity;
        if (listener != null) {
            listener.goToHome(entity);
        }
    }

    @Override
    public void onLoaderReset(Loader<TutorialDummyCommunityFeedEntity> loader) {
    }

    /**
     * The first page of the viewer's community feed, its latest entry copied into the tutorial
     * record. The result is null when the feed could not be loaded.
     */
    static final class TutorialFeedLoader extends AsyncTaskLoader<TutorialDummyCommunityFeedEntity> {

        TutorialFeedLoader(Context context) {
            super(context);
        }

        @Override
        public TutorialDummyCommunityFeedEntity loadInBackground() {
            MixiTypeFeedDetailApiCollection feed;
            try {
                feed = new CommunityApiClient(MixiApiClientFactory.createDefault(getContext()))
                        .fetchFeedEntries(new CommunityApiClient.FeedFindParam(CommunityApiClient.FeedFindParam.getBuilder()));
            } catch (Exception e) {
                Log.e("IntroductionManager", "feed not loaded", e);
                return null;
            }
            Parcel parcel = Parcel.obtain();
            try {
                if (feed.getContent() != null && !feed.getContent().isEmpty()) {
                    MixiTypeFeedDetailApiEntry latest = feed.getContent().get(0);
                    latest.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                }
                return new TutorialDummyCommunityFeedEntity(parcel);
            } finally {
                parcel.recycle();
            }
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }
    }
}
