/*
 * Holds the feed list, the feed position and the loading and refreshing flags as LiveData inside a
 * ViewModel, so they outlive the fragment's views. CommunityViewFragment creates it and passes it
 * to mManager.bind.
 */
package jp.oblato.android.app.community.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.community.MixiTypeApiFeedPosition;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class CommunityViewModel extends ViewModel {

    /**
     * feeds and feedPosition have no initial value, so getValue returns null until a setter runs.
     */
    private final MutableLiveData<ArrayList<MixiTypeFeedDetailApiEntry>> feeds = new MutableLiveData<>();
    private final MutableLiveData<MixiTypeApiFeedPosition> feedPosition = new MutableLiveData<>();
    /**
     * The two flags start as false rather than null.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>(false);

    public final MutableLiveData<ArrayList<MixiTypeFeedDetailApiEntry>> getFeeds() {
        return feeds;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public final MutableLiveData<MixiTypeApiFeedPosition> getFeedPosition() {
        return feedPosition;
    }

    /**
     * Each setter uses setValue, so it must be called on the main thread.
     */
    public void setFeeds(ArrayList<MixiTypeFeedDetailApiEntry> list) {
        feeds.setValue(list);
    }

    public void setLoading(Boolean bool) {
        loading.setValue(bool);
    }

    public void setRefreshing(Boolean bool) {
        refreshing.setValue(bool);
    }

    public void setFeedPosition(MixiTypeApiFeedPosition entry) {
        feedPosition.setValue(entry);
    }

}
