package app.message.thread;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Arrays;

import app.message.loader.CachedThreadsLoader;
import app.message.loader.MessageListLoader;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiFindThreads;
import jp.oblato.api.entity.message.MixiThreadList;
import message.thread.ThreadListViewModel;

/**
 * Holds the thread list of the message screen and runs its loads. The cached list comes through
 * loader_id_message_find_threads_history, the server's pages through loader_id_message_find_threads.
 */
public class ThreadManager extends ContextHelper {

    /**
     * Threads fetched per page.
     */
    private static final int FETCH_LIMIT = 20;

    /**
     * Members shown per thread.
     */
    private static final int DISPLAY_MEMBER_SIZE = 5;

    private final ArrayList<MixiThreadList> threads = new ArrayList<>();

    /**
     * The next page's offset datetime; 0 when there is no next page.
     */
    private int count;

    private boolean loading;

    private ThreadCallback callback;

    private final LoaderManager.LoaderCallbacks<Object> cacheCallbacks = new LoaderManager.LoaderCallbacks<Object>() {
        @NonNull
        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return new CachedThreadsLoader(getContext2());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
            MixiFindThreads findThreads = (MixiFindThreads) data;
            // The cache fills the list only while nothing newer has arrived.
            if (findThreads != null && threads.isEmpty() && findThreads.getThreads() != null) {
                threads.addAll(findThreads.getThreads());
                count = findThreads.getHasnextDatetime();
            }
            if (callback != null) {
                callback.onThreadsLoaded(findThreads);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Object> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Object> findCallbacks = new LoaderManager.LoaderCallbacks<Object>() {
        @NonNull
        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            Integer offsetDatetime = args != null && args.containsKey("offsetDatetime")
                    ? args.getInt("offsetDatetime") : null;
            return new MessageListLoader(getContext2(),
                    new ArrayList<>(Arrays.asList(offsetDatetime, DISPLAY_MEMBER_SIZE, FETCH_LIMIT, null)));
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
            MixiFindThreads findThreads = (MixiFindThreads) data;
            boolean more = ((MessageListLoader) loader).getType() != null;
            boolean forUnreadStatus = lastForUnreadStatus;
            if (findThreads != null) {
                // A first page replaces the list, a following page is appended to it.
                if (!more) {
                    threads.clear();
                }
                if (findThreads.getThreads() != null) {
                    threads.addAll(findThreads.getThreads());
                }
                count = findThreads.getHasnextDatetime();
            }
            if (callback != null) {
                callback.onThreadsRefreshed(findThreads, forUnreadStatus);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Object> loader) {
        }
    };

    private boolean lastForUnreadStatus;

    public final void attach(ThreadListViewModel viewModel, ThreadCallback callback) {
        this.callback = callback;
        // A recreated screen gets back what saveState left in the view model.
        ArrayList<MixiThreadList> saved = viewModel.getThreads().getValue();
        if (saved != null && threads.isEmpty()) {
            threads.addAll(saved);
        }
        Integer savedCount = viewModel.getCount().getValue();
        if (savedCount != null) {
            count = savedCount;
        }
    }

    public final void detach() {
        callback = null;
    }

    public final void saveState(ThreadListViewModel viewModel) {
        viewModel.setThreads(new ArrayList<>(threads));
        viewModel.setCount(count);
        viewModel.setHasMore(loading);
    }

    public final ArrayList<MixiThreadList> getThreads() {
        return threads;
    }

    public final int getCount() {
        return count;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        if (callback != null) {
            callback.onLoadingStateChanged(loading);
        }
    }

    /**
     * Reads the cached list; onThreadsLoaded follows.
     */
    public final void loadInitial(LoaderManager loaderManager) {
        loaderManager.initLoader(R.id.loader_id_message_find_threads_history, null, cacheCallbacks);
    }

    /**
     * Fetches the first page, or with more the page after the loaded ones; onThreadsRefreshed
     * follows with forUnreadStatus as given.
     */
    public final void loadThreads(LoaderManager loaderManager, boolean more, boolean forUnreadStatus) {
        // Without a next page there is nothing more to fetch.
        if (more && count == 0) {
            return;
        }
        lastForUnreadStatus = forUnreadStatus;
        Bundle args = new Bundle();
        if (more) {
            args.putInt("offsetDatetime", count);
        }
        loaderManager.restartLoader(R.id.loader_id_message_find_threads, args, findCallbacks);
    }

    public interface ThreadCallback {
        void onThreadsLoaded(MixiFindThreads mixiFindThreads);

        void onThreadsRefreshed(MixiFindThreads mixiFindThreads, boolean forUnreadStatus);

        void onLoadingStateChanged(boolean isLoading);
    }
}
