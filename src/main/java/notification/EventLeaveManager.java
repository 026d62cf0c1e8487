/*
 * Lists community notifications a page at a time through one loader id. A reload restarts the
 * loader with no arguments, so it fetches the first page and replaces the list. A footer click
 * restarts it with the id saved from the last page, so the result is appended. Every finished load
 * destroys its loader, stops the spinner and updates the footer and the empty text. The list, the
 * adapter and lastNotificationId are shared by these callbacks.
 */
package notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.footer.FooterAdapter;
import app.notifications.NotificationListAdapter;
import fileutil.IoUtils;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.api.client.community.CommunityNotificationClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.community.NotificationDetail;

/**
 * 通知画面の「コミュニティ」タブ。コミュニティのお知らせを新しい順に並べ、フッターで続きを読み込む。
 */
public class EventLeaveManager extends LoggingFragment implements AppBarOffsetListener, FooterAdapter.FooterClickListener {

    /** 続きの読み込みで渡す引数のキー */
    private static final String ARG_LAST_NOTIFICATION_ID = "lastNotificationId";

    /**
     * Filled in place by onLoadFinished; the adapter is notified after each change.
     */
    private final ArrayList<NotificationDetail> notifications = new ArrayList<>();
    private NotificationListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /** 続きを読み込むときの起点 */
    private String lastNotificationId;

    private final LoaderManager.LoaderCallbacks<LoaderResult<CommunityNotificationClient.NotificationPage>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<CommunityNotificationClient.NotificationPage>>() {
                @Override
                public Loader<LoaderResult<CommunityNotificationClient.NotificationPage>> onCreateLoader(int id, Bundle args) {
                    // A null bundle (a reload) or a missing key gives null, which makes the loader
                    // fetch the first page.
                    final String last = args == null ? null : args.getString(ARG_LAST_NOTIFICATION_ID);
                    return new NotificationPageLoader(requireContext(), last);
                }

                @Override
                public void onLoadFinished(Loader<LoaderResult<CommunityNotificationClient.NotificationPage>> loader,
                                           LoaderResult<CommunityNotificationClient.NotificationPage> result) {
                    // Read before the loader is destroyed. A loader built with a start id is a
                    // "more" request, so its page is appended; without one, the list is replaced.
                    final boolean more = ((NotificationPageLoader) loader).lastNotificationId != null;
                    // Destroying each finished loader means the next restartLoader builds a fresh
                    // loader with the new arguments.
                    LoaderManager.getInstance(EventLeaveManager.this).destroyLoader(loader.getId());
                    swipeRefresh.setRefreshing(false);
                    final CommunityNotificationClient.NotificationPage page = result.getData();
                    // On failure the rows on screen stay. The footer and lastNotificationId are
                    // left unchanged, and the error text shows only when the list is empty.
                    if (result.getException() != null || page == null) {
                        if (notifications.isEmpty()) {
                            emptyText.setText(R.string.error_network_general);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Example: a first page of 20 followed by a footer load of 15 leaves 35 rows;
                    // a later reload clears them and shows the new first page.
                    if (!more) {
                        notifications.clear();
                    }
                    if (page.getNotifications() != null) {
                        notifications.addAll(page.getNotifications());
                    }
                    // Kept as the start point sent by the next footer click.
                    lastNotificationId = page.getLastNotificationId();
                    // The footer stays visible only while the page reports more results.
                    adapter.setFooterVisible(page.hasMore(), false, false);
                    adapter.notifyDataSetChanged();
                    emptyText.setText(R.string.empty_content);
                    // Any success replaces an earlier error message with the empty-content text,
                    // which shows only when no rows remain.
                    emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<CommunityNotificationClient.NotificationPage>> loader) {
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is passed as the footer click listener, so footer taps reach
        // onFooterClick.
        this.adapter = new NotificationListAdapter(requireActivity(), notifications, recyclerView, this);
        recyclerView.setAdapter(this.adapter);
        this.emptyText = view.findViewById(R.id.empty_text);
        this.swipeRefresh = view.findViewById(R.id.swipe_container);
        this.swipeRefresh.setColorSchemeResources(R.color.app_primary, R.color.app_primary, R.color.app_secondary_text, R.color.app_secondary_text);
        // Pull-to-refresh and the first display take the same path as a reload from the
        // notification screen.
        this.swipeRefresh.setOnRefreshListener(this::onReloadRequested);
        onReloadRequested();
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.COMMUNITY;
    }

    @Override
    public void onReloadRequested() {
        // Needs the view to exist, because swipeRefresh is assigned in onViewCreated.
        this.swipeRefresh.setRefreshing(true);
        // Restarting under the same id replaces any load still running, including a pending footer
        // load, with a first-page load.
        LoaderManager.getInstance(this).restartLoader(R.id.bbs_notification_loader, null, this.loaderCallbacks);
    }

    /**
     * フッターのクリック。最後に読んだお知らせの続きを読み込む。
     */
    @Override
    public void onFooterClick() {
        final Bundle args = new Bundle();
        args.putString(ARG_LAST_NOTIFICATION_ID, this.lastNotificationId);
        // Shares the reload's loader id, so a footer load and a reload replace each other rather
        // than running together.
        LoaderManager.getInstance(this).restartLoader(R.id.bbs_notification_loader, args, this.loaderCallbacks);
    }

    /**
     * お知らせの一覧を読み込む。起点があればその続きを読む。失敗したときは例外を結果に入れて返す。
     */
    static final class NotificationPageLoader extends BaseLoader<LoaderResult<CommunityNotificationClient.NotificationPage>> {

        /**
         * Null asks for the first page. onLoadFinished also reads this field to decide between
         * appending and replacing.
         */
        final String lastNotificationId;

        NotificationPageLoader(Context context, String lastNotificationId) {
            super(context);
            this.lastNotificationId = lastNotificationId;
        }

        @Override
        public LoaderResult<CommunityNotificationClient.NotificationPage> loadInBackground() {
            final LoaderResult<CommunityNotificationClient.NotificationPage> result = new LoaderResult<>();
            CommunityNotificationClient client = null;
            try {
                client = new CommunityNotificationClient(MixiApiClientFactory.createDefault(getContext()));
                // The first page and later pages come from different client calls; only later
                // pages take the start id.
                if (lastNotificationId == null) {
                    result.setData(client.getNotificationList());
                } else {
                    result.setData(client.getNotificationListMore(lastNotificationId));
                }
            } catch (Exception e) {
                // Any failure, including building the client, goes into the result instead of
                // being thrown, so onLoadFinished can show it.
                result.setException(e);
            } finally {
                // The client is closed whether the call succeeded or failed.
                IoUtils.closeQuietly(client);
            }
            return result;
        }
    }
}
