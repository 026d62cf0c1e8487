/*
 * Base for the mailbox tabs: a subclass supplies only the mailbox name and the analytics source,
 * and this class owns the list, the loader and the adapter. load() shows the spinner and restarts
 * a single loader. The loader's result replaces the whole list; there is no paging. The adapter
 * shares the list and sends taps to openFeedback, which opens the post and clears the row's unread
 * mark. The sync listener is registered in onViewCreated and unregistered in onDestroyView.
 */
package notification;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.platform.binding.PlatformApiBinder;
import fileutil.IoUtils;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.client.FeedbackNotificationClient;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.platform.api.internal.FeedbackEventDispatcher;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiFeedback;

/**
 * 通知画面のタブのうち、お知らせのメールボックス (いいね・コメント) の新着を並べるもの。
 * 読み込みは {@link FeedbackNotificationClient#fetchNotifications}。項目を選ぶとその投稿を開く。
 * 表示中は {@link FeedbackEventDispatcher} に登録し、同期がこのメールボックスの変化を知らせると読み込み直す。
 */
public abstract class FeedbackListFragment extends LoggingFragment implements AppBarOffsetListener {

    /** 一度に読み込む件数 */
    private static final int LIMIT = 20;

    /**
     * The same list object the adapter reads; it is cleared and refilled in place.
     */
    private final ArrayList<MixiFeedback> feedbacks = new ArrayList<>();
    private FeedbackAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;

