/*
 * Shows the message thread list with pull-to-refresh and a load-more footer. An injected thread
 * manager runs the loads through loaders and reports back through the ThreadCallback methods.
 * onCreate attaches the manager and the opener, onActivityCreated wires the views and starts a
 * first load if the manager holds no threads, and onDestroy detaches both. After each callback the
 * local list is refilled from the manager and the results are copied into the view model. Tapping
 * a thread opens the timeline for a result whose request code decides whether the list reloads on
 * return.
 */
package message.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.message.thread.ThreadManager;
import app.message.thread.ThreadOpener;

import home.adapters.LoadMoreAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.api.entity.core.ThreadListCore;
import jp.oblato.api.entity.message.MixiFindThreads;
import jp.oblato.api.entity.message.MixiThreadList;
import jp.oblato.android.app.message.ui.MessageUserPickerActivity;

public class ThreadListFragment extends LoggingFragment implements ThreadManager.ThreadCallback {
    /**
     * Used as plain zero in comparisons: list index and top offset, unread count, and the
     * next-page datetime.
     */
    public static final int NO_OFFSET = 0;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyView;
    private LoadMoreAdapter<ThreadListAdapter, MixiFindThreads> adapter;
    /**
     * The row adapter reads this list, so it is refilled in place rather than replaced, and the
     * adapter keeps its reference.
     */
    private final ArrayList<MixiThreadList> threads = new ArrayList<>();
    private boolean hasMore = false;
    private ThreadListViewModel viewModel;

    @Inject
    private ThreadManager mThreadManager;

