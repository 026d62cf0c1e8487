/*
 * Holds the thread list, a more-pages flag and a count as LiveData, so they outlive configuration
 * changes. The list fragment writes all three after each load callback. Because setValue is used,
 * every setter must run on the main thread. The getters return the mutable LiveData, so holders
 * can also set values through them.
 */
package message.thread;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.api.entity.message.MixiThreadList;

public class ThreadListViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiThreadList>> threadsData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMoreData = new MutableLiveData<>();
    private final MutableLiveData<Integer> countData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getHasMore() {
        return hasMoreData;
    }

    public MutableLiveData<ArrayList<MixiThreadList>> getThreads() {
        return threadsData;
    }

    public MutableLiveData<Integer> getCount() {
        return countData;
    }

    public void setHasMore(Boolean hasMore) {
        hasMoreData.setValue(hasMore);
    }

    public void setThreads(ArrayList<MixiThreadList> threads) {
        threadsData.setValue(threads);
    }

    public void setCount(Integer count) {
        countData.setValue(count);
    }
}