    private final LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiFeedback>>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiFeedback>>>() {
                @Override
                public Loader<LoaderResult<ArrayList<MixiFeedback>>> onCreateLoader(int id, Bundle args) {
                    // The mailbox name is asked of the subclass each time a loader is created.
                    return new FeedbackLoader(requireContext(), getMailboxName());
                }

                @Override
                public void onLoadFinished(Loader<LoaderResult<ArrayList<MixiFeedback>>> loader,
                                           LoaderResult<ArrayList<MixiFeedback>> result) {
                    // Destroying the finished loader lets the next restartLoader create a fresh
                    // one.
                    LoaderManager.getInstance(FeedbackListFragment.this).destroyLoader(loader.getId());
                    swipeRefresh.setRefreshing(false);
                    // A null list counts as failure too. The error text replaces the list only
                    // when nothing is on screen.
                    if (result.getException() != null || result.getData() == null) {
                        // 一覧は前のまま残す
                        if (feedbacks.isEmpty()) {
                            emptyText.setText(R.string.error_network_general);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Each success replaces every row. Each request asks for LIMIT (20) items.
                    feedbacks.clear();
                    feedbacks.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    emptyText.setText(R.string.empty_content);
                    // The empty text shows only when the mailbox came back with no items.
                    emptyText.setVisibility(feedbacks.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<ArrayList<MixiFeedback>>> loader) {
                }
            };

    /**
     * @return 読み込むメールボックスの名前
     */
    protected abstract String getMailboxName();

    /**
     * @return 投稿を開くときの参照元
     */
    protected abstract MixiAnalyticFrom getAnalyticFrom();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds this fragment so that row taps can call openFeedback with it.
        this.adapter = new FeedbackAdapter(this, feedbacks);
        recyclerView.setAdapter(this.adapter);
        this.emptyText = view.findViewById(R.id.empty_text);
        this.swipeRefresh = view.findViewById(R.id.swipe_container);
        this.swipeRefresh.setColorSchemeResources(R.color.app_primary, R.color.app_primary, R.color.app_secondary_text, R.color.app_secondary_text);
        // A swipe goes through the same load() as the first display and the screen's reload
        // request.
        this.swipeRefresh.setOnRefreshListener(this::load);
        load();
        // 通知の同期でこのメールボックスの新着が変わったら読み込み直す
        PlatformApiBinder.platformApi.register(this, this.feedbackListener);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener registered in onViewCreated, so sync events cannot call load()
        // on a fragment whose view is gone.
        PlatformApiBinder.platformApi.unregister(this);
        super.onDestroyView();
    }

    /**
     * Each callback reloads only a tab whose mailbox name matches. For example, onCommentChanged
     * reloads the "comment" tab but not the "commented_entries" tab.
     */
    private final FeedbackEventDispatcher.LegacyListener feedbackListener = new FeedbackEventDispatcher.LegacyListener() {
        @Override
        public void onFavoriteChanged() {
            if ("feedback".equals(getMailboxName())) {
                load();
            }
        }

        @Override
        public void onCommentChanged() {
            if ("comment".equals(getMailboxName())) {
                load();
            }
        }
    };

    @Override
    public void onReloadRequested() {
        // The notification screen's reload request does the same work as a swipe.
        load();
    }

    private void load() {
        // Needs the view, because swipeRefresh is assigned in onViewCreated.
        this.swipeRefresh.setRefreshing(true);
        // One fixed loader id means a load still running is replaced, so quick repeated refreshes
        // end with one result.
        LoaderManager.getInstance(this).restartLoader(R.id.C_LOADER_FEEDBACK, null, this.loaderCallbacks);
    }

    /**
     * 項目の投稿を開き、その未読を消す。
     */
    static void openFeedback(FeedbackListFragment fragment, MixiFeedback feedback) {
        final FragmentActivity activity = fragment.requireActivity();
        // The subclass's analytics source is passed with the URL as the referrer.
        LinkOpener.openUrlWithReferer(activity, Uri.parse(feedback.getPermalink()), fragment.getAnalyticFrom());
        // Only unread items are reset and redrawn. After the reset, the row is bound again without
        // its selected (unread) look.
        if (feedback.getUnreadCount() > 0) {
            feedback.resetUnreadCount();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * メールボックスの新着を読み込む。失敗したときは例外を結果に入れて返す。
     */
    static final class FeedbackLoader extends BaseLoader<LoaderResult<ArrayList<MixiFeedback>>> {

        /**
         * Fixed when the loader is created, so a later name change needs a new loader.
         */
        private final String mailboxName;

        FeedbackLoader(Context context, String mailboxName) {
            super(context);
            this.mailboxName = mailboxName;
        }

        @Override
        public LoaderResult<ArrayList<MixiFeedback>> loadInBackground() {
            final LoaderResult<ArrayList<MixiFeedback>> result = new LoaderResult<>();
            FeedbackNotificationClient client = null;
            try {
                client = new FeedbackNotificationClient(getContext());
                // Always requests LIMIT items from the named mailbox.
                result.setData(client.fetchNotifications(LIMIT, mailboxName));
            } catch (Exception e) {
                // Any failure goes into the result, so onLoadFinished shows the error instead of
                // crashing.
                result.setException(e);
            } finally {
                IoUtils.closeQuietly(client);
            }
            return result;
        }
    }

    /**
     * 一行に送り主と概要、更新日時を出す。未読の行は選択状態で示す。
     */
    static final class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

        /**
         * Keeps the fragment so taps reach openFeedback, and the same list the fragment refills.
         */
        private final FeedbackListFragment fragment;
        private final ArrayList<MixiFeedback> feedbacks;

        FeedbackAdapter(FeedbackListFragment fragment, ArrayList<MixiFeedback> feedbacks) {
            this.fragment = fragment;
            this.feedbacks = feedbacks;
        }

        static final class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView date;

            ViewHolder(View view) {
                super(view);
                this.title = view.findViewById(android.R.id.text1);
                this.date = view.findViewById(android.R.id.text2);
            }
        }

        @Override
        public int getItemCount() {
            return feedbacks.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            // The listener is set once per holder and reads the position at tap time, so it stays
            // correct after the list is refilled.
            view.setOnClickListener(v -> {
                final int position = holder.getAdapterPosition();
                // The position is NO_POSITION while the row is being removed or the data has just
                // changed; such a tap is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    openFeedback(fragment, feedbacks.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MixiFeedback feedback = feedbacks.get(position);
            final MixiFeedback.MixiFeedbackDetail detail = feedback.getDetail();
            if (detail != null) {
                // With a detail, the line reads "nickname summary"; without one, only the service
                // name is shown.
                holder.title.setText(detail.getSenderNickname() + " " + detail.getSummary());
            } else {
                holder.title.setText(feedback.getServiceName());
            }
            // Date(long) takes epoch milliseconds, so getUpdatedOn must be in that unit.
            holder.date.setText(DateStringHelper.toDisplayString(new Date(feedback.getUpdatedOn())));
            // An unread count above zero marks the row as selected; zero leaves it plain.
            holder.itemView.setSelected(feedback.getUnreadCount() > 0);
        }
    }
}
