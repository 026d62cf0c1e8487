/*
 * Shows the user's joined communities in a grid with pull-to-refresh and paging. onCreate wires an
 * UpdatesAdapter around a CommunityListAdapter over the communities list and starts the first
 * load. Every load goes through loadCommunities, which restarts one loader id with a
 * CommunitiesLoaderCallbacks carrying the offset and limit. reload fetches the first page of 29
 * entries again, and loadMore fetches 30 from a given offset. showStatus, stopRefreshing and
 * showNetworkErrorToast are package-private so the listener and callback classes can report
 * results back.
 */
package jp.oblato.android.app.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.adapter.UpdatesAdapter;
import jp.oblato.android.app.community.adapter.CommunityListAdapter;
import jp.oblato.android.app.news.Result;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;

public class CommunitiesListActivity
        extends BaseActivity {

    /**
     * Shared list that the adapter displays; it is created once in onCreate.
     */
    ArrayList<MixiTypeCommunityEntry> communities;
    SwipeRefreshLayout refreshLayout;
    UpdatesAdapter<CommunityListAdapter, MixiTypeCommunityEntry> adapter;
    /**
     * Only reset to 0 by reload in this class; loadMore takes its offset as an argument instead of
     * reading this field.
     */
    int offset = 0;
    @Inject
    AnalysisHelper mAnalysisHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Receives the adapter's load requests; both listeners hold a reference to this activity.
     */
    private UpdatesAdapter.OnLoadListener adapterListener = new AdapterLoadListener(this);
    View.OnClickListener nextActionClickListener = new NextActionClickListener(this);

    /**
     * Does nothing when the layout has no Status view; SUCCESS hides it, and any other result
     * shows it with texts taken from the result's resource ids.
     */
    void showStatus(Result result) {
        View statusView = findViewById(R.id.Status);
        if (statusView != null) {
            if (result == Result.SUCCESS) {
                statusView.setVisibility(View.GONE);
            } else {
                TextView statusText = (TextView) statusView.findViewById(R.id.StatusText);
                TextView messageText = (TextView) statusView.findViewById(R.id.MessageText);
                Button nextActionButton = (Button) statusView.findViewById(R.id.NextActionButton);
                nextActionButton.setOnClickListener(nextActionClickListener);
                int statusTextId = result.mStatusText;
                int messageTextId = result.mMessageText;
                int nextActionTextId = result.mNextActionText;
                // A zero resource id means the default text is kept
                if (statusTextId != 0) {
                    statusText.setText(statusTextId);
                }
                if (messageTextId != 0) {
                    messageText.setText(messageTextId);
                }
                if (nextActionTextId != 0) {
                    nextActionButton.setText(nextActionTextId);
                }
                statusView.setVisibility(View.VISIBLE);
            }
        }
    }

    void reload() {
        offset = 0;
        // Same first-page request as onCreate, so a refresh replaces the list from the top.
        loadCommunities(0, 29);
    }

    void loadMore(int offset) {
        loadCommunities(offset, 30);
    }

    void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    void showNetworkErrorToast() {
        // Posting defers the toast to a later turn of the current thread's looper, which the
        // no-argument Handler constructor binds to.
        new Handler().post(new NetworkErrorToastTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.community_joined_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.accent_bg_color, R.color.accent_bg_color, R.color.list_dark_bg_color, R.color.list_dark_bg_color);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        final GridView gridView = ((GridView) findViewById(R.id.grid));
        gridView.setOnItemClickListener(new ItemClickListener(this));

        communities = new ArrayList<>();
        adapter = new UpdatesAdapter<>(new CommunityListAdapter(this, communities), this);
        // Together with mOnLoadListener, this lets the adapter ask for more entries through
        // adapterListener.
        adapter.setLoadingEnabled(true);
        adapter.mOnLoadListener = adapterListener;
        gridView.setAdapter(adapter);

        loadCommunities(offset, 29);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_community_activity_ab_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the search item counts as handled; other items go to the default
        // handling.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ab_search_community:
                mAnalysisHelper.trackEvent("joined_communities_list", "search_community", true);
                startActivity(new Intent(this, SearchCommunityActivity.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    final void loadCommunities(final int offset, int limit) {
        // Restarting the same loader id replaces any earlier loader, so only the latest offset and
        // limit report back through their callbacks.
        getLoaderManager().restartLoader(R.id.loader_id_async_my_communities, null, new CommunitiesLoaderCallbacks(this, offset, limit));
    }

    /**
     * Static, so the task holds the activity only through its explicit field.
     */
    static class NetworkErrorToastTask implements Runnable {
        final CommunitiesListActivity activity;

        NetworkErrorToastTask(CommunitiesListActivity activity) {
            this.activity = activity;
        }

        public void run() {
            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