    @Inject
    private ThreadOpener mThreadLookupHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_thread, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the view model to the manager, which writes its own state into it alongside the
        // bundle save.
        mThreadManager.saveState(viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) requireView().findViewById(R.id.thread_list);
        emptyView = (LinearLayout) requireView().findViewById(R.id.EmptyView);
        refreshLayout = (SwipeRefreshLayout) requireView().findViewById(R.id.SwipeRefresh);

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.mixi_green, R.color.mixi_green, R.color.mixi_orange, R.color.mixi_orange);
            refreshLayout.setOnRefreshListener(this::reloadThreads);
        }

        // Copies threads the manager already holds, so a recreated view shows them without waiting
        // for a load.
        ArrayList<MixiThreadList> rtrnr = this.mThreadManager.getThreads();
        if (rtrnr != null && !rtrnr.isEmpty()) {
            this.threads.addAll(rtrnr);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> openThread(this, position));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when the first row is shown and not scrolled under the
                // top edge. First index 0 with top -12 gives false, and top 0 gives true.
                // visibleItemCount > 0 guards getChildAt(0) on an empty list.
                boolean enable = firstVisibleItem == NO_OFFSET && visibleItemCount > 0 && listView.getChildAt(NO_OFFSET).getTop() >= NO_OFFSET;
                refreshLayout.setEnabled(enable);
            }
        });

        // Request code 1 is handled in onActivityResult, which passes the picked people to the
        // thread opener.
        requireView().findViewById(R.id.MessageProductTutorialBanner).setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), MessageUserPickerActivity.class), 1));

        ThreadListAdapter tmpAdapter = new ThreadListAdapter(getActivity(), threads);

        adapter = new LoadMoreAdapter<>(tmpAdapter, getActivity());
        adapter.setOnLoadMoreListener(loadMoreListener);
        // Before any load result arrives, the footer shows only if the manager reports a non-zero
        // count.
        adapter.setFooterVisible(this.mThreadManager.getCount() != 0);
        listView.setAdapter(adapter);

        // Loads only when the manager is empty, so returning to cached threads does not fetch
        // again.
        if (mThreadManager.getThreads().isEmpty()) {
            mThreadManager.setLoading(true);
            mThreadManager.loadInitial(LoaderManager.getInstance(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the banner; codes 2 and 3 come from openThread, chosen by the unread
        // count.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mThreadLookupHelper.onMembersSelected(data.getParcelableArrayListExtra("checkedPersons"));
                }
                break;
            case 2:
                // Code 2 means the thread had no unread messages, so the list reloads only if the
                // timeline returned "shouldReload" as true.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final boolean shouldReload = data.getBooleanExtra("shouldReload", false);
                    if (shouldReload) {
                        setRefreshing(true);
                        reloadThreads();
                    }
                }
                break;
            case 3:
                // Code 3 means the thread had unread messages, so the list always reloads,
                // whatever the result code.
                setRefreshing(true);
                reloadThreads();
                break;
        }
    }

    @Override
    public void onDestroy() {
        this.mThreadManager.detach();
        this.mThreadLookupHelper.detach();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ThreadListViewModel.class);
        // Attaching here and detaching in onDestroy bounds the span in which the manager can call
        // back into this fragment.
        mThreadManager.attach(viewModel, this);
        mThreadLookupHelper.attach(LoaderManager.getInstance(this), this);
    }

    /**
     * Returns without change before the adapter exists, that is before onActivityCreated, or when
     * the manager has no list. Otherwise it replaces the rows and shows the empty view only for
     * zero threads.
     */
    private void updateThreadList() {
        final ArrayList<MixiThreadList> rtns = mThreadManager.getThreads();

        if (adapter == null || rtns == null) {
            return;
        }

        threads.clear();
        threads.addAll(rtns);
        adapter.notifyDataSetChanged();

        if (threads.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored even when the adapter does not exist yet. Clearing the listener when
     * there are no more pages stops the footer from asking for further loads.
     */
    private void updateLoadMore(final boolean hasNext) {
        this.hasMore = hasNext;
        if (adapter == null) {
            return;
        }
        adapter.setOnLoadMoreListener(hasMore ? loadMoreListener : null);
        adapter.setFooterVisible(hasMore);
    }

    protected LoadMoreAdapter.OnLoadMoreListener loadMoreListener = new LoadMoreAdapter.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Passes both flags as true, while the pull-to-refresh reload passes both as false.
            ThreadListFragment.this.mThreadManager.loadThreads(LoaderManager.getInstance(ThreadListFragment.this), true, true);
        }

    };

    public static void openThread(ThreadListFragment fragment, int position) {
        // Rows come from the wrapping LoadMoreAdapter; when the position yields null, nothing
        // opens.
        ThreadListCore threadList = (MixiThreadList) fragment.listView.getItemAtPosition(position);
        if (threadList != null) {
            Intent intent = new Intent(fragment.getActivity(), MessageTimelineActivity.class);
            intent.putExtra("threadId", threadList.getThreadId());
            intent.putParcelableArrayListExtra("threadMembers", new ArrayList<>(threadList.getMembers()));
            // An unread count of 2 starts the timeline with code 3, so the list always reloads on
            // return; a count of 0 uses code 2.
            if (threadList.getUnreadCount() > NO_OFFSET) {
                fragment.startActivityForResult(intent, 3);
            } else {
                fragment.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Turns the indicator on and starts another load with flags false and true before handling
     * this result. A null result only hides the footer. The history loader is then destroyed so it
     * does not redeliver. The view model is updated only while the fragment is attached.
     */
    @Override
    public void onThreadsLoaded(MixiFindThreads mixiFindThreads) {
        setRefreshing(true);
        this.mThreadManager.loadThreads(LoaderManager.getInstance(this), false, true);
        if (mixiFindThreads != null) {
            this.mThreadManager.setLoading(false);
            updateThreadList();
            // A next-page datetime of 0 hides the footer; any other value shows it and restores
            // the load-more listener.
            updateLoadMore(mixiFindThreads.getHasnextDatetime() != NO_OFFSET);
        } else {
            updateLoadMore(false);
        }

        LoaderManager.getInstance(this).destroyLoader(R.id.loader_id_message_find_threads_history);

        if (isDetached()) return;
        viewModel.setThreads(this.mThreadManager.getThreads());
        viewModel.setCount(this.mThreadManager.getCount());
    }

    @Override
    public void onThreadsRefreshed(MixiFindThreads mixiFindThreads, boolean forUnreadStatus) {
        this.mThreadManager.setLoading(false);
        setRefreshing(false);
        if (mixiFindThreads == null) {
            updateLoadMore(false);
            Toast.makeText(getContext(), R.string.message_history_fetch_error, Toast.LENGTH_SHORT).show();
        } else {
            if (this.mThreadManager.getThreads().isEmpty()) {
                updateLoadMore(false);
                emptyView.setVisibility(View.VISIBLE);
                updateThreadList();
            } else {
                updateThreadList();
                updateLoadMore(mixiFindThreads.getHasnextDatetime() != NO_OFFSET);
                if (forUnreadStatus) {
                    ((MessageThreadActivity) requireActivity()).refreshUnreadStatus();
                }
            }
        }

        LoaderManager.getInstance(this).destroyLoader(R.id.loader_id_message_find_threads);

        if (isDetached()) return;
        viewModel.setThreads(this.mThreadManager.getThreads());
        viewModel.setCount(this.mThreadManager.getCount());
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        if (isDetached()) return;
        // Also destroys the history loader, as onThreadsLoaded does, so a stale result is not
        // delivered again.
        viewModel.setHasMore(isLoading);
        LoaderManager.getInstance(this).destroyLoader(R.id.loader_id_message_find_threads_history);
    }

    public void reloadThreads() {
        // Both flags false, as pull-to-refresh and the activity results use it.
        mThreadManager.loadThreads(LoaderManager.getInstance(this), false, false);
    }

    public void setRefreshing(boolean isRefreshing) {
        if (refreshLayout != null) {
            // Queued on the layout's view thread rather than set directly; when the layout was not
            // found, the call does nothing.
            refreshLayout.post(() -> setRefreshingState(this, isRefreshing));
        }
    }

    /**
     * Assumes refreshLayout is not null, which only the check in setRefreshing guarantees.
     */
    public static void setRefreshingState(ThreadListFragment fragment, boolean isRefreshing) {
        fragment.refreshLayout.setRefreshing(isRefreshing);
    }

}
