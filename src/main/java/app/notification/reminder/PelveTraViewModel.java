package app.notification.reminder;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

/**
 * Stream state that survives configuration changes. The fragment writes it in onSaveInstanceState
 * and reads it back in onActivityCreated. Defaults are an empty feed list, filter ALL, last update
 * time 0 and refreshing false. pendingState and selectedEntity start unset, so readers must allow
 * null.
 */
public class PelveTraViewModel extends ViewModel {
    // フィード一覧
    private final u_2<ArrayList<PelveTraFeedEntity>> feedItems = new u_2<>(new ArrayList<>());

    /**
     * 選択したフィードのエンティティ。
     */
    private final u_2<PelveTraFeedEntity> selectedEntity = new u_2<>();

    // タイムライン種類
    private final u_2<PelveTraFilter> filter = new u_2<>(PelveTraFilter.ALL);

    // 保留中の状態保持
    private final u_2<Boolean> pendingState = new u_2<>();

    // 最終SyncTime
    private final u_2<Long> lastUpdateTime = new u_2<>(0L);
    // リフレッシュ中
    private final u_2<Boolean> refreshing = new u_2<>(false);

    public u_2<ArrayList<PelveTraFeedEntity>> getFeedItems() {
        return feedItems;
    }

    public u_2<PelveTraFilter> getFilter() {
        return filter;
    }

    public u_2<Boolean> getRefreshing() {
        return refreshing;
    }

    public u_2<Boolean> getPendingState() {
        return pendingState;
    }

    public u_2<PelveTraFeedEntity> getSelectedEntity() {
        return selectedEntity;
    }

    public u_2<Long> getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setFeedItems(ArrayList<PelveTraFeedEntity> feedItems) {
        this.feedItems.n(feedItems);
    }

    public void setFilter(PelveTraFilter filter) {
        this.filter.n(filter);
    }

    public void setRefreshing(Boolean request) {
        this.refreshing.n(request);
    }

    public void setPendingState(Boolean restorePending) {
        this.pendingState.n(restorePending);
    }

    public void setSelectedEntity(PelveTraFeedEntity selectedEntity) {
        this.selectedEntity.n(selectedEntity);
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime.n(lastUpdateTime);
    }

}
