/*
 * Holds the stream's feed list, filter, pending flag, last update time, selected entity and
 * refreshing flag as LiveData, so they survive configuration changes. The fragment passes it to
 * the feed manager's saveState and restoreState, and it writes and reads the refreshing flag
 * itself. The feed list starts as an empty list, the filter as ALL, the time as 0 and refreshing
 * as false. The selected entity and the pending flag start null. Each setter uses setValue, so it
 * must be called on the main thread.
 */
package app.notification.reminder;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

public class PelveTraViewModel extends ViewModel {
    // フィード一覧
    private final MutableLiveData<ArrayList<PelveTraFeedEntity>> feedItems = new MutableLiveData<>(new ArrayList<>());

    /**
     * 選択したフィードのエンティティ。
     */
    private final MutableLiveData<PelveTraFeedEntity> selectedEntity = new MutableLiveData<>();

    // タイムライン種類
    private final MutableLiveData<PelveTraFilter> filter = new MutableLiveData<>(PelveTraFilter.ALL);

    // 保留中の状態保持
    private final MutableLiveData<Boolean> pendingState = new MutableLiveData<>();

    // 最終SyncTime
    private final MutableLiveData<Long> lastUpdateTime = new MutableLiveData<>(0L);
    // リフレッシュ中
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>(false);

    public MutableLiveData<ArrayList<PelveTraFeedEntity>> getFeedItems() {
        return feedItems;
    }

    public MutableLiveData<PelveTraFilter> getFilter() {
        return filter;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public MutableLiveData<Boolean> getPendingState() {
        return pendingState;
    }

    public MutableLiveData<PelveTraFeedEntity> getSelectedEntity() {
        return selectedEntity;
    }

    public MutableLiveData<Long> getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Stores the given list object itself, so later changes to that list are seen through
     * getFeedItems.
     */
    public void setFeedItems(ArrayList<PelveTraFeedEntity> feedItems) {
        this.feedItems.setValue(feedItems);
    }

    public void setFilter(PelveTraFilter filter) {
        this.filter.setValue(filter);
    }

    public void setRefreshing(Boolean request) {
        this.refreshing.setValue(request);
    }

    public void setPendingState(Boolean restorePending) {
        this.pendingState.setValue(restorePending);
    }

    public void setSelectedEntity(PelveTraFeedEntity selectedEntity) {
        this.selectedEntity.setValue(selectedEntity);
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime.setValue(lastUpdateTime);
    }

}
