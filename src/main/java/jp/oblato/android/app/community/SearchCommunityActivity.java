/*
 * Builds a community search screen with a search box and four horizontal lists: popular,
 * recommended and recently updated communities, plus recently updated photos. onCreate binds each
 * RecyclerView to an adapter over its own ArrayList field and to an endless-scroll callback, then
 * starts one loader per list. The refresh menu item reruns all four loaders through
 * restartAllLoaders. Static helpers take the activity as an argument so code outside the class can
 * log an analytics event and open a community or photo comment, switch the status panel by a
 * Result, or post a network-error toast.
 */
package jp.oblato.android.app.community;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.adapter.CommunityListAdapter2;
import jp.oblato.android.app.community.adapter.PhotoListAdapter;
import jp.oblato.android.app.community.adapter.PopularCommunitiesAdapter;
import jp.oblato.android.app.news.Result;
import jp.oblato.android.app.register.SearchCommunityTutorialDialog;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.UrlLauncher;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;

public class SearchCommunityActivity extends BaseActivity {

    /**
     * Each data list is created once in onCreate and handed to its adapter, so later loads must
     * change this same instance in place for the adapter to see the rows.
     */
    ArrayList<MixiTypeCommunityEntryV2> popularCommunities;
    PopularCommunitiesAdapter popularCommunitiesAdapter;
    RelativeLayout popularCommunitiesContainer;
    ArrayList<MixiTypeCommunityEntryV2> recommendedCommunities;
    CommunityListAdapter2 recommendedCommunitiesAdapter;
    RelativeLayout recommendedCommunitiesContainer;
    ArrayList<MixiTypeCommunityEntryV2> recentUpdatedCommunities;
    CommunityListAdapter2 recentUpdatedCommunitiesAdapter;
    RelativeLayout recentUpdatedCommunitiesContainer;
    ArrayList<MixiTypeLookupResponseV2> recentUpdatedPhotos;
    PhotoListAdapter recentUpdatedPhotosAdapter;
    RelativeLayout recentUpdatedPhotosContainer;

    // 最近更新の写真のコメントを開く
    static void openRecentPhoto(SearchCommunityActivity activity, int communityId, int bbsId, int commentId) {
        activity.mAnalysisHelper.trackEvent("search_community",
                "open_photo_" + communityId + "_" + bbsId + "_" + commentId, true);
        UrlLauncher.launch(activity,
                Uri.parse("http://sns.example/view_bbs.pl").buildUpon()
                        .appendQueryParameter("comm_id", Integer.toString(communityId))
                        .appendQueryParameter("id", Integer.toString(bbsId))
                        .appendQueryParameter("comment_id", Integer.toString(commentId))
                        .appendQueryParameter("from", "recent_photo")
                        .fragment("comment_id_" + Integer.toString(commentId)).build(), null, null);
    }

    /**
     * The event label is the community id followed by the suffix as given, so id 12 with an empty
     * suffix logs "open_community_12". The id is turned into a String for the intent.
     */
    static void openCommunity(SearchCommunityActivity activity, int communityId, String trackingSuffix) {
        activity.mAnalysisHelper.trackEvent("search_community", "open_community_" + communityId + trackingSuffix, true);
        Intent intent = jp.oblato.android.app.community.view.ViewCommunityActivity.createIntent(activity,
                String.valueOf(communityId), activity.toString());
        activity.startActivity(intent);
    }

