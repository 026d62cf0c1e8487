package message.thread;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.api.entity.message.MixiThreadList;

/**
 * Holds the thread list, count and more flag across configuration changes. Each setter publishes
 * its value to an observable holder.
 */
public class ThreadListViewModel extends ViewModel {
    private final u_2<ArrayList<MixiThreadList>> threadsData = new u_2<>();
    private final u_2<Boolean> hasMoreData = new u_2<>();
    private final u_2<Integer> countData = new u_2<>();

    public u_2<Boolean> getHasMore() {
        return hasMoreData;
    }

    public u_2<ArrayList<MixiThreadList>> getThreads() {
        return threadsData;
    }

    public u_2<Integer> getCount() {
        return countData;
    }

    public void setHasMore(Boolean hasMore) {
        hasMoreData.n(hasMore);
    }

    public void setThreads(ArrayList<MixiThreadList> threads) {
        threadsData.n(threads);
    }

    public void setCount(Integer count) {
        countData.n(count);
    }
}