    // 読み込み結果に応じてステータス表示を切り替える
    static void showStatus(SearchCommunityActivity activity, Result result) {
        View statusView = activity.findViewById(R.id.Status);
        if (statusView != null) {
            if (result == Result.SUCCESS) {
                statusView.setVisibility(View.GONE);
            } else {
                TextView statusText = (TextView) statusView.findViewById(R.id.StatusText);
                TextView messageText = (TextView) statusView.findViewById(R.id.MessageText);
                Button nextActionButton = (Button) statusView.findViewById(R.id.NextActionButton);
                // The listener is set on every non-success call, so the button always retries with
                // the activity's current retryClickListener.
                nextActionButton.setOnClickListener(activity.retryClickListener);
                int statusTextId = result.mStatusText;
                int messageTextId = result.mMessageText;
                int nextActionTextId = result.mNextActionText;
                // A text id of 0 means the Result supplies no text, so the view keeps whatever
                // text the layout or an earlier call gave it.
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

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. The toast then shows on that thread in a later message, not inside this call.
     */
    static void showNetworkError(SearchCommunityActivity activity) {
        new Handler().post(new NetworkErrorToastRunnable(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_community_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // mApplicationToolBarHelper is dereferenced here, so injection must have filled it by the
        // time super.onCreate returns.
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        progressView = (LinearLayout) findViewById(R.id.progress);

        // 検索
        SearchManager searchManager = SearchManager.class.cast(getSystemService(Context.SEARCH_SERVICE));
        SearchView searchView = (SearchView) findViewById(R.id.search);
        // Gives the SearchView this activity's searchable configuration from the system
        // SearchManager. Typed queries go to SearchQueryListener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
        // Toolbar に配置される SearchView にはデフォルトでフォーカスが当たってしまう
        searchView.clearFocus();
        // Moving focus to the surrounding layout keeps the search box unfocused when the screen
        // opens, so the keyboard does not pop up at once.
        findViewById(R.id.search_layout).requestFocus();

        // Jelly Bean以降は検索ボックスのカーソルの色もホワイトに
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            // 0xffffffff is fully opaque white in ARGB.
            searchEditText.setHintTextColor(0xffffffff);
            try {
                // TextView has no public setter for the cursor drawable here, so the private field
                // is set by reflection. If the field is missing or blocked, the exception is
                // swallowed and the default cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchEditText, R.drawable.white_cursor);
            } catch (Exception ignored) {
                // 手の施しようがない
            }
        }

        // getDimension returns pixels as a float, and the cast truncates it, so 7.5 becomes 7. The
        // same spacing is used for all four lists.
        int cellSpacing = (int) getResources().getDimension(R.dimen.search_community_cell_spacing);

        // 人気のコミュニティ
        popularCommunitiesContainer = (RelativeLayout) findViewById(R.id.popular_communities_container);
        // This block and the three after it follow the same pattern: a horizontal
        // LinearLayoutManager (orientation 0 is HORIZONTAL), fixed size, spacing decoration, a new
        // backing list and its adapter, and an endless-scroll listener with the section's own
        // load-more callback.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.popular_communities_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager).setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        // With fixed size set, RecyclerView does not re-measure itself when the adapter's item
        // count changes. This relies on the layout fixing the list's height.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(cellSpacing));
        popularCommunities = new ArrayList<MixiTypeCommunityEntryV2>();
        popularCommunitiesAdapter = new PopularCommunitiesAdapter(this, popularCommunities);
        recyclerView.setAdapter(popularCommunitiesAdapter);
        recyclerView.addOnScrollListener(new jp.oblato.android.app.community.view.EndlessScrollListener(this, new PopularCommunitiesLoadMoreCallback(this)));

        // Popular communities can also be extended with an explicit button, not just by scrolling.
        findViewById(R.id.load_more_popular_communities).setOnClickListener(new PopularLoadMoreClickListener(this));

        // おすすめのコミュニティ
        recommendedCommunitiesContainer = (RelativeLayout) findViewById(R.id.recommended_communities_container);
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recommended_communities_list);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager2).setOrientation(0);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.addItemDecoration(new SpacingItemDecoration(cellSpacing));
        recommendedCommunities = new ArrayList<MixiTypeCommunityEntryV2>();
        recommendedCommunitiesAdapter = new CommunityListAdapter2(this, recommendedCommunities);
        recyclerView2.setAdapter(recommendedCommunitiesAdapter);
        recyclerView2.addOnScrollListener(new jp.oblato.android.app.community.view.EndlessScrollListener(this, new RecommendedCommunitiesLoadMoreCallback(this)));

        // 最近更新のコミュニティ
        recentUpdatedCommunitiesContainer = (RelativeLayout) findViewById(R.id.recent_updated_communities_container);
        RecyclerView recyclerView3 = (RecyclerView) findViewById(R.id.recent_updated_communities_list);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager3).setOrientation(0);
        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.addItemDecoration(new SpacingItemDecoration(cellSpacing));
        recentUpdatedCommunities = new ArrayList<MixiTypeCommunityEntryV2>();
        recentUpdatedCommunitiesAdapter = new CommunityListAdapter2(this, recentUpdatedCommunities);
        recyclerView3.setAdapter(recentUpdatedCommunitiesAdapter);
        recyclerView3.addOnScrollListener(new jp.oblato.android.app.community.view.EndlessScrollListener(this, new RecentlyUpdatedCommunitiesLoadMoreCallback(this)));

        // Only the popular and recently updated community sections have a load-more button. The
        // recommended and photo sections extend only by scrolling.
        findViewById(R.id.load_more_recently_updated_communities).setOnClickListener(new RecentlyUpdatedLoadMoreClickListener(this));

        // 最近更新の写真
        recentUpdatedPhotosContainer = (RelativeLayout) findViewById(R.id.recent_updated_photos_container);
        RecyclerView recyclerView4 = (RecyclerView) findViewById(R.id.recent_updated_photos_list);
        RecyclerView.LayoutManager layoutManager4 = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) layoutManager4).setOrientation(0);
        recyclerView4.setLayoutManager(layoutManager4);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.addItemDecoration(new SpacingItemDecoration(cellSpacing));
        recentUpdatedPhotos = new ArrayList<MixiTypeLookupResponseV2>();
        recentUpdatedPhotosAdapter = new PhotoListAdapter(this, recentUpdatedPhotos);
        recyclerView4.setAdapter(recentUpdatedPhotosAdapter);
        recyclerView4.addOnScrollListener(new jp.oblato.android.app.community.view.EndlessScrollListener(this, new RecentlyUpdatedPhotosLoadMoreCallback(this)));

        // These four calls do the same as restartAllLoaders. restartLoader drops any loader
        // already running under the same id, so recreating the activity fetches every list again
        // instead of reusing earlier results.
        restartPopularCommunitiesLoader();
        restartRecommendedCommunitiesLoader();
        restartRecentlyUpdatedCommunitiesLoader();
        restartRecentlyUpdatedPhotosLoader();

        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("showTutorial", false)) {
            // The tag check stops a second tutorial dialog from appearing when the activity is
            // recreated while the FragmentManager is still showing the first one.
            if (getSupportFragmentManager().findFragmentByTag("SearchCommunityTutorialStep02Dialog") == null) {
                SearchCommunityTutorialDialog.newInstance().show(getSupportFragmentManager(),
                        "SearchCommunityTutorialStep02Dialog");
            }
        }
    }

    /**
     * Each section has its own loader id and a fresh callbacks object bound to this activity.
     * Restarting one section does not touch the other three.
     */
    private void restartPopularCommunitiesLoader() {
        getLoaderManager().restartLoader(R.id.loader_id_async_popular_communities, null,
                new PopularCommunitiesLoaderCallbacks(this));
    }

    private void restartRecommendedCommunitiesLoader() {
        getLoaderManager().restartLoader(R.id.loader_id_async_recommended_communities, null,
                new RecommendedCommunitiesLoaderCallbacks(this));
    }

    private void restartRecentlyUpdatedCommunitiesLoader() {
        getLoaderManager().restartLoader(R.id.loader_id_async_recently_updated_communities, null,
                new RecentlyUpdatedCommunitiesLoaderCallbacks(this));
    }

    private void restartRecentlyUpdatedPhotosLoader() {
        getLoaderManager().restartLoader(R.id.loader_id_async_recently_updated_photos, null,
                new RecentlyUpdatedPhotosLoaderCallbacks(this));
    }

    /**
     * Reloads all four sections in the same order as onCreate. The refresh menu item calls this.
     */
    final void restartAllLoaders() {
        restartPopularCommunitiesLoader();
        restartRecommendedCommunitiesLoader();
        restartRecentlyUpdatedCommunitiesLoader();
        restartRecentlyUpdatedPhotosLoader();
    }

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_community_activity_ab_menu, menu);
        // The menu items are inflated first, and super decides the return value that controls
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Inject
    AnalysisHelper mAnalysisHelper;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        case R.id.ab_menu_item_refresh:
            mAnalysisHelper.trackEvent("search_community", "refresh_from_menu", true);
            restartAllLoaders();
            return true;
        case R.id.ab_menu_item_create_community:
            mAnalysisHelper.trackEvent("search_community", "create_community", true);
            // Opens the community creation page through UrlLauncher, with no extra arguments.
            UrlLauncher.launch(this, Uri.parse("http://sns.example/add_community.pl"), null, null);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Assigned from R.id.progress in onCreate and null before that.
     */
    LinearLayout progressView;
    /**
     * The field initializer runs at construction, before onCreate, so showStatus can always attach
     * this listener once the layout exists.
     */
    View.OnClickListener retryClickListener = new RetryClickListener2(this);
}
